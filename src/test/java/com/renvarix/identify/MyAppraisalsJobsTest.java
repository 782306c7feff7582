/*
 * Robolectric tests drive the appraisal list screen as a logged-in user: opening each status list
 * from the user tab of MainActivity2, the failure and empty-page paths, and the row actions on
 * unpaid and reselling orders. Each test starts from TestBackend.reset() and loginAs. shownPage
 * finds the fragment the ViewPager currently shows, and row renders list items straight from the
 * adapter. A changed backend address or a forced reply is always followed by TestBackend.start()
 * in a finally block, so later steps and tests talk to the normal backend again.
 */
package com.renvarix.identify;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.mtui.activity.MainActivity2;
import com.renvarix.identify.mtui.activity.OrderStatusDetailActivity;
import com.renvarix.identify.mtui.activity.ResellDetailActivity;
import com.renvarix.identify.mtui.activity.ResellEditActivity;
import com.renvarix.identify.mtui.activity.UserIdentifyActivity;
import com.renvarix.identify.mtui.activity.UserPayActivity;
import com.renvarix.identify.mtui.fragment.UserIdentifyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My appraisals (UserIdentifyActivity) opened from 我的, one list per status. */
@RunWith(RobolectricTestRunner.class)
public class MyAppraisalsJobsTest {

    /** Opens 我的 and taps the entry with that id; returns the list screen it starts. */
    private static UserIdentifyActivity openFromUserTab(int entryId) {
        // setup() takes the main screen through create, start and resume. Idling the main looper
        // after the tab tap lets queued main-thread work from the switch run before the entry view
        // is looked up and clicked.
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        main.findViewById(R.id.tv_user).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(entryId).performClick();
        // The entry tap may start other activities first, so intents are taken in order and
        // skipped until one targets UserIdentifyActivity. The loop also stops if the queue runs
        // out.
        Intent open = JobTestSupport.nextStarted();
        while (open != null && !UserIdentifyActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = JobTestSupport.nextStarted();
        }
        // Robolectric only records the started intent and does not launch it, so the list screen
        // is built from that same intent to receive its extras.
        return Robolectric.buildActivity(UserIdentifyActivity.class, open).setup().get();
    }

    /** The page the screen shows. */
    private static UserIdentifyFragment shownPage(UserIdentifyActivity screen) {
        // Idling first lets the pager attach its fragments before the current page and its
        // fragment are read.
        ShadowLooper.idleMainLooper();
        int page = ((android.support.v4.view.ViewPager) screen.findViewById(R.id.vp_identify)).getCurrentItem();
        // FragmentPagerAdapter tags each fragment "android:switcher:<pager id>:<position>", so
        // page 1 is found under the tag ending in ":1".
        return (UserIdentifyFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_identify + ":" + page);
    }

    /** The list on the page the screen shows. */
    private static ListView shownList(UserIdentifyActivity screen) {
        return (ListView) shownPage(screen).getView().findViewById(R.id.lv_base_pager);
    }

    /**
     * Passing a null convertView makes the adapter build a new row from its current data on every
     * call. That is why tests call row again after a change instead of reusing an earlier view.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Looks up a backend order record by or_id, using the lookup helper in
     * AppraisalDetailJobsTest.
     */
    private static Map<String, Object> order(String id) {
        return AppraisalDetailJobsTest.record("orders", "or_id", id);
    }

