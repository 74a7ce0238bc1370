// Stand-in for the Paytm SDK's order. The SDK is not served to this build, and as a billing
// service it can't be used here. It keeps the request parameters (ORDER_ID, MID, TXN_AMOUNT ...)
// for PaytmPGService.
package com.paytm.pgsdk;

import java.util.HashMap;
import java.util.Map;

public class PaytmOrder
{
    final Map<String, String> requestParamMap;

    public PaytmOrder(Map<String, String> inRequestParamMap)
    {
        requestParamMap = new HashMap<String, String>(inRequestParamMap);
    }
}
