/*
 * Billing confirmation dialog that shows the billing code's product, price and vendor details with
 * an OK button, and runs the payment through the billing handler and callback held by the base
 * class. The constructor sizes the window and loads the nine-patch images. onCreate then builds
 * the whole view tree in code and wires the listeners. The close button and the title area share a
 * two-step state in isBack: the first tap swaps in a confirmation text with back and cancel
 * buttons, and a second tap closes the dialog. Every close path ends in dismiss, which also hides
 * the spinner and sends a cancel broadcast.
 */
package com.braridor.android.mdosdk.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braridor.android.mdosdk.utils.NinePatchUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 付费&SDK界面
 * 
 * Dialog showing billing details, with an OK button that starts billing and a close path that
 * first asks for confirmation.
 */
public class FS extends FeeBaseView {

    private static final long serialVersionUID = 506443744205916693L;

    /**
     * Upper bound in pixels for the dialog width; narrower screens get 90% of their width instead.
     */
    private static final int MAX_DIALOG_WIDTH = 500;

    private LinearLayout viewLinearLayout;

    private ImageButton btnClose;

    /**
     * Progress spinner shown once OK is pressed; dismiss hides it together with this dialog.
     */
    private ProgressDialog mSpinner;

    /**
     * Each image stays null if its asset fails to load, and the view it is set on then has no
     * background.
     */
    private Drawable bg = null;

    private Drawable bg2 = null;

    private Drawable btn_ok = null;

    private Drawable btn_back = null;

    private Drawable btn_close = null;

    private Drawable btn_no = null;

    private TextView billingInfo = null;

    private LinearLayout buttonLayout = null;

    /**
     * False while the billing details and OK button show; true while the confirmation text with
     * back and cancel buttons shows. The close button, the title area and the back button read or
     * flip it.
     */
    private boolean isBack = false;

    /**
     * Full details text with its colour and size spans; the back button puts it back into
     * billingInfo.
     */
    private SpannableString billingInfoString = null;

    /**
     * Confirmation text that replaces the details once isBack becomes true.
     */
    private SpannableString billingRequireString = null;

    private Button buttonOk = null;

    private Button buttonBack = null;

    private Button buttonCancel = null;

