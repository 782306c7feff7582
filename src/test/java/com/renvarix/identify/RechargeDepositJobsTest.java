/*
 * Drives recharge from the user tab. UserRechargeSelectActivity leads either to an amount dialog
 * for the balance or to DepositActivity and DepositRechargeActivity for the deposit, and both
 * paths start UserRechargeActivity with USER_RECHARGE_TYPE 0 or 1. pay taps recharge and waits for
 * the activity started for result, then JobTestSupport.relayPayment feeds back a paid or unpaid
 * outcome. A paid charge adds to the balance only after the test settles it in the TestBackend
 * store. The withdraw helper loads a user's deposit and taps withdraw, and depositWithdrawRules
 * walks the cases that refuse it or bring up the confirmation.
 */
package com.renvarix.identify;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.mtui.activity.DepositActivity;
import com.renvarix.identify.mtui.activity.DepositRechargeActivity;
import com.renvarix.identify.mtui.activity.UserRechargeActivity;
import com.renvarix.identify.mtui.activity.UserRechargeSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.renvarix.identify.EarningsJobsTest.open;
import static com.renvarix.identify.EarningsJobsTest.openFromUserTab;
import static com.renvarix.identify.EarningsJobsTest.text;
import static com.renvarix.identify.EarningsJobsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recharge (balance and deposit) through the billing stand-in, and the deposit's withdraw rules. */
@RunWith(RobolectricTestRunner.class)
public class RechargeDepositJobsTest {

