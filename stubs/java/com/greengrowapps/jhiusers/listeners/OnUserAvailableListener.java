// Stand-in for the account library com.greengrowapps.jhiusers (not served by any registry).
package com.greengrowapps.jhiusers.listeners;

import com.greengrowapps.jhiusers.dto.User;

public interface OnUserAvailableListener {
    void onUserAvailable(User user);

    void onUserError(String error);
}
