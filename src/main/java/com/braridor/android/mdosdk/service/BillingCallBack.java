package com.braridor.android.mdosdk.service;

/**
 * A callback interface for those callers to receive the billing result.
 */
public interface BillingCallBack {

    /**
     * Called when the user cancels the billing procedure.
     */
    public abstract void onUserOperCancel();

    /**
     * Called when the billing succeeds.
     */
    public abstract void onBillingSuccess();

    /**
     * Called when the billing fails, with the reason.
     */
    public abstract void onBillingFail(String reason);

    /**
     * Called when the billing cannot be supported.
     */
    public abstract void onCanntSupport();
}