    /** Types the amount into the EditInfoDialog that is showing and presses OK. */
    private static void enterAmount(String amount) {
        // The amount dialog must be the latest dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_edit_info)).setText(amount);
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    /** Taps recharge and waits until the screen hands the stand-in's charge to the billing stand-in. */
    private static void pay(UserRechargeActivity recharge) {
        // the queue of started-for-result intents is shared by all activities: skip the earlier starts
        while (shadowOf(recharge).getNextStartedActivityForResult() != null) ;
        // Because the queue was drained, the peek below can only see the start caused by this tap.
        recharge.findViewById(R.id.btn_recharge).performClick();
        // peek leaves the intent in the queue for the next step.
        JobTestSupport.waitUntil(() -> shadowOf(recharge).peekNextStartedActivityForResult() != null);
    }

    @Test
    public void balanceRechargePaidThroughBilling() throws Exception {
        TestBackend.reset();
        UserRechargeSelectActivity select = open(UserRechargeSelectActivity.class,
                openFromUserTab("13800000001", R.id.ll_account_recharge));
        select.findViewById(R.id.ll_balance_recharge).performClick();
        // The amount 50 starts UserRechargeActivity with type 0, the balance path, and the value
        // label shows it with two decimals.
        enterAmount("50");
        Intent intent = JobTestSupport.nextStarted();
        assertEquals(0, intent.getIntExtra("USER_RECHARGE_TYPE", -1));
        UserRechargeActivity recharge = open(UserRechargeActivity.class, intent);
        assertEquals("¥ 50.00", text(recharge, R.id.tv_recharge_value));
        pay(recharge);
        // true reports a paid result, and the screen toasts success and finishes.
        JobTestSupport.relayPayment(recharge, true);
        assertEquals(recharge.getString(R.string.pay_success), ShadowToast.getTextOfLatestToast());
        assertTrue(recharge.isFinishing());
        // the stand-in's payment webhook settles the charge the screen asked for
        TestBackend.store().settle(TestBackend.store().lastChargeId());
        // Settling adds the 50 to the starting 100, giving 150.
        assertEquals(150L, ((Number) user("1001").get("u_fund")).longValue());
    }

    @Test
    public void depositRechargeUnpaidLeavesDeposit() throws Exception {
        TestBackend.reset();
        UserRechargeSelectActivity select = open(UserRechargeSelectActivity.class,
                openFromUserTab("13800000001", R.id.ll_account_recharge));
        select.findViewById(R.id.ll_deposit_recharge).performClick();
        DepositActivity deposit = open(DepositActivity.class, JobTestSupport.nextStarted());
        // The 500 deposit has to load before recharge is tapped.
        JobTestSupport.waitUntil(() -> text(deposit, R.id.tv_deposit).equals("¥ 500.00"));
        deposit.findViewById(R.id.btn_deposit_recharge).performClick();
        DepositRechargeActivity amounts = open(DepositRechargeActivity.class, JobTestSupport.nextStarted());
        // tv_500 starts the recharge at once with type 1 and closes the amount picker.
        amounts.findViewById(R.id.tv_500).performClick();
        Intent intent = JobTestSupport.nextStarted();
        assertEquals(1, intent.getIntExtra("USER_RECHARGE_TYPE", -1));
        assertTrue(amounts.isFinishing());
        UserRechargeActivity recharge = open(UserRechargeActivity.class, intent);
        assertEquals("¥ 500.00", text(recharge, R.id.tv_recharge_value));
        pay(recharge);
        // false reports an unpaid result: the alert shows the result lines joined by newlines, the
        // screen stays open, and u_consumer_fund stays at 500.
        JobTestSupport.relayPayment(recharge, false);
        assertEquals("fail\nunpaid\nno payment was made",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(recharge.isFinishing());
        assertEquals(500L, ((Number) user("1001").get("u_consumer_fund")).longValue());
    }

    @Test
    public void otherAmountMustBeANumberAboveZero() {
        // No backend or login is set up here; each case is decided on this screen.
        DepositRechargeActivity amounts = Robolectric.buildActivity(DepositRechargeActivity.class).setup().get();
        amounts.findViewById(R.id.tv_other).performClick();
        // Text that is not a number starts nothing.
        enterAmount("abc");
        assertNull(JobTestSupport.nextStarted());
        amounts.findViewById(R.id.tv_other).performClick();
        // Zero is refused with a toast asking for an amount.
        enterAmount("0");
        assertEquals(amounts.getString(R.string.set_recharge_money), ShadowToast.getTextOfLatestToast());
        assertNull(JobTestSupport.nextStarted());
        amounts.findViewById(R.id.tv_other).performClick();
        // Surrounding spaces are trimmed, so " 300 " goes on as "300" with the deposit type.
        enterAmount(" 300 ");
        Intent intent = JobTestSupport.nextStarted();
        assertEquals(UserRechargeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("300", intent.getStringExtra("recharge_value"));
        assertEquals(1, intent.getIntExtra("USER_RECHARGE_TYPE", -1));
    }

    /** Opens DepositActivity for the user and taps withdraw once the deposit has loaded. */
    private static void withdraw(String phone, String shown) throws Exception {
        JobTestSupport.loginAs(phone);
        // The activity is only created so the deposit label can be cleared before resume starts
        // the load; otherwise the wait below could match a value left over from an earlier call.
        ActivityController<DepositActivity> controller = Robolectric.buildActivity(DepositActivity.class).create();
        DepositActivity deposit = controller.get();
        ((TextView) deposit.findViewById(R.id.tv_deposit)).setText(""); // the load starts on resume
        controller.start().postCreate(null).resume().visible();
        JobTestSupport.waitUntil(() -> text(deposit, R.id.tv_deposit).equals(shown));
        deposit.findViewById(R.id.btn_deposit_withdrawal).performClick();
    }

    @Test
    public void depositWithdrawRules() throws Exception {
        TestBackend.reset();
        // A user with no deposit is refused at once.
        withdraw("13800000003", "¥ 0.00");
        assertEquals("暂无保证金可提现", ShadowToast.getTextOfLatestToast());
        // A 500 deposit still cannot be withdrawn while the user has an item in resale.
        withdraw("13800000001", "¥ 500.00");
        assertEquals("您的藏品正在转卖中暂不可提现保证金", ShadowToast.getTextOfLatestToast());
        // The row is edited in place, so the next withdraw sees a 500 deposit paid just now.
        Map<String, Object> u = user("1003");
        u.put("u_consumer_fund", 500L);
        u.put("u_deposit_time", String.valueOf(System.currentTimeMillis()));
        withdraw("13800000003", "¥ 500.00");
        // With the deposit time set to now, the toast reports all 30 days still to wait and no
        // confirmation alert appears.
        assertEquals("保证金缴纳满30天后才可提现，还需30天", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // An older deposit time passes the 30-day rule, so the withdraw confirmation alert
        // appears.
        u.put("u_deposit_time", "1704067200000");
        withdraw("13800000003", "¥ 500.00");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.withdraw_content),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // a tap before any deposit has loaded (here the load fails) prompts instead of crashing
        NetConstant.BASE_URL = "http://127.0.0.1:1/";
        // With the load failing, a withdraw tap gets the request-timeout toast.
        try {
            Robolectric.buildActivity(DepositActivity.class).setup().get()
                    .findViewById(R.id.btn_deposit_withdrawal).performClick();
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.request_timeout),
                    ShadowToast.getTextOfLatestToast());
        } finally {
            // Restores the backend address whatever happened above.
            TestBackend.start();
        }
    }
}
