package com.cyrivio.smaiver.core.api.dto;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The answer to an accepted scan. Nothing of it is read: a null result means the scan failed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QrCodeScanResultDto {
}
