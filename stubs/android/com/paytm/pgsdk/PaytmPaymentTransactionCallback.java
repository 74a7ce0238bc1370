// Stand-in for the Paytm SDK's callback interface. The SDK is not served to this build, and as a
// billing service it can't be used here; this is the callback set that CheckOutActivity implements.
package com.paytm.pgsdk;

import android.os.Bundle;

public interface PaytmPaymentTransactionCallback
{
    void someUIErrorOccurred(String inErrorMessage);

    void onTransactionSuccess(Bundle inResponse);

    void onTransactionFailure(String inErrorMessage, Bundle inResponse);

    void networkNotAvailable();

    void clientAuthenticationFailed(String inErrorMessage);

    void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl);

    void onBackPressedCancelTransaction();
}
