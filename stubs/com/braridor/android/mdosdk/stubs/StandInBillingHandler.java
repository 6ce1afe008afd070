/*
 * A stand-in for the carrier's billing, which is not rebuilt here: it charges nobody. It answers
 * onBillingFail with a reason that names the code, unless a test's own call setPaid(true) made it
 * answer onBillingSuccess.
 */
package com.braridor.android.mdosdk.stubs;

import android.app.Activity;

import com.braridor.android.mdosdk.service.BillingCallBack;
import com.braridor.android.mdosdk.service.BillingManager;

public class StandInBillingHandler implements BillingManager.BillingHandler {

    private boolean paid = false;

    public void setPaid(final boolean paid) {
        this.paid = paid;
    }

    @Override
    public void doBilling(final Activity activity, final BillingManager.BillingCode billingCode,
            final BillingCallBack billingCallBack) {
        if (this.paid) {
            billingCallBack.onBillingSuccess();
        } else {
            billingCallBack.onBillingFail("not charged: " + billingCode.getName());
        }
    }
}
