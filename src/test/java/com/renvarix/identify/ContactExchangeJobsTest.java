/*
 * Covers exchanging contacts from an order's detail. A tap on the contact button opens a confirm
 * dialog, which starts ContactPayActivity for a result. The pay screen checks its fields and pays
 * through JobTestSupport.relayPayment, then finishes with a result code. That code and intent are
 * fed back into the detail with receiveResult. On the leave-contact path the detail then sends the
 * buyer's contact and bid to the backend; on the get-contact path it shows the owner's contact.
 * The intent the detail started is kept in a one-element array so the same result can be replayed
 * to the detail more than once.
 */
package com.renvarix.identify;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.mtui.activity.ContactPayActivity;
import com.renvarix.identify.mtui.activity.OrderDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Exchanging contacts from the appraisal detail through ContactPayActivity. */
@RunWith(RobolectricTestRunner.class)
public class ContactExchangeJobsTest {

    /** Taps 联系藏主 on the detail, confirms (ticking "don't prompt" when asked) and opens the pay screen it started. */
    private static ContactPayActivity openContactPay(OrderDetailActivity detail, Intent[] started, boolean notPrompt) {
        // Unless "don't prompt" was ticked earlier, this tap opens the confirm dialog, which
        // becomes the latest dialog.
        detail.findViewById(R.id.tv_contact).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((CheckBox) confirm.findViewById(R.id.cb_not_prompt)).setChecked(notPrompt);
        confirm.findViewById(R.id.tv_ok).performClick();
        // getNextStartedActivityForResult removes the intent from the queue, so it is saved in
        // started[0] for the later receiveResult calls.
        started[0] = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(ContactPayActivity.class.getName(), started[0].getComponent().getClassName());
        ContactPayActivity pay = Robolectric.buildActivity(ContactPayActivity.class, started[0]).setup().get();
        // the owner's contact and switch have arrived when the loading dialog closes
        JobTestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return pay;
    }

    private static void payTo(ContactPayActivity pay, String toast) {
        // When toast is null the caller checks the outcome itself, because a valid form starts a
        // payment rather than showing a message.
        pay.findViewById(R.id.btn_pay_to).performClick();
        if (toast != null) assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static void set(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void leaveWechatAndBidThenDetailSendsIt() throws Exception {
        TestBackend.reset();
        JobTestSupport.loginAs("13800000002");
        OrderDetailActivity detail = AppraisalDetailJobsTest.openById("20001");
        Intent[] started = new Intent[1];
        ContactPayActivity pay = openContactPay(detail, started, true);
        // Leaving one's own contact is the default choice and costs 1.00.
        assertEquals("¥ 1.00", ((TextView) pay.findViewById(R.id.tv_contact_pay)).getText().toString());

        // Each check stops before payment, in a fixed order: first the empty contact, then the
        // empty bid, then a bid that is not a positive integer, such as 12.5. No payment activity
        // has been started after all three.
        payTo(pay, "微信号不能为空！");
        set(pay, R.id.et_user_contact, "lisi_wx2");
        payTo(pay, "出价金额不能为空！");
        set(pay, R.id.et_bid, "12.5");
        payTo(pay, "出价金额限正整数！");
        assertEquals(null, shadowOf(pay).peekNextStartedActivityForResult());

        set(pay, R.id.et_bid, "2000");
        payTo(pay, null);
        // The payment screen is started only after the order request returns, so the test waits
        // for it to appear.
        JobTestSupport.waitUntil(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        // unpaid: the failure dialog, the screen stays
        JobTestSupport.relayPayment(pay, false);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(pay.isFinishing());

        payTo(pay, null);
        JobTestSupport.waitUntil(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        // A paid result finishes the screen with RESULT_OK; that code and the result intent are
        // passed to the detail below.
        JobTestSupport.relayPayment(pay, true);
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());

        // a network error: the sending dialog closes and no success is shown
        String timeOut = detail.getString(R.string.time_out);
        // The dead address is set before the result is replayed, so the detail's send request
        // fails.
        NetConstant.BASE_URL = "http://127.0.0.1:1/";
        try {
            shadowOf(detail).receiveResult(started[0], shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
            JobTestSupport.waitUntil(() -> timeOut.equals(ShadowToast.getTextOfLatestToast()));
            // Three seconds of main-looper time are run so that a late success toast would replace
            // the timeout one; the assertion below shows that none came.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            assertEquals(timeOut, ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            TestBackend.start();
        }

        // The contacts list is the backend's live table, so its size grows when the send succeeds.
        List<Map<String, Object>> contacts = TestBackend.store().table("contacts");
        int before = contacts.size();
        // The same result is replayed with the backend running; one row is added with the contact,
        // the bid stored as the string "2000" and from_uid set to the buyer's user id.
        shadowOf(detail).receiveResult(started[0], shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        JobTestSupport.waitUntil(() -> contacts.size() == before + 1);
        assertEquals("lisi_wx2", contacts.get(before).get("co_wechat"));
        assertEquals("2000", contacts.get(before).get("co_user_bid"));
        assertEquals("1002", contacts.get(before).get("from_uid"));

        // "don't prompt" was ticked: the next tap opens the pay screen at once
        detail.findViewById(R.id.tv_contact).performClick();
        // No dialog is shown this time, and the pay screen is started straight away.
        assertEquals(ContactPayActivity.class.getName(),
                shadowOf(detail).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void getOwnersContactRefusedWhenSwitchOffShownAfterPaying() throws Exception {
        TestBackend.reset();
        JobTestSupport.loginAs("13800000002");
        Intent[] started = new Intent[1];
        // the owner of 20008 (1003) keeps the switch off
        ContactPayActivity closed = openContactPay(AppraisalDetailJobsTest.openById("20008"), started, false);
        // The owner's contact switch is off, so the get-contact row only toasts contact_switch.
        closed.findViewById(R.id.ll_get_contact).performClick();
        assertEquals(closed.getString(R.string.contact_switch), ShadowToast.getTextOfLatestToast());
        // Tapping the radio button is refused too. The selection stays on set-contact and the
        // price stays at 1.00.
        closed.findViewById(R.id.rb_getContact).performClick();
        assertTrue(((android.widget.RadioButton) closed.findViewById(R.id.rb_setContact)).isChecked());
        assertEquals("¥ 1.00", ((TextView) closed.findViewById(R.id.tv_contact_pay)).getText().toString());

        OrderDetailActivity detail = AppraisalDetailJobsTest.openById("20001");
        // This order's owner has the switch on, so getting the contact is allowed and costs 3.00.
        ContactPayActivity pay = openContactPay(detail, started, false);
        // the radio itself, not only its row
        pay.findViewById(R.id.rb_getContact).performClick();
        assertEquals("¥ 3.00", ((TextView) pay.findViewById(R.id.tv_contact_pay)).getText().toString());
        payTo(pay, null);
        JobTestSupport.waitUntil(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        JobTestSupport.relayPayment(pay, true);
        // The get-contact path finishes with result code 1, not RESULT_OK, and the detail tells
        // the two paths apart by this code.
        assertEquals(1, shadowOf(pay).getResultCode());

        // With code 1 the detail shows the owner's contact in an alert dialog instead of sending a
        // contact.
        shadowOf(detail).receiveResult(started[0], 1, shadowOf(pay).getResultIntent());
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("藏主联系方式：zhangsan_wx", shadowOf(shown).getMessage().toString());
    }
}
