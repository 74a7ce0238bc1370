// Stand-in for the Paytm SDK's merchant. The SDK is not served to this build, and as a billing
// service it can't be used here. It keeps the merchant's checksum URLs, which the stand-in never
// calls, since no payment is made.
package com.paytm.pgsdk;

public class PaytmMerchant
{
    final String checksumGenerationURL;
    final String checksumValidationURL;

    public PaytmMerchant(String inChecksumGenerationURL, String inChecksumValidationURL)
    {
        checksumGenerationURL = inChecksumGenerationURL;
        checksumValidationURL = inChecksumValidationURL;
    }
}
