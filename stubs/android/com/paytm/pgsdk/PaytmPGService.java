// Stand-in for the Paytm SDK's payment service. The SDK is not served to this build, and it is a
// billing service that can't take payments here, so every transaction answers unpaid: it reports
// onTransactionFailure with a response made from the order's own values.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;

public class PaytmPGService
{
    private PaytmOrder order;
    private PaytmMerchant merchant;

    public static PaytmPGService getProductionService()
    {
        return new PaytmPGService();
    }

    /** inCertificate is the client certificate, which the app passes as null. */
    public synchronized void initialize(PaytmOrder inOrder, PaytmMerchant inMerchant, Object inCertificate)
    {
        order = inOrder;
        merchant = inMerchant;
    }

    /**
     * Reports the transaction as failed, on the main thread as the SDK does. The response carries
     * the order's ORDERID, TXNAMOUNT and MID, a transaction id and date made here, STATUS
     * TXN_FAILURE, and empty payment mode, bank and gateway, since nothing was paid.
     */
    public synchronized void startPaymentTransaction(Context inCtx, boolean inIsHideHeader, boolean inSendAllChecksumResponseParamsToPG,
                                                     final PaytmPaymentTransactionCallback inPaymentTransactionCallback)
    {
        Map<String, String> params = order.requestParamMap;
        final Bundle response = new Bundle();
        response.putString("ORDERID", params.get("ORDER_ID"));
        response.putString("MID", params.get("MID"));
        response.putString("TXNAMOUNT", params.get("TXN_AMOUNT"));
        response.putString("CURRENCY", "INR");
        response.putString("TXNID", System.currentTimeMillis() + String.format("%06d", new Random().nextInt(1000000)));
        response.putString("TXNDATE", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").format(new Date()));
        response.putString("STATUS", "TXN_FAILURE");
        response.putString("RESPCODE", "227");
        response.putString("RESPMSG", "No payment can be made here; the transaction was not paid.");
        response.putString("PAYMENTMODE", "");
        response.putString("BANKNAME", "");
        response.putString("BANKTXNID", "");
        response.putString("GATEWAYNAME", "");
        // No checksum was made or checked, since the merchant's checksum URLs were not called.
        response.putString("IS_CHECKSUM_VALID", "N");

        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                inPaymentTransactionCallback.onTransactionFailure(response.getString("RESPMSG"), response);
            }
        });
    }
}
