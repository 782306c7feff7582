/*
 * Robolectric tests cover the transaction screen, whose tabs are opened directly by the
 * transaction_page_index extra. Transactions are added to the backend's "transactions" table next
 * to its existing rows, such as 50001, and their fields are then read back from that table. The
 * tests follow a buyer cancelling and paying, a seller shipping or refusing to ship, and a buyer
 * tracking, receiving and requesting a refund that the seller grants. They also cover the screens
 * that fail to load. Each started intent is checked for its target class and then replayed to
 * build the next screen, and tests that change BASE_URL restore it through TestBackend.start() in
 * finally.
 */
package com.renvarix.identify;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.mtui.activity.ApplyRefundActivity;
import com.renvarix.identify.mtui.activity.DeliveryActivity;
import com.renvarix.identify.mtui.activity.GiveRefundActivity;
import com.renvarix.identify.mtui.activity.SubmitProductActivity;
import com.renvarix.identify.mtui.activity.TransactionDetailActivity;
import com.renvarix.identify.mtui.activity.UserTransactionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的交易 (UserTransactionActivity, one tab per status) and every action its rows and screens offer. */
@RunWith(RobolectricTestRunner.class)
public class MyTransactionsJobsTest {

    /**
     * Passed with the tab index to ResellPublishJobsTest.page, which returns that tab's list.
     */
    private static final String TYPE = "TRANSACTION_TYPE";

    /** A transaction put straight into the stand-in; item is an order id (resell) or a product id. */
    private static Map<String, Object> trans(String id, Object item, String buyer, String seller, long status, String price) {
        // The item's Java type decides the kind: a String such as "20006" is an order id and makes
        // a resell row (trans_type 转卖), while any other value such as 301L is a product id.
        boolean resell = item instanceof String;
        Map<String, Object> t = new HashMap<>();
        t.put("tr_id", id);
        t.put("kind", resell ? "resell" : "product");
        t.put(resell ? "order_id" : "pro_id", item);
        t.put("to_uid", buyer);
        t.put("seller_uid", seller);
        // status is stored as a long, so later assertions compare it with 1L, 2L or 3L rather than
        // int values.
        t.put("status", status);
        t.put("pay_price", price);
        t.put("create_time", "1717459200000");
        t.put("pay_time", "1717459500000");
        t.put("address_id", "40001");
        t.put("trans_type", resell ? "转卖" : "商品");
        t.put("tr_counts", 1L);
        t.put("trans_apply_refund", "0");
        t.put("trans_is_refund", "0");
        // The map itself goes into the table list, so the returned reference shows later backend
        // changes to that row.
        TestBackend.store().table("transactions").add(t);
        return t;
    }

    private static Map<String, Object> stored(String id) {
        // This is a linear scan by tr_id that returns null when no row matches, as after the
        // cancel that removes 51001.
        for (Map<String, Object> t : TestBackend.store().table("transactions")) if (id.equals(t.get("tr_id"))) return t;
        return null;
    }

