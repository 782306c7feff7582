/*
 * Exercises UserPayActivity, the screen that settles an appraisal fee, against TestBackend and the
 * billing result relay in JobTestSupport. openPay logs a user in and starts the screen with the
 * order id, method name and price 30, then waits until the balance line loads. Tests then choose
 * balance, coins, the free or ¥8 offer, WeChat or Alipay, and tap pay. They check where the screen
 * goes and how the user and order records changed. mPay holds the screen under test, and text and
 * checked read from it.
 */
package com.renvarix.identify;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.mtui.activity.UserIdentifyActivity;
import com.renvarix.identify.mtui.activity.UserPayActivity;
import com.renvarix.identify.mtui.dialog.LoadingDialog;
import com.umeng.socialize.ShareAction;
import com.zcw.togglebutton.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying the appraisal fee in UserPayActivity through the stand-in and the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppraisalPayJobsTest {

    /**
     * Set by openPay or directly by a test, and it must be set before text or checked is called.
     */
    private UserPayActivity mPay;

    private static Map<String, Object> record(String table, String key, String value) {
        for (Map<String, Object> rec : TestBackend.store().table(table)) {
            if (value.equals(String.valueOf(rec.get(key)))) return rec;
        }
        throw new AssertionError(value);
    }

    /** Gives the user an unpaid normal order of ¥30 like 1001's 20003 and returns its id. */
    private static String unpaidOrderOf(String uid) {
        // Copies the fields of order 20003 into a new map so the added order is a separate record.
        // The id becomes 2 followed by the user id, so user 1002 gets order 21002.
        Map<String, Object> order = new LinkedHashMap<>(record("orders", "or_id", "20003"));
        order.put("or_id", "2" + uid);
        order.put("u_id", uid);
        // Added straight to the store, so the next pay-info fetch for that id finds it.
        TestBackend.store().table("orders").add(order);
        return "2" + uid;
    }

    /** Logs in and opens the pay screen as "我的鉴定" does for an unpaid normal order; waits for the pay info. */
    private ActivityController<UserPayActivity> openPay(String phone, String orderId) throws Exception {
        JobTestSupport.loginAs(phone);
        ActivityController<UserPayActivity> controller = Robolectric.buildActivity(UserPayActivity.class, payIntent(orderId)).setup();
        mPay = controller.get();
        // The fund line starts with a currency sign only once the pay info is shown, so this marks
        // the screen as ready.
        JobTestSupport.waitUntil(() -> text(R.id.tv_fund).startsWith("¥"));
        return controller;
    }

    private static Intent payIntent(String orderId) {
        // Carries the same extras the appraisal list uses: the order id as goods_id, the method
        // name and its price, all as strings.
        return new Intent(RuntimeEnvironment.getApplication(), UserPayActivity.class)
                .putExtra("goods_id", orderId).putExtra("identify_method", "普通鉴定").putExtra("identify_method_prices", "30");
    }

    private String text(int id) {
        return ((TextView) mPay.findViewById(id)).getText().toString();
    }

    private boolean checked(int id) {
        return ((RadioButton) mPay.findViewById(id)).isChecked();
    }

    /** Taps pay and waits until the screen leaves for "我的鉴定" (page 0). */
    private void payAndWaitForMyAppraisals() {
        mPay.findViewById(R.id.user_pay_to).performClick();
        // Settling goes through the network, so the test polls until the screen finishes itself.
        JobTestSupport.waitUntil(mPay::isFinishing);
        Intent next = shadowOf(mPay).getNextStartedActivity();
        assertEquals(UserIdentifyActivity.class.getName(), next.getComponent().getClassName());
        // Index 0 is the first tab. The default of -1 makes a missing extra fail.
        assertEquals(0, next.getIntExtra("identify_page_index", -1));
    }

    /**
     * User 1001 starts with a balance of 100 and WeChat selected by default. Picking balance
     * clears WeChat, and paying ¥30 leaves 70 and sets the order's identifyed field to 0.
     */
    @Test
    public void balancePaySettlesTheOrder() throws Exception {
        TestBackend.reset();
        openPay("13800000001", "20003");
        assertEquals("¥ 100", text(R.id.tv_fund));
        assertTrue(checked(R.id.iv_select_weixin));
        mPay.findViewById(R.id.rl_balance_pay).performClick();
        assertTrue(checked(R.id.iv_select_balance));
        assertFalse(checked(R.id.iv_select_weixin));
        payAndWaitForMyAppraisals();
        assertEquals("0", record("orders", "or_id", "20003").get("identifyed"));
        assertEquals(70L, record("users", "u_id", "1001").get("u_fund"));
    }

    @Test
    public void coinsPayTheirShareAndTheRestGoesToBalance() throws Exception {
        TestBackend.reset();
        String orderId = unpaidOrderOf("1002");
        openPay("13800000002", orderId);
        // 120 coins = ¥12 of the ¥30
        mPay.findViewById(R.id.use_score_pay_checkbox).performClick();
        assertEquals("¥ 18.00", text(R.id.user_actual_pay));
        assertEquals("0", text(R.id.tv_user_integral));
        mPay.findViewById(R.id.rl_balance_pay).performClick();
        payAndWaitForMyAppraisals();
        Map<String, Object> user = record("users", "u_id", "1002");
        assertEquals("0", record("orders", "or_id", orderId).get("identifyed"));
        assertEquals(0L, user.get("u_integral"));
        assertEquals(182L, user.get("u_fund"));
    }

    @Test
    public void coinsCoveringThePriceNeedNoOtherMethod() throws Exception {
        TestBackend.reset();
        record("users", "u_id", "1001").put("u_integral", 400L);
        openPay("13800000001", "20003");
        mPay.findViewById(R.id.use_score_pay_checkbox).performClick();
        assertEquals("¥ 0.00", text(R.id.user_actual_pay));
        assertEquals("100", text(R.id.tv_user_integral));
        assertFalse(checked(R.id.iv_select_weixin) || checked(R.id.iv_select_alipay) || checked(R.id.iv_select_balance));
        mPay.findViewById(R.id.ll_alipay).performClick();
        assertEquals("古币已足够抵扣，无需再选择支付方式", ShadowToast.getTextOfLatestToast());
        payAndWaitForMyAppraisals();
        assertEquals("0", record("orders", "or_id", "20003").get("identifyed"));
        assertEquals(100L, record("users", "u_id", "1001").get("u_integral"));
    }

    @Test
    public void shortBalanceAndFewCoinsAreRefused() throws Exception {
        TestBackend.reset();
        // the pay info has not loaded: neither balance nor coins can be chosen
        JobTestSupport.loginAs("13800000001");
        // A port nothing answers on makes the pay info fail. The finally block restarts
        // TestBackend before the second half needs it.
        NetConstant.BASE_URL = "http://127.0.0.1:1/";
        try {
            mPay = Robolectric.buildActivity(UserPayActivity.class, payIntent("20003")).setup().get();
            mPay.findViewById(R.id.rl_balance_pay).performClick();
            assertFalse(checked(R.id.iv_select_balance));
            mPay.findViewById(R.id.use_score_pay_checkbox).performClick();
            assertFalse(((ToggleButton) mPay.findViewById(R.id.use_score_pay_checkbox)).isToggleOn());
            assertEquals("¥ 30.00", text(R.id.user_actual_pay));
        } finally {
            TestBackend.start();
        }
        // Gives user 1003 order 21003 and opens it once the backend is back up.
        openPay("13800000003", unpaidOrderOf("1003"));
        mPay.findViewById(R.id.rl_balance_pay).performClick();
        assertEquals("余额不足，请选择其他支付方式", ShadowToast.getTextOfLatestToast());
        assertFalse(checked(R.id.iv_select_balance));
        mPay.findViewById(R.id.use_score_pay_checkbox).performClick();
        assertEquals("不满10个古币，不能抵现！ ", ShadowToast.getTextOfLatestToast());
        assertEquals("¥ 30.00", text(R.id.user_actual_pay));
        // a first appraisal is offered for ¥8
        assertEquals(View.VISIBLE, mPay.findViewById(R.id.ll_free_pay).getVisibility());
        assertEquals("8 元鉴定", text(R.id.tv_gupay));
    }

    @Test
    public void freeChanceFromAnInvitePaysTheOrder() throws Exception {
        TestBackend.reset();
        openPay("13800000001", "20003");
        assertEquals("免费鉴定", text(R.id.tv_gupay));
        mPay.findViewById(R.id.ll_free_pay).performClick();
        assertEquals("¥ 0.00", text(R.id.user_actual_pay));
        mPay.findViewById(R.id.user_pay_to).performClick();
        // The dialog follows a network reply, so it is polled for rather than read at once.
        JobTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("还剩余0次"));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        JobTestSupport.waitUntil(mPay::isFinishing);
        assertEquals(UserIdentifyActivity.class.getName(), shadowOf(mPay).getNextStartedActivity().getComponent().getClassName());
        assertEquals("0", record("orders", "or_id", "20003").get("identifyed"));
        assertEquals(0L, record("users", "u_id", "1001").get("u_identify_count"));
    }

    @Test
    public void firstAppraisalForEightAfterSharing() throws Exception {
        TestBackend.reset();
        ActivityController<UserPayActivity> controller = openPay("13800000003", unpaidOrderOf("1003"));
        mPay.findViewById(R.id.ll_free_pay).performClick();
        mPay.findViewById(R.id.user_pay_to).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Any loading dialog shown so far must be dismissed once the share board is up.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof LoadingDialog) assertFalse(dialog.isShowing());
        }
        // Makes the next share report success, so the flow goes on to the store page and the
        // dialog.
        ShareAction.setNextShareSucceedsForTest();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_share_wx_friend).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("market://details?id=" + mPay.getPackageName(), shadowOf(mPay).getNextStartedActivity().getDataString());
        // The dialog checked below appears only after this pause and resume.
        controller.pause().resume();
        assertEquals("恭喜", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        while (shadowOf(mPay).getNextStartedActivityForResult() != null) ;
        mPay.findViewById(R.id.user_pay_to).performClick();
        JobTestSupport.waitUntil(() -> shadowOf(mPay).peekNextStartedActivityForResult() != null);
        String charge = shadowOf(mPay).peekNextStartedActivityForResult().intent.getStringExtra("charge");
        // The charge is JSON text, matched by substring for the channel and the amount.
        assertTrue(charge.contains("\"wxpay\"") && charge.contains("\"amount\":800"));
        JobTestSupport.relayPayment(mPay, true);
        assertTrue(mPay.isFinishing());
    }

    @Test
    public void wechatUnpaidShowsTheFailureAlipayPaidOpensMyAppraisals() throws Exception {
        TestBackend.reset();
        openPay("13800000001", "20003");
        mPay.findViewById(R.id.user_pay_to).performClick();
        JobTestSupport.waitUntil(() -> shadowOf(mPay).peekNextStartedActivityForResult() != null);
        assertTrue(shadowOf(mPay).peekNextStartedActivityForResult().intent.getStringExtra("charge").contains("\"wxpay\""));
        JobTestSupport.relayPayment(mPay, false);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("fail"));
        assertFalse(mPay.isFinishing());
        // The order reads 2 here, unlike the 0 that a settled payment leaves.
        assertEquals("2", record("orders", "or_id", "20003").get("identifyed"));

        mPay.findViewById(R.id.ll_alipay).performClick();
        mPay.findViewById(R.id.user_pay_to).performClick();
        JobTestSupport.waitUntil(() -> shadowOf(mPay).peekNextStartedActivityForResult() != null);
        assertTrue(shadowOf(mPay).peekNextStartedActivityForResult().intent.getStringExtra("charge").contains("\"alipay\""));
        JobTestSupport.relayPayment(mPay, true);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(mPay.isFinishing());
        assertEquals(UserIdentifyActivity.class.getName(), shadowOf(mPay).getNextStartedActivity().getComponent().getClassName());
    }
}
