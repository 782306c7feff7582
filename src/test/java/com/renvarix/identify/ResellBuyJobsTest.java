/*
 * Robolectric tests that drive a resell listing's detail screen against the in-process test
 * backend. They cover liking, following, opening the photo gallery from the banner, and buying
 * through SubmitResellActivity, both unpaid and paid. open() builds the detail screen and waits
 * for its reply before any text is checked. Each test first resets the backend's seed data and
 * logs a user in, then checks both the screen and the rows the backend stored.
 * NetConstant.BASE_URL is static and shared by all tests, so any step that repoints it restores it
 * with TestBackend.start() in a finally block.
 */
package com.renvarix.identify;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.mtui.activity.PhotoGalleryActivity;
import com.renvarix.identify.mtui.activity.ResellDetailActivity;
import com.renvarix.identify.mtui.activity.SubmitResellActivity;
import com.renvarix.identify.mtui.activity.UserTransactionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import cn.bingoogolapple.bgabanner.BGABanner;

import static com.renvarix.identify.JobTestSupport.nextStarted;
import static com.renvarix.identify.JobTestSupport.waitUntil;
import static com.renvarix.identify.ProductDetailJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A resell's detail (like, follow, gallery) and buying it. */
@RunWith(RobolectricTestRunner.class)
public class ResellBuyJobsTest {

    /** The detail of a resell as the 转卖 grid opens it, once the stand-in's reply is shown. */
    static ResellDetailActivity open(String orderId) {
        // The order id travels as the "order_id" extra. setup() runs the lifecycle through resume,
        // which is where the screen sends its request.
        ResellDetailActivity detail = Robolectric.buildActivity(ResellDetailActivity.class,
                new Intent().putExtra("order_id", orderId)).setup().get();
        // A price ending in ".00" shows that the reply has been bound to the views. Without this
        // wait, the text assertions made by callers would race the network thread.
        waitUntil(() -> text(detail, R.id.tv_price).endsWith(".00"));
        return detail;
    }

    @Test
    public void likeFollowAndBuyAResell() throws Exception {
        // Seed data matters here: 20002 starts with 1002 as its only praiser, so the like below
        // should give exactly [1002, 1003].
        TestBackend.reset();
        JobTestSupport.loginAs("13800000003");
        ResellDetailActivity detail = open("20002");
        assertEquals("和田玉籽料挂件", text(detail, R.id.tv_resell_name));
        assertEquals("张三", text(detail, R.id.tv_store_name));
        assertEquals("求赞", text(detail, R.id.tv_like));

        // The logged-in user 1003 likes the listing. The toast is awaited because the like is a
        // request, and the label then changes from 求赞 to Love.
        detail.findViewById(R.id.tv_like).performClick();
        waitUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Love", text(detail, R.id.tv_like));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rv_praise).getVisibility());
        Map<String, Object> resell = TestBackend.store().table("orders").get(1);
        assertEquals("[1002, 1003]", resell.get("praisers").toString());

        // a follow that cannot reach the server says so and puts the label back for a retry
        NetConstant.BASE_URL = "http://127.0.0.1:1/";
        try {
            detail.findViewById(R.id.tv_attention).performClick();
            waitUntil(() -> detail.getString(R.string.time_out).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            TestBackend.start();
        }
        // After the failed follow the label still reads "+ 关注", so this second tap sends a real
        // follow, which adds 1001 to the follows list of the third users row.
        assertEquals("+ 关注", text(detail, R.id.tv_attention));
        detail.findViewById(R.id.tv_attention).performClick();
        waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[1001]", TestBackend.store().table("users").get(2).get("follows").toString());

        // Robolectric does not lay out the window by itself. Measuring and laying out the decor
        // view at 480x800 gives the banner laid-out pages that can be selected and clicked.
        View root = detail.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        BGABanner banner = (BGABanner) detail.findViewById(R.id.banner_main_accordion);
        banner.setCurrentItem(1);
        banner.getItemView(1).performClick();
        // The gallery must open at the tapped page. The -1 default would show up if the
        // "home_banner_img_index" extra were missing.
        Intent gallery = nextStarted();
        assertEquals(PhotoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(1, gallery.getIntExtra("home_banner_img_index", -1));

        // buy: no address yet, add one, submit, leave unpaid
        SubmitResellActivity submit = BuyProductJobsTest.buyFrom(detail, SubmitResellActivity.class);
        BuyProductJobsTest.addAddress(submit);
        assertEquals("¥ 1800.00", text(submit, R.id.user_actual_pay));
        // Passing false leaves the order unpaid. The dialog's positive button leads to
        // UserTransactionActivity, and idling the main looper first runs the work that the click
        // posted.
        BuyProductJobsTest.submitAndPay(submit, false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent transactions = nextStarted();
        assertEquals(UserTransactionActivity.class.getName(), transactions.getComponent().getClassName());
        assertEquals(0, transactions.getIntExtra("transaction_page_index", -1));

        // The newest transaction is the last row. The store keeps numbers as Long, so status is
        // compared with 0L; an int 0 would box to Integer and fail equals.
        List<Map<String, Object>> trans = TestBackend.store().table("transactions");
        Map<String, Object> made = trans.get(trans.size() - 1);
        assertEquals("20002", made.get("order_id"));
        assertEquals("1003", made.get("to_uid"));
        assertEquals(0L, made.get("status"));
    }

    @Test
    public void likedOnceAndPaidResellOpensPaidTab() throws Exception {
        TestBackend.reset();
        JobTestSupport.loginAs("13800000002");
        // 1002 already liked 20002: the label says so and a tap sends nothing
        ResellDetailActivity detail = open("20002");
        // 1002 is already among 20002's praisers, so the label starts as Love. The toast is
        // asserted right after the click with no wait, which shows the tap answers locally without
        // a request.
        assertEquals("Love", text(detail, R.id.tv_like));
        detail.findViewById(R.id.iv_like).performClick();
        assertEquals("您已赞", ShadowToast.getTextOfLatestToast());

        // 1001 has an address; the price includes the postage; paid: 待发货
        JobTestSupport.loginAs("13800000001");
        // User 1001 already has an address, so no address step is needed, and the total of ¥
        // 5220.00 includes postage.
        SubmitResellActivity submit = BuyProductJobsTest.buyFrom(open("20006"), SubmitResellActivity.class);
        assertEquals("¥ 5220.00", text(submit, R.id.user_actual_pay));
        // Passing true pays the order. The paid order opens the transactions screen at page index
        // 1 instead of 0, and the submit screen finishes.
        BuyProductJobsTest.submitAndPay(submit, true);
        assertEquals(submit.getString(R.string.pay_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, nextStarted().getIntExtra("transaction_page_index", -1));
        assertTrue(submit.isFinishing());
    }
}
