// Stand-in for the Alipay SDK's PayTask. No payment service is reachable, so every payment ends unpaid
// (resultStatus 6001, never the "9000" of a completed payment).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={支付未完成};result={}";
    }
}
