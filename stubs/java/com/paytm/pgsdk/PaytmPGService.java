// Stand-in for the Paytm payment SDK (not served here). No payment can be made through it:
// every transaction answers unpaid, a TXN_FAILURE with a message and the order id.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;

public class PaytmPGService {
    private PaytmOrder order;

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    public void initialize(PaytmOrder order, Object clientCertificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG, PaytmPaymentTransactionCallback callback) {
        Bundle response = new Bundle();
        response.putString("STATUS", "TXN_FAILURE");
        response.putString("RESPMSG", "Payment not completed: no payment service is available.");
        response.putString("ORDERID", order.getRequestParamMap().get("ORDER_ID"));
        callback.onTransactionResponse(response);
    }
}
