/*
 * Holds one process-wide billing setup and runs purchases from it. init stores an activity and a
 * handler in the single INSTANCE, and later calls read them. getResource looks strings up in that
 * activity's package. doBilling builds an fs for one BillingCode, wraps the app's BillingCallBack
 * so that each outcome first dismisses fs, then shows it. init must run before getResource, which
 * dereferences initActivity and would otherwise throw a NullPointerException.
 */
package com.braridor.android.mdosdk.service;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;

/**
 * 计费管理类：SDK 的入口
 * 
 */
public class BillingManager {

    /**
     * Created eagerly with the class, and the private constructor keeps it the only instance, so
     * the state set by init is shared by every caller.
     */
    private static final BillingManager INSTANCE = new BillingManager();

    private Activity initActivity;

    private BillingHandler billingHandler;

    private BillingManager() {
    }

    public static BillingManager getInstance() {
        return INSTANCE;
    }

    /**
     * Calling init again replaces both values. An fs already built keeps the handler it was given,
     * while the next doBilling uses the new pair.
     */
    public void init(final Activity activity, final BillingHandler billingHandler) {
        this.initActivity = activity;
        this.billingHandler = billingHandler;
    }

    public Activity getInitActivity() {
        return this.initActivity;
    }

    /**
     * The string resource of that name in the init activity's package.
     */
    public String getResource(final String name) {
        final Resources resources = this.initActivity.getResources();
        // getIdentifier returns 0 when no string of that name exists, and getString(0) then throws
        // Resources.NotFoundException.
        return resources.getString(resources.getIdentifier(name, "string",
                this.initActivity.getPackageName()));
    }

    /**
     * The string resource of that name, with arg put in where the text has %s.
     */
    public String getResource(final String name, final String arg) {
        // replace swaps every %s, not only the first one. An empty arg just removes the marker,
        // and a null arg throws.
        return this.getResource(name).replace("%s", arg);
    }

    /**
     * Shows the billing dialog over the init activity. Cancelling it reaches onUserOperCancel();
     * the handler's answer closes it and reaches billingCallBack.
     */
    public void doBilling(final BillingCode billingCode, final BillingCallBack billingCallBack) {
        final FS fs = new FS(this.initActivity, billingCode, this.billingHandler, null);
        // Each wrapper method calls fs.dismiss() before forwarding, so whatever the handler
        // reports, the app's callback runs only after fs is dismissed.
        fs.setBillingCallBack(new BillingCallBack() {
            public void onUserOperCancel() {
                fs.dismiss();
                billingCallBack.onUserOperCancel();
            }

            public void onBillingSuccess() {
                fs.dismiss();
                billingCallBack.onBillingSuccess();
            }

            public void onBillingFail(final String reason) {
                fs.dismiss();
                billingCallBack.onBillingFail(reason);
            }

            public void onCanntSupport() {
                fs.dismiss();
                billingCallBack.onCanntSupport();
            }
        });
        // A cancel forwards only onUserOperCancel and does not call dismiss itself.
        fs.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(final DialogInterface dialog) {
                billingCallBack.onUserOperCancel();
            }
        });
        fs.show();
    }

    /**
     * 计费点
     */
    public static class BillingCode {

        private final String name;

        private final String priceStr;

        private final String productName;

        private final String vendorName;

        private final String vendorPhone;

        /**
         * Takes five strings in a fixed order with no checks; because all five share one type,
         * swapped arguments still compile.
         */
        public BillingCode(final String name, final String priceStr, final String productName,
                final String vendorName, final String vendorPhone) {
            this.name = name;
            this.priceStr = priceStr;
            this.productName = productName;
            this.vendorName = vendorName;
            this.vendorPhone = vendorPhone;
        }

        public String getName() {
            return this.name;
        }

        public String getPriceStr() {
            return this.priceStr;
        }

        public String getProductName() {
            return this.productName;
        }

        public String getVendorName() {
            return this.vendorName;
        }

        public String getVendorPhone() {
            return this.vendorPhone;
        }
    }

    /**
     * Carries out the billing of a code and answers billingCallBack.
     */
    public interface BillingHandler {

        void doBilling(Activity activity, BillingCode billingCode, BillingCallBack billingCallBack);
    }
}
