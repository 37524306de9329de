/*
 * Callback that receives the list of past rentals once read, or an error signal when loading
 * fails.
 */
package com.cyrivio.smaiver.core.listeners;

import com.cyrivio.smaiver.core.api.dto.OldRentalDto;

import java.util.List;

public interface OldRentalsLoadLister {

    void onOldRentalsReaded(List<OldRentalDto> rentals);
    void onOldRentalsLoadError();
}
