/*
 * Drives BillingManager.doBilling end to end under Robolectric and checks what the app sees. setUp
 * gives the singleton a fresh activity and a StandInBillingHandler subclass that records its
 * arguments in handled. callBack records each answer as a word in answers. open starts a purchase,
 * takes the newest dialog and idles the main looper before asserting that it shows. The helpers
 * then reach the layout by child position, so any change to the order of the view tree breaks all
 * of them.
 */
package com.braridor.android.mdosdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braridor.android.mdosdk.stubs.StandInBillingHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    /**
     * Action of the broadcast that the tests expect when the close button ends a purchase or a key
     * stops it at the spinner; cancelSent looks for it.
     */
    private static final String CANCEL_ACTION = "com.braridor.android.sms.cancel";

    /**
     * Values are in BillingCode order: name, price, product, vendor, phone. The text test builds
     * its expected lines from these same values.
     */
    private final BillingManager.BillingCode code = new BillingManager.BillingCode("Gold pack",
            "2.00", "Space Game", "Acme Games", "400-123-4567");

    /**
     * Each callback appends one entry, so toString shows the order, for example [cancel, cancel]
     * after two cancels.
     */
    private final List<String> answers = new ArrayList<String>();

    /**
     * The handler fills it two entries at a time: the activity at index 0 and the code at index 1.
     */
    private final List<Object> handled = new ArrayList<Object>();

    private Activity activity;

    private StandInBillingHandler handler;

    private FS fs;

    private final BillingCallBack callBack = new BillingCallBack() {
        public void onUserOperCancel() {
            answers.add("cancel");
        }

        public void onBillingSuccess() {
            answers.add("success");
        }

        public void onBillingFail(final String reason) {
            answers.add("fail " + reason);
        }

        public void onCanntSupport() {
            answers.add("unsupported");
        }
    };

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it can host a dialog.
        this.activity = Robolectric.buildActivity(Activity.class).setup().get();
        this.handler = new StandInBillingHandler() {
            @Override
            public void doBilling(final Activity activity, final BillingManager.BillingCode code,
                    final BillingCallBack billingCallBack) {
                handled.add(activity);
                handled.add(code);
                super.doBilling(activity, code, billingCallBack);
            }
        };
        // The singleton keeps its state across tests, so each test runs init again with its own
        // activity and handler.
        BillingManager.getInstance().init(this.activity, this.handler);
    }

    private void open() {
        BillingManager.getInstance().doBilling(this.code, this.callBack);
        // Taken right after doBilling so that it is the newest dialog. The cast fails if that
        // dialog is not an FS.
        this.fs = (FS) ShadowDialog.getLatestDialog();
        // Runs pending main-thread work before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(this.fs.isShowing());
    }

    private ViewGroup root() {
        // Child 0 of the content frame is the layout's root. The tests use part(0) for close taps,
        // part(1) for the message and part(2) for the buttons.
        return (ViewGroup) ((ViewGroup) this.fs.findViewById(android.R.id.content)).getChildAt(0);
    }

    private ViewGroup part(final int index) {
        return (ViewGroup) this.root().getChildAt(index);
    }

    private String text() {
        return ((TextView) this.part(1).getChildAt(0)).getText().toString();
    }

    private ViewGroup buttons() {
        return this.part(2);
    }

    private void tapClose() {
        this.part(0).getChildAt(1).performClick();
    }

    private boolean cancelSent() {
        // Checks every broadcast sent during the test, not only the latest, so it passes once any
        // matching intent has gone out.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> CANCEL_ACTION.equals(intent.getAction()));
    }

    @Test
    public void initKeepsTheActivityAndReadsStrings() {
        assertSame(this.activity, BillingManager.getInstance().getInitActivity());
        assertEquals("您确定要放弃本次购买吗？",
                BillingManager.getInstance().getResource("dmo_billing_require"));
        // The two-argument overload fills the template's %s with the product name.
        assertEquals("产品名称：Space Game",
                BillingManager.getInstance().getResource("dmo_billing_info_sms_2", "Space Game"));
    }

    @Test
    public void dialogShowsTheCodeWithItsColours() {
        this.open();
        final BillingManager bm = BillingManager.getInstance();
        final String name = bm.getResource("dmo_billing_info_sms_5", "Gold pack");
        // An empty arg strips %s from the header line.
        final String head = bm.getResource("dmo_billing_info_sms_1", "") + "\r\n";
        final String product = bm.getResource("dmo_billing_info_sms_2", "Space Game");
        // Lines are joined with \r\n in this order: head, name, price, the plain sms_7 line,
        // product, vendor and phone.
        final String expected = head + name + "\r\n" + bm.getResource("dmo_billing_info_sms_6", "2.00")
                + "\r\n" + bm.getResource("dmo_billing_info_sms_7") + "\r\n" + product + "\r\n"
                + bm.getResource("dmo_billing_info_sms_3", "Acme Games") + "\r\n"
                + bm.getResource("dmo_billing_info_sms_4", "400-123-4567");
        assertEquals(expected, this.text());

        final Spanned spanned = (Spanned) ((TextView) this.part(1).getChildAt(0)).getText();
        final Map<Object, String> covered = new HashMap<Object, String>();
        // Each span is keyed by its colour or size value and mapped to the text it covers, so a
        // second span with the same value would overwrite the first.
        for (final Object span : spanned.getSpans(0, spanned.length(), Object.class)) {
            final String part = expected.substring(spanned.getSpanStart(span),
                    spanned.getSpanEnd(span));
            if (span instanceof ForegroundColorSpan) {
                covered.put(((ForegroundColorSpan) span).getForegroundColor(), part);
            } else if (span instanceof RelativeSizeSpan) {
                covered.put(((RelativeSizeSpan) span).getSizeChange(), part);
            }
        }
        // The blue colour and the 1.3 size both cover the name together with its surrounding line
        // breaks.
        assertEquals("\r\n" + name + "\r\n", covered.get(Color.BLUE));
        assertEquals("\r\n" + name + "\r\n", covered.get(1.3f));
        // Gray covers everything from the product line to the end of the text.
        assertEquals(expected.substring(expected.indexOf(product)), covered.get(Color.GRAY));
        assertNotNull(this.root().getBackground());
        assertNotNull(this.part(1).getBackground());
        // The first page has a single button.
        assertEquals(1, this.buttons().getChildCount());
        assertNotNull(this.buttons().getChildAt(0).getBackground());
    }

    @Test
    public void closeAsksFirstThenClosesOnTheSecondTap() {
        this.open();
        // A first tap on either close child switches to the confirm page with two buttons instead
        // of closing.
        this.part(0).getChildAt(0).performClick();
        assertEquals(BillingManager.getInstance().getResource("dmo_billing_require"), this.text());
        assertEquals(2, this.buttons().getChildCount());
        assertTrue(this.fs.isShowing());

        // The second close tap closes with no callback at all; only the broadcast reports it, so
        // answers stays empty.
        this.tapClose();
        assertFalse(this.fs.isShowing());
        assertTrue(this.cancelSent());
        assertTrue(this.answers.isEmpty());
    }

    @Test
    public void backReturnsToTheFirstPage() {
        this.open();
        final String first = this.text();
        // Kept so the test can check that going back reuses the same OK view rather than creating
        // a new one.
        final View ok = this.buttons().getChildAt(0);
        this.tapClose();
        // On the confirm page, button 0 goes back.
        this.buttons().getChildAt(0).performClick();
        assertEquals(first, this.text());
        assertEquals(1, this.buttons().getChildCount());
        assertSame(ok, this.buttons().getChildAt(0));
        assertTrue(this.fs.isShowing());
    }

    @Test
    public void cancelButtonAndBackKeyReachTheApp() {
        this.open();
        this.tapClose();
        // Button 1 on the confirm page cancels and reaches onUserOperCancel.
        this.buttons().getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(this.fs.isShowing());
        assertEquals("[cancel]", this.answers.toString());

        this.open();
        // A full back key press, down then up, cancels; the idle then lets the queued cancel
        // handling run.
        this.fs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        this.fs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(this.fs.isShowing());
        assertEquals("[cancel, cancel]", this.answers.toString());
    }

    @Test
    public void okBillsThroughTheHandlerAndCloses() {
        this.open();
        // OK calls the handler synchronously. It answers fail, naming the code, because setPaid
        // has not been called.
        this.buttons().getChildAt(0).performClick();
        assertSame(this.activity, this.handled.get(0));
        assertSame(this.code, this.handled.get(1));
        assertFalse(this.fs.isShowing());
        assertEquals("[fail not charged: Gold pack]", this.answers.toString());

        // The same handler object stays in the singleton, so setPaid changes the answer to the
        // next purchase; answers.get(1) is that second answer.
        this.handler.setPaid(true);
        this.open();
        this.buttons().getChildAt(0).performClick();
        assertFalse(this.fs.isShowing());
        assertEquals("success", this.answers.get(1));
    }

    @Test
    public void anyKeyOnTheSpinnerStopsThePurchase() {
        // This handler never answers, so after OK the newest dialog is a spinner that stays open.
        BillingManager.getInstance().init(this.activity, new BillingManager.BillingHandler() {
            public void doBilling(final Activity activity, final BillingManager.BillingCode code,
                    final BillingCallBack billingCallBack) {
                // still waiting for the carrier
            }
        });
        this.open();
        this.buttons().getChildAt(0).performClick();
        final Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());

        // A single key down with KEYCODE_A is enough to close both dialogs and send the cancel
        // broadcast.
        spinner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertFalse(spinner.isShowing());
        assertFalse(this.fs.isShowing());
        assertTrue(this.cancelSent());
    }
}
