/*
 * Callback that receives the result object of a QR code scan.
 */
package com.cyrivio.smaiver.core.listeners;

import com.cyrivio.smaiver.core.api.dto.QrCodeScanResultDto;

public interface ScanResultListener {

    void onQrScanResult(QrCodeScanResultDto result);
}
