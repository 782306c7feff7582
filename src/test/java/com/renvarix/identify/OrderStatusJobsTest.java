/*
 * Checks OrderStatusDetailActivity against orders seeded in TestBackend. open builds the screen
 * for an order_id and polls until the order id label is filled. answer presses a button of the
 * latest AlertDialog and then drains the main looper so the posted work runs. One test flips the
 * show-publicly toggle through its confirmation dialogs and watches or_is_show change in the
 * store; the other pays an unpaid order from the balance. Rows are looked up through
 * AppraisalDetailJobsTest.record, and the asserts on one map after later changes show that it is
 * the backend's own row.
 */
package com.renvarix.identify;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.mtui.activity.OrderDetailActivity;
import com.renvarix.identify.mtui.activity.OrderStatusDetailActivity;
import com.renvarix.identify.mtui.activity.UserIdentifyActivity;
import com.renvarix.identify.mtui.activity.UserPayActivity;
import com.zcw.togglebutton.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order status detail opened from my appraisals. */
@RunWith(RobolectricTestRunner.class)
public class OrderStatusJobsTest {

    private static OrderStatusDetailActivity open(String orderId) {
        OrderStatusDetailActivity screen = Robolectric.buildActivity(OrderStatusDetailActivity.class,
                new Intent().putExtra("order_id", orderId)).setup().get();
        // The order loads asynchronously, and an empty tv_order_id means the reply has not been
        // shown yet.
        JobTestSupport.waitUntil(() -> text(screen, R.id.tv_order_id).length() > 0);
        return screen;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling runs anything the click posted to the main looper before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void orderShownAndShowPubliclyToggleReachesStandIn() throws Exception {
        TestBackend.reset();
        JobTestSupport.loginAs("13800000001");
        OrderStatusDetailActivity screen = open("20001");
        assertEquals("ID: 20001", text(screen, R.id.tv_order_id));
        assertEquals("已完成", text(screen, R.id.tv_identifyed));
        assertEquals("瓷器", text(screen, R.id.tv_order_type));
        assertEquals("¥ 50", text(screen, R.id.tv_order_price));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_identify_time).getVisibility());
        ToggleButton toggle = (ToggleButton) screen.findViewById(R.id.order_show_checkbox);
        assertTrue(toggle.isToggleOn());

        // The map is fetched once and read again after each answer, so the backend must update
        // this row in place.
        Map<String, Object> order = AppraisalDetailJobsTest.record("orders", "or_id", "20001");
        // cancel turns the toggle back
        toggle.performClick();
        assertEquals("小主~确定放弃晒单么？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Cancelling leaves both the toggle and the stored value at 1.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(toggle.isToggleOn());
        assertEquals(1L, order.get("or_is_show"));

        toggle.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // Confirming sends the change; the toast marks the reply, after which the toggle is off
        // and or_is_show is 0.
        JobTestSupport.waitUntil(() -> "已取消晒单".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(toggle.isToggleOn());
        assertEquals(0L, order.get("or_is_show"));

        // Turning it back on asks a different question, and once confirmed the wait below polls
        // the row itself until or_is_show is 1 again.
        toggle.performClick();
        assertEquals("小主~确定晒单么？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        JobTestSupport.waitUntil(() -> Long.valueOf(1).equals(order.get("or_is_show")));

        // On this finished order tv_order_pay opens OrderDetailActivity for the same id instead of
        // payment.
        screen.findViewById(R.id.tv_order_pay).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("20001", detail.getStringExtra("order_id"));
    }

    @Test
    public void unpaidOrderIsPaidFromIt() throws Exception {
        TestBackend.reset();
        JobTestSupport.loginAs("13800000001");
        // the order has not loaded: 支付 does nothing
        NetConstant.BASE_URL = "http://127.0.0.1:1/";
        try {
            OrderStatusDetailActivity unloaded = Robolectric.buildActivity(OrderStatusDetailActivity.class,
                    new Intent().putExtra("order_id", "20003")).setup().get();
            unloaded.findViewById(R.id.tv_order_pay).performClick();
            // With no loaded order, the pay button starts nothing.
            assertEquals(null, shadowOf(unloaded).getNextStartedActivity());
        } finally {
            // Restores the backend address even if an assertion above fails, so the rest of the
            // test reaches the backend again.
            TestBackend.start();
        }
        OrderStatusDetailActivity screen = open("20003");
        // Order 20003 is unpaid, so the same button is labelled for payment and opens
        // UserPayActivity.
        assertEquals("待付款", text(screen, R.id.tv_identifyed));
        assertEquals("支付", text(screen, R.id.tv_order_pay));
        screen.findViewById(R.id.tv_order_pay).performClick();
        Intent payIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserPayActivity.class.getName(), payIntent.getComponent().getClassName());

        // 1001 has ¥100 balance; the order costs ¥30
        UserPayActivity pay = Robolectric.buildActivity(UserPayActivity.class, payIntent).setup().get();
        JobTestSupport.waitUntil(() -> text(pay, R.id.tv_fund).equals("¥ 100"));
        // rl_balance_pay picks the balance and user_pay_to confirms it; the screen finishes once
        // the backend accepts, leaving 100 − 30 = 70 in u_fund and the order at identifyed "0".
        pay.findViewById(R.id.rl_balance_pay).performClick();
        pay.findViewById(R.id.user_pay_to).performClick();
        JobTestSupport.waitUntil(pay::isFinishing);
        Map<String, Object> order = AppraisalDetailJobsTest.record("orders", "or_id", "20003");
        assertEquals("0", order.get("identifyed"));
        assertEquals(70L, AppraisalDetailJobsTest.record("users", "u_id", "1001").get("u_fund"));
        // After paying, the next started activity is UserIdentifyActivity.
        assertEquals(UserIdentifyActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }
}
