/*
 * Dialog base class holding the billing callback, billing code and billing handler as plain
 * fields. Subclasses set all three through the setters in their constructor and read them back
 * while building the screen and when starting the billing.
 */
package com.braridor.android.mdosdk.service;

import android.app.Dialog;
import android.content.Context;

import java.io.Serializable;

/**
 * 对话框基类
 * 
 * Holds the callback, billing code and handler that subclasses read while building and running
 * their billing screen.
 */
public class FeeBaseView extends Dialog implements Serializable {

    private static final long serialVersionUID = 2186634069162302377L;

    private BillingCallBack billingCallBack;

    private BillingManager.BillingCode billingCode;

    private BillingManager.BillingHandler billingHandler;

    /**
     * The theme is passed straight to Dialog. The three billing fields stay null until their
     * setters are called.
     */
    public FeeBaseView(final Context context, final int theme) {
        super(context, theme);
    }

    public BillingCallBack getBillingCallBack() {
        return this.billingCallBack;
    }

    public void setBillingCallBack(final BillingCallBack billingCallBack) {
        this.billingCallBack = billingCallBack;
    }

    public BillingManager.BillingCode getBillingCode() {
        return this.billingCode;
    }

    public void setBillingCode(final BillingManager.BillingCode billingCode) {
        this.billingCode = billingCode;
    }

    public BillingManager.BillingHandler getBillingHandler() {
        return this.billingHandler;
    }

    public void setBillingHandler(final BillingManager.BillingHandler billingHandler) {
        this.billingHandler = billingHandler;
    }

}