    /**
     * Presses the positive button of the most recently shown alert dialog, so it only makes sense
     * right after a tap that opens a confirmation.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void eachEntryOfMyOpensItsStatusList() throws Exception {
        TestBackend.reset();
        JobTestSupport.loginAs("13800000001");
        // entries and shown are paired by index. For example, i = 2 opens rl_not_pay, which should
        // list exactly one row, "ID: 20003", with status 待付款.
        int[] entries = {R.id.tv_identifying, R.id.rl_finish, R.id.rl_not_pay, R.id.rl_reselling};
        String[][] shown = {{"20004", "鉴定中"}, {"20001", "已完成"}, {"20003", "待付款"}, {"20002", "转卖中"}};
        for (int i = 0; i < entries.length; i++) {
            ListView list = shownList(openFromUserTab(entries[i]));
            // The list fills asynchronously, so the test waits for any row before asserting there
            // is exactly one.
            JobTestSupport.waitUntil(() -> list.getAdapter().getCount() > 0);
            assertEquals(1, list.getAdapter().getCount());
            assertEquals("ID: " + shown[i][0], text(row(list, 0), R.id.tv_order_id));
            assertEquals(shown[i][1], text(row(list, 0), R.id.tv_identifyed));
        }
    }

    @Test
    public void failedFirstPageShowsFailedViewAndPageWithoutListKeepsRows() throws Exception {
        TestBackend.reset();
        JobTestSupport.loginAs("13800000001");
        // Page index 1 opens the screen directly on the finished list, without going through the
        // main screen.
        Intent finished = new Intent().putExtra("identify_page_index", 1);
        // a network failure and an error reply on the first page
        for (String reply : new String[]{null, "{\"error\":true,\"message\":\"服务器繁忙\"}"}) {
            try {
                // A null reply means a network failure, forced by pointing BASE_URL at port 1 on
                // the loopback address. Otherwise every request is answered with the given error
                // JSON.
                if (reply == null) NetConstant.BASE_URL = "http://127.0.0.1:1/";
                else TestBackend.answerEveryRequestWith(reply);
                View page = shownPage(Robolectric.buildActivity(UserIdentifyActivity.class, finished).setup().get()).getView();
                JobTestSupport.waitUntil(() -> page.findViewById(R.id.tv_base_load_failed).getVisibility() == View.VISIBLE);
                // Once the failure view is shown, the loading view must be hidden, so the two
                // never appear together.
                assertEquals(View.GONE, page.findViewById(R.id.ll_base_loading).getVisibility());
            } finally {
                TestBackend.start();
            }
        }

        // a next page answered without a data list
        UserIdentifyFragment page = shownPage(Robolectric.buildActivity(UserIdentifyActivity.class, finished).setup().get());
        ListView list = (ListView) page.getView().findViewById(R.id.lv_base_pager);
        // The first page loads normally with one row before the next-page reply is replaced.
        JobTestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
        SwipyRefreshLayout pull = (SwipyRefreshLayout) page.getView().findViewById(R.id.srl_base_pager);
        try {
            TestBackend.answerEveryRequestWith("{\"error\":false,\"message\":\"\"}");
            // The refreshing flag is set by hand before onRefresh, so the wait below passes only
            // after the load clears it. Without this, !isRefreshing would be true at once and the
            // test would not wait.
            pull.setRefreshing(true);
            page.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
            JobTestSupport.waitUntil(() -> !pull.isRefreshing());
        } finally {
            TestBackend.start();
        }
        // A next page that has no data list must leave the one row that was already loaded.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void unpaidOrderPaysOrIsDeleted() throws Exception {
        TestBackend.reset();
        JobTestSupport.loginAs("13800000001");
        UserIdentifyActivity screen = openFromUserTab(R.id.rl_not_pay);
        ListView list = shownList(screen);
        JobTestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
        View row = row(list, 0);
        // The price is shown as "¥ 30", while the pay screen gets the bare "30" in
        // identify_method_prices.
        assertEquals("¥ 30", text(row, R.id.tv_order_price));

        row.findViewById(R.id.tv_order_pay).performClick();
        // getNextStartedActivity removes the intent from the queue, so the later row tap is
        // checked against its own intent.
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("20003", pay.getStringExtra("goods_id"));
        assertEquals("普通鉴定", pay.getStringExtra("identify_method"));
        assertEquals("30", pay.getStringExtra("identify_method_prices"));
        // Tapping the row itself, rather than the pay button, opens the order status detail.
        row.performClick();
        assertEquals(OrderStatusDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        row.findViewById(R.id.tv_order_delete).performClick();
        assertEquals("确定删除吗？删除后不可恢复！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        // Deleting the only unpaid order empties the list, which then becomes GONE. The backend
        // record is also checked to be removed.
        JobTestSupport.waitUntil(() -> list.getVisibility() == View.GONE);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppraisalDetailJobsTest.recordOrNull("orders", "or_id", "20003") == null);
    }

    @Test
    public void resellingOrderGoesDownUpAndIsCancelled() throws Exception {
        TestBackend.reset();
        JobTestSupport.loginAs("13800000001");
        UserIdentifyActivity screen = openFromUserTab(R.id.rl_reselling);
        ListView list = shownList(screen);
        JobTestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
        row(list, 0).performClick();
        assertEquals(ResellDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // A published resell row is labelled 下架 and hides the cancel action.
        assertEquals("下架", text(row(list, 0), R.id.tv_order_delete));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_resell_cancel).getVisibility());

        row(list, 0).findViewById(R.id.tv_order_delete).performClick();
        // The row is rendered again on each check, so the wait ends when the adapter data shows
        // the taken-down state (上架). The order's re_is_publish then reads "0".
        JobTestSupport.waitUntil(() -> "上架".equals(text(row(list, 0), R.id.tv_order_delete)));
        assertEquals("0", order("20002").get("re_is_publish"));
        assertEquals("下架成功", ShadowToast.getTextOfLatestToast());

        // Only a taken-down resell shows the cancel action. Cancelling it after confirmation
        // empties the reselling list.
        View down = row(list, 0);
        assertEquals(View.VISIBLE, down.findViewById(R.id.tv_resell_cancel).getVisibility());
        down.findViewById(R.id.tv_resell_cancel).performClick();
        confirm();
        JobTestSupport.waitUntil(() -> list.getVisibility() == View.GONE);
        // After the cancel, the order's identifyed is "1" and re_is_publish is "10".
        assertEquals("1", order("20002").get("identifyed"));
        assertEquals("10", order("20002").get("re_is_publish"));

        // in 已完成 the cancelled resell can't be resold; 20001 can
        ListView done = shownList(openFromUserTab(R.id.rl_finish));
        // The finished list now holds two orders: 20001 and the cancelled resell 20002. They are
        // matched by id text because row order is not assumed.
        JobTestSupport.waitUntil(() -> done.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            View row = row(done, i);
            // The label is read from the same detached row after the tap. For 20002 the tap only
            // shows a 已取消 toast, while for 20001 it opens ResellEditActivity with order_id 20001.
            row.findViewById(R.id.tv_order_delete).performClick();
            if (text(row, R.id.tv_order_id).endsWith("20002")) {
                assertEquals("转卖取消", text(row, R.id.tv_order_delete));
                assertEquals("已取消", ShadowToast.getTextOfLatestToast());
            } else {
                assertEquals("一键转卖", text(row, R.id.tv_order_delete));
                Intent resell = JobTestSupport.nextStarted();
                assertEquals(ResellEditActivity.class.getName(), resell.getComponent().getClassName());
                assertEquals("20001", resell.getStringExtra("order_id"));
            }
        }
    }
}