    public FS(final Context context, final BillingManager.BillingCode billingCode,
            final BillingManager.BillingHandler billingHandler, final BillingCallBack billingCallBack) {
        super(context, android.R.style.Theme_Black_NoTitleBar);
        this.setBillingCallBack(billingCallBack);
        this.setBillingCode(billingCode);
        this.setBillingHandler(billingHandler);

        // The window has to be centred and sized here, before onCreate adds any content.
        Window window = this.getWindow();
        LayoutParams wmlp = window.getAttributes();
        wmlp.gravity = Gravity.CENTER;

        final WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
        int width = d.getWidth();
        // For example, a 480-pixel-wide screen gives int(480 - 48) = 432 pixels, while a 720-pixel
        // screen is capped at 500.
        if (width > MAX_DIALOG_WIDTH) {
            window.setLayout(MAX_DIALOG_WIDTH, LayoutParams.WRAP_CONTENT);
        } else {
            window.setLayout(((int) (width - width * 0.1)), LayoutParams.WRAP_CONTENT);
        }

        // Each image gets its own try block, so one missing asset only logs an error and leaves
        // that drawable null, while the others still load.
        try {
            this.bg = NinePatchUtils.decodeDrawableFromAsset(this.getContext(),
                    "ddo/images/bg.9.png");
        } catch (Exception e) {
            Log.e("FS", "BG.PNG NOT FOUND");
        }

        try {
            this.bg2 = NinePatchUtils.decodeDrawableFromAsset(this.getContext(),
                    "ddo/images/bg2.9.png");
        } catch (Exception e) {
            Log.e("FS", "BG2.PNG NOT FOUND");
        }

        try {
            this.btn_ok = NinePatchUtils.decodeDrawableFromAsset(this.getContext(),
                    "ddo/images/btn_ok.9.png");
        } catch (Exception e) {
            Log.e("FS", "BTN_OK.PNG NOT FOUND");
        }

        try {
            this.btn_back = NinePatchUtils.decodeDrawableFromAsset(this.getContext(),
                    "ddo/images/btn_back.9.png");
        } catch (Exception e) {
            Log.e("FS", "BTN_BACK.PNG NOT FOUND");
        }

        try {
            this.btn_no = NinePatchUtils.decodeDrawableFromAsset(this.getContext(),
                    "ddo/images/btn_no.9.png");
        } catch (Exception e) {
            Log.e("FS", "BTN_NO.PNG NOT FOUND");
        }

        try {
            this.btn_close = NinePatchUtils.decodeDrawableFromAsset(this.getContext(),
                    "ddo/images/btn_close.9.png");
        } catch (Exception e) {
            Log.e("FS", "BTN_CLOSE.PNG NOT FOUND");
        }

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mSpinner = new ProgressDialog(this.getContext());
        this.mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mSpinner.setMessage("请稍候......");

        // Any key event that reaches the spinner closes this dialog through onBack; returning
        // false does not consume the key.
        this.mSpinner.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
                FS.this.onBack();
                return false;
            }
        });

        this.viewLinearLayout = new LinearLayout(this.getContext());

        this.viewLinearLayout.setGravity(Gravity.CENTER);
        this.viewLinearLayout.setBackgroundDrawable(this.bg);
        this.viewLinearLayout.setOrientation(LinearLayout.VERTICAL);
        this.viewLinearLayout.setPadding(10, 5, 10, 10);

        // 标题部分区域
        final LinearLayout layoutTitle = new LinearLayout(this.getContext());

        // The first tap shows the confirmation state and a second tap closes the dialog; the back
        // button resets the state.
        this.btnClose = new ImageButton(this.getContext());
        this.btnClose.setBackgroundDrawable(this.btn_close);
        this.btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (FS.this.isBack) {
                    FS.this.onBack();
                } else {
                    FS.this.isBack = true;

                    FS.this.billingInfo.setText(FS.this.billingRequireString);

                    FS.this.buttonLayout.removeAllViewsInLayout();
                    FS.this.buttonLayout.addView(FS.this.buttonBack);
                    FS.this.buttonLayout.addView(FS.this.buttonCancel);
                }

            }
        });

        // Right gravity places the close button at the right end of the title row.
        layoutTitle.setGravity(Gravity.RIGHT);

        final TextView textTitle = new TextView(this.getContext());
        // The blank title text is a second tap target with the same two-step behaviour as the
        // close button.
        textTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (FS.this.isBack) {
                    FS.this.onBack();
                } else {
                    FS.this.isBack = true;
                    FS.this.billingInfo.setText(FS.this.billingRequireString);

                    FS.this.buttonLayout.removeAllViewsInLayout();
                    FS.this.buttonLayout.addView(FS.this.buttonBack);
                    FS.this.buttonLayout.addView(FS.this.buttonCancel);
                }
            }
        });
        // Ten spaces give the otherwise empty title view a width that can be tapped.
        textTitle.setText("          ");
        textTitle.setGravity(Gravity.CENTER);
        layoutTitle.addView(textTitle, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        layoutTitle.setPadding(3, 3, 3, 3);
        layoutTitle.addView(this.btnClose, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 标题部分区域 结束

        this.viewLinearLayout.addView(layoutTitle, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final LinearLayout layoutContent = new LinearLayout(this.getContext());

        // Each detail line is looked up by resource key, passing the matching value from the
        // billing code, except the first and last.
        final String dmoInfo1 = BillingManager.getInstance().getResource(
                "dmo_billing_info_sms_1", "");

        final String dmoInfo2 = BillingManager.getInstance().getResource(
                "dmo_billing_info_sms_2", this.getBillingCode().getProductName());

        final String dmoInfo3 = BillingManager.getInstance().getResource(
                "dmo_billing_info_sms_3", this.getBillingCode().getVendorName());

        final String dmoInfo4 = BillingManager.getInstance().getResource(
                "dmo_billing_info_sms_4", this.getBillingCode().getVendorPhone());

        final String dmoInfo5 = BillingManager.getInstance().getResource(
                "dmo_billing_info_sms_5", this.getBillingCode().getName());

        final String dmoInfo6 = BillingManager.getInstance().getResource(
                "dmo_billing_info_sms_6", this.getBillingCode().getPriceStr());

        final String dmoInfo7 = BillingManager.getInstance().getResource("dmo_billing_info_sms_7");

        final String infos = dmoInfo1 + "\r\n" + dmoInfo5 + "\r\n" + dmoInfo6 + "\r\n" + dmoInfo7
                + "\r\n" + dmoInfo2 + "\r\n" + dmoInfo3 + "\r\n" + dmoInfo4;
        this.billingInfoString = new SpannableString(infos);
        this.billingInfoString.setSpan(new RelativeSizeSpan(1.1f), 0, infos.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The range covers the CRLF before dmoInfo5, dmoInfo5 itself and the CRLF after it, which
        // is where the 4 comes from. For example, with dmoInfo1 of length 10 and dmoInfo5 of
        // length 6 it is 10 to 20: CRLF at 10 and 11, the name at 12 to 17, CRLF at 18 and 19.
        this.billingInfoString.setSpan(new RelativeSizeSpan(1.3f), dmoInfo1.length(), dmoInfo1
                .length() + dmoInfo5.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.billingInfoString.setSpan(new ForegroundColorSpan(Color.BLUE), dmoInfo1.length(),
                dmoInfo1.length() + dmoInfo5.length() + 4,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The start is the end minus dmoInfo2, dmoInfo3, dmoInfo4 and their two CRLFs, so the grey
        // span begins exactly at dmoInfo2. With lengths 5, 7 and 9 it covers the last 25
        // characters.
        this.billingInfoString.setSpan(new ForegroundColorSpan(Color.GRAY), infos.length()
                - dmoInfo2.length() - dmoInfo3.length() - dmoInfo4.length() - 4, infos.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        this.billingInfo = new TextView(this.getContext());
        this.billingInfo.setText(this.billingInfoString);
        this.billingInfo.setGravity(Gravity.LEFT);
        this.billingInfo.setPadding(0, 5, 0, 5);
        layoutContent.addView(this.billingInfo);

        // Built now but only shown once the close button or the title flips isBack.
        final String billingRequire = BillingManager.getInstance().getResource("dmo_billing_require");
        this.billingRequireString = new SpannableString(billingRequire);
        this.billingRequireString.setSpan(new RelativeSizeSpan(1.2f), 0, billingRequire.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        layoutContent.setOrientation(LinearLayout.VERTICAL);
        layoutContent.setBackgroundDrawable(this.bg2);
        layoutContent.setPadding(25, 0, 30, 5);
        this.viewLinearLayout.addView(layoutContent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        this.buttonOk = new Button(this.getContext());
        // The OK button alone is 260 wide, matching the combined width of the back and cancel
        // buttons at 130 each, which replace it in the same row.
        this.buttonOk.setWidth(260);
        this.buttonOk.setBackgroundDrawable(this.btn_ok);

        this.buttonCancel = new Button(this.getContext());
        this.buttonCancel.setBackgroundDrawable(this.btn_no);
        this.buttonCancel.setWidth(130);

        this.buttonBack = new Button(this.getContext());
        this.buttonBack.setBackgroundDrawable(this.btn_back);
        this.buttonBack.setWidth(130);

        // The button row holds either the OK button or the back and cancel pair; the click
        // handlers swap its children.
        this.buttonLayout = new LinearLayout(this.getContext());

        this.buttonLayout.addView(this.buttonOk);
        this.buttonLayout.setGravity(Gravity.CENTER);

        final LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll.gravity = Gravity.BOTTOM;
        this.buttonLayout.setPadding(20, 10, 20, 20);
        this.viewLinearLayout.addView(this.buttonLayout, ll);

        // The root layout is added as the dialog's content with no setContentView call; it fills
        // the width set on the window in the constructor.
        super.addContentView(this.viewLinearLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        this.buttonOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // The spinner stays up while the handler runs the billing; the outcome reaches the
                // caller through the billing callback, not through this dialog.
                FS.this.mSpinner.show();
                FS.this.getBillingHandler().doBilling(
                        BillingManager.getInstance().getInitActivity(),
                        FS.this.getBillingCode(), FS.this.getBillingCallBack());
                Log.d("MDO", "FEE-BUTTON-OK");
            }
        });

        this.buttonCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // Leaves the dialog without billing; dismiss below also hides the spinner and
                // sends the cancel broadcast.
                FS.this.cancel();
                FS.this.dismiss();
            }
        });

        this.buttonBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // Returns to the first state so that the next close tap asks for confirmation
                // again.
                FS.this.isBack = false;
                FS.this.billingInfo.setText(FS.this.billingInfoString);

                FS.this.buttonLayout.removeAllViewsInLayout();
                FS.this.buttonLayout.addView(FS.this.buttonOk);

            }
        });
    }

    @Override
    public void dismiss() {

        // The spinner and the broadcast share one try block. If onCreate has not run, mSpinner is
        // null, so the broadcast is skipped, but super.dismiss still closes the dialog.
        try {
            this.mSpinner.dismiss();

            // Tells any broadcast receiver registered for this action that the billing screen has
            // closed.
            final Intent sendIntent = new Intent("com.braridor.android.sms.cancel");
            this.getContext().sendBroadcast(sendIntent);
        } catch (final Exception e) {
        }
        super.dismiss();
    }

    /**
     * Shared close path for the spinner key handler and the second tap on the close button or
     * title.
     */
    protected void onBack() {
        this.dismiss();
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, closes both streams and returns
     * the collected bytes; an empty stream yields an empty array.
     */
    protected static byte[] readStream(final InputStream inStream) throws Exception {

        final ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        final byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }

}