    private static ListView tab(int type) {
        Intent intent = new Intent().putExtra("transaction_page_index", type);
        // Each call builds a new screen, so the row count reflects backend data at the time of the
        // call.
        return ResellPublishJobsTest.page(Robolectric.buildActivity(UserTransactionActivity.class, intent).setup().get(), TYPE, type);
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent started) {
        // Checking the target class first makes a wrong navigation fail with both class names,
        // instead of building the wrong activity.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private static void waitToast(String text) {
        // Polls until the latest toast text matches, for toasts that only appear after an
        // asynchronous reply.
        JobTestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void buyerCancelsOneUnpaidRowAndPaysTheOtherOnce() throws Exception {
        TestBackend.reset();
        JobTestSupport.loginAs("13800000001");
        // Two unpaid rows are set up between the same buyer and seller ids: a resell of order
        // 20006 and the product 301.
        trans("51001", "20006", "1001", "1002", 0, "5220");
        trans("51002", 301L, "1001", "1002", 0, "2600");
        ListView unpaid = tab(0);
        assertEquals(2, unpaid.getAdapter().getCount());
        assertEquals("等待买家付款", text(row(unpaid, 0), R.id.tv_status_desc));

        // resell rows come first: cancel it after confirming
        row(unpaid, 0).findViewById(R.id.tv_order_delete).performClick();
        // The cancel needs the positive button of the confirmation dialog, after which the row is
        // removed from the backend and the list shrinks to one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitToast("订单已取消");
        assertNull(stored("51001"));
        JobTestSupport.waitUntil(() -> unpaid.getAdapter().getCount() == 1);

        // paying the product row goes through the buying screen, which pays this same transaction
        row(unpaid, 0).findViewById(R.id.tv_order_pay).performClick();
        SubmitProductActivity buy = open(SubmitProductActivity.class, JobTestSupport.nextStarted());
        JobTestSupport.waitUntil(() -> "张三".equals(text(buy.getWindow().getDecorView(), R.id.tv_goods_user)));
        while (shadowOf(buy).getNextStartedActivityForResult() != null) ;
        buy.findViewById(R.id.tv_buy).performClick();
        JobTestSupport.waitUntil(() -> shadowOf(buy).peekNextStartedActivityForResult() != null);
        // The latest charge is settled in the backend before the payment result is relayed to the
        // buying screen.
        TestBackend.store().settle(TestBackend.store().lastChargeId());
        JobTestSupport.relayPayment(buy, true);
        assertEquals(1L, stored("51002").get("status"));
        // The table still holds three rows, which shows that buying updated 51002 to status 1
        // instead of adding a transaction.
        assertEquals(3, TestBackend.store().table("transactions").size());
        // After paying, the app goes to tab 1, which then lists two rows.
        assertEquals(1, JobTestSupport.nextStarted().getIntExtra("transaction_page_index", -1));
        assertEquals(2, tab(1).getAdapter().getCount());
    }

    @Test
    public void firstPageThatCannotLoadShowsTheLoadFailedView() throws Exception {
        // No reset here: BASE_URL points at port 1 on the loopback address, so the first page
        // fails with a network error.
        JobTestSupport.loginAs("13800000001");
        NetConstant.BASE_URL = "http://127.0.0.1:1/";
        try {
            Intent intent = new Intent().putExtra("transaction_page_index", 0);
            Activity screen = Robolectric.buildActivity(UserTransactionActivity.class, intent).setup().get();
            View failed = screen.findViewById(R.id.tv_base_load_failed);
            JobTestSupport.waitUntil(() -> failed.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, screen.findViewById(R.id.ll_base_loading).getVisibility());
        } finally {
            TestBackend.start();
        }
    }

    @Test
    public void sellerShipsOneAndCancelsShippingOfTheOther() throws Exception {
        TestBackend.reset();
        // The seller's paid tab lists the added resell 51003 and the backend's product transaction
        // 50001, with the product at position 1.
        JobTestSupport.loginAs("13800000002");
        trans("51003", "20006", "1001", "1002", 1, "5220");
        ListView paid = tab(1);
        assertEquals(2, paid.getAdapter().getCount());

        // ship the seed's product transaction: company, then number required
        row(paid, 1).findViewById(R.id.tv_deliver_confirm).performClick();
        DeliveryActivity ship = open(DeliveryActivity.class, JobTestSupport.nextStarted());
        // The ship button checks the courier company before the tracking number, and a toast names
        // the first field that is missing.
        ship.findViewById(R.id.btn_delivery).performClick();
        assertEquals("请填写快递公司名称", ShadowToast.getTextOfLatestToast());
        ((EditText) ship.findViewById(R.id.et_express_company)).setText("顺丰速运");
        ship.findViewById(R.id.btn_delivery).performClick();
        assertEquals("请填写快递单号", ShadowToast.getTextOfLatestToast());
        ((EditText) ship.findViewById(R.id.et_express_number)).setText("SF555");
        ship.findViewById(R.id.btn_delivery).performClick();
        // Shipping stores status 2 and the number on 50001, finishes the screen and starts the tab
        // at index 2.
        JobTestSupport.waitUntil(ship::isFinishing);
        assertEquals(2L, stored("50001").get("status"));
        assertEquals("SF555", stored("50001").get("express_number"));
        assertEquals(2, JobTestSupport.nextStarted().getIntExtra("transaction_page_index", -1));

        // cancel shipping of the resell: a reason of 20 characters at least, then a confirmation
        row(paid, 0).findViewById(R.id.tv_deliver_confirm).performClick();
        DeliveryActivity cancel = open(DeliveryActivity.class, JobTestSupport.nextStarted());
        cancel.findViewById(R.id.ll_delivery_cancel).performClick();
        EditText reason = (EditText) cancel.findViewById(R.id.et_cancel_reason);
        // A 5-character reason is refused by the 20-character minimum. The next reason has 24
        // characters and is accepted after the custom dialog's btn_ok is pressed.
        reason.setText("藏品有损坏");
        cancel.findViewById(R.id.btn_delivery).performClick();
        assertEquals("取消发货缘由不少于20个字", ShadowToast.getTextOfLatestToast());
        reason.setText("发货前检查发现藏品底部有一道裂纹，不能发货，抱歉");
        cancel.findViewById(R.id.btn_delivery).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        JobTestSupport.waitUntil(cancel::isFinishing);
        Map<String, Object> cancelled = stored("51003");
        // Cancelling shipping sets the transaction to status 3, and the failed tab (index 3) shows
        // the stored reason.
        assertEquals(3L, cancelled.get("status"));
        assertEquals(3, JobTestSupport.nextStarted().getIntExtra("transaction_page_index", -1));
        View failed = row(tab(3), 0);
        assertEquals("交易失败", text(failed, R.id.tv_status_desc));
        // The displayed reason equals the stored delivery_cancel_res and starts with 卖家留言：, so the
        // prefix is part of the stored value.
        assertEquals(cancelled.get("delivery_cancel_res"), text(failed, R.id.tv_cancel_reason));
        assertTrue(text(failed, R.id.tv_cancel_reason).startsWith("卖家留言："));
    }

    @Test
    public void buyerTracksReceivesAndAppliesForRefundSellerAgrees() throws Exception {
        TestBackend.reset();
        JobTestSupport.loginAs("13800000001");
        // The backend's product transaction 50001 is changed in place to shipped, with courier
        // details. A shipped resell 51004 is added, which lists before it.
        Map<String, Object> product = stored("50001");
        product.put("status", 2L);
        product.put("express_company", "顺丰速运");
        product.put("express_number", "SF555");
        product.put("trans_delivery_time", "1717545600000");
        trans("51004", "20006", "1001", "1002", 2, "5220");
        ListView shipped = tab(2);

        // tracking, with the number copied
        row(shipped, 1).findViewById(R.id.tv_look_postage).performClick();
        View postage = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("顺丰速运", text(postage, R.id.tv_company));
        postage.findViewById(R.id.tv_copy_number).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy action puts the tracking number on the system clipboard as its first clip item.
        assertEquals("SF555", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // confirm receipt of the resell: the seller is paid and the item is resold
        row(shipped, 0).findViewById(R.id.tv_receive_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Confirming receipt sets the resell to status 3 and credits the second user row's fund,
        // checked as 5420.
        JobTestSupport.waitUntil(() -> 3L == (Long) stored("51004").get("status"));
        assertEquals(5420L, TestBackend.store().table("users").get(1).get("u_fund"));
        // A one-element array is used because the lambda can only assign to an effectively final
        // holder, not to a local variable.
        Intent[] done = new Intent[1];
        JobTestSupport.waitUntil(() -> (done[0] = JobTestSupport.nextStarted()) != null);
        assertEquals(3, done[0].getIntExtra("transaction_page_index", -1));

        // the product's detail offers a refund; an empty reason is refused
        row(shipped, 1).performClick();
        // The detail screen loads the seller name asynchronously before its status label and
        // refund action are used.
        TransactionDetailActivity detail = open(TransactionDetailActivity.class, JobTestSupport.nextStarted());
        JobTestSupport.waitUntil(() -> "张三".equals(text(detail.getWindow().getDecorView(), R.id.tv_goods_user)));
        assertEquals("卖家已发货", text(detail.getWindow().getDecorView(), R.id.tv_trans_status));
        detail.findViewById(R.id.tv_refund).performClick();
        ApplyRefundActivity apply = open(ApplyRefundActivity.class, JobTestSupport.nextStarted());
        apply.findViewById(R.id.btn_apply_refund).performClick();
        // An empty refund reason is refused with a toast. A filled one finishes the screen and
        // sets trans_apply_refund to "1".
        assertEquals("退款原因不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.et_refund_reason)).setText("与描述不符");
        apply.findViewById(R.id.btn_apply_refund).performClick();
        JobTestSupport.waitUntil(apply::isFinishing);
        assertEquals("1", product.get("trans_apply_refund"));

        // the seller sees the request in the same tab and agrees
        JobTestSupport.loginAs("13800000002");
        // After the seller logs in, the product is row 0, since the resell left the shipped tab on
        // receipt. The pending request shows the give-refund action.
        View request = row(tab(2), 0);
        assertEquals(View.VISIBLE, request.findViewById(R.id.tv_give_refund).getVisibility());
        request.findViewById(R.id.tv_give_refund).performClick();
        GiveRefundActivity give = open(GiveRefundActivity.class, JobTestSupport.nextStarted());
        assertEquals("与描述不符", text(give.getWindow().getDecorView(), R.id.tv_refund_reason));
        give.findViewById(R.id.btn_give_refund).performClick();
        // Granting the refund needs the alert's positive button. It sets the product to status 3
        // with trans_is_refund "1", and the first user row's fund becomes 980.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JobTestSupport.waitUntil(give::isFinishing);
        assertEquals(3L, product.get("status"));
        assertEquals("1", product.get("trans_is_refund"));
        List<Map<String, Object>> users = TestBackend.store().table("users");
        assertEquals(980L, users.get(0).get("u_fund"));
    }

    @Test
    public void detailThatCannotLoadSaysSoAndCloses() throws Exception {
        JobTestSupport.loginAs("13800000001");
        // With the backend unreachable, the detail screen shows the time_out string as a toast and
        // finishes itself instead of staying open empty.
        NetConstant.BASE_URL = "http://127.0.0.1:1/";
        try {
            Activity detail = Robolectric.buildActivity(TransactionDetailActivity.class,
                    new Intent().putExtra("TRANSACTION_ID", "50001")).setup().get();
            JobTestSupport.waitUntil(detail::isFinishing);
            assertEquals(detail.getString(R.string.time_out), ShadowToast.getTextOfLatestToast());
        } finally {
            TestBackend.start();
        }
    }
}
