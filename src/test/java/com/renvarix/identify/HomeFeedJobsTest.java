/*
 * Drives the home feed in MainActivity2 against the test backend: the banner header, the paged
 * order grid, pull-to-refresh, the next page loaded at the bottom, and the screens a tap opens.
 * openHome builds the activity and keeps its grid, and waitForCount pumps until the adapter holds
 * a given count. cells and dates bind every cell off-screen, so the shown dates can be compared
 * with publicDates, which derives the expected order from the backend's orders table.
 * addPublicOrder grows that table before the screen loads, so that a second page exists.
 */
package com.renvarix.identify;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.domain.OrderListResponse;
import com.renvarix.identify.mtui.activity.LoginActivity;
import com.renvarix.identify.mtui.activity.MainActivity2;
import com.renvarix.identify.mtui.activity.OrderDetailActivity;
import com.renvarix.identify.mtui.activity.ResellDetailActivity;
import com.renvarix.identify.mtui.activity.SellDetailActivity;
import com.renvarix.identify.mtui.activity.WebViewActivity;
import com.renvarix.identify.mtui.fragment.HomeFragment;
import com.renvarix.identify.server.stub.BackendStub;
import com.renvarix.identify.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.bingoogolapple.bgabanner.BGABanner;

import static org.junit.Assert.assertEquals;

/** The public feed HomeFragment (banners, order grid, refresh, paging, taps). */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedJobsTest {

    /**
     * Set by openHome and read by every helper below, so each test must call openHome first.
     */
    private MainActivity2 mMain;
    private RecyclerView mList;

    private ActivityController<MainActivity2> openHome() {
        ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup();
        mMain = controller.get();
        // When banners exist, the grid's adapter counts the banner header as its first item, so
        // the expected counts below are one more than the number of orders.
        mList = (RecyclerView) mMain.findViewById(R.id.rv_order_list);
        return controller;
    }

    /** Lays the grid out scrolled to its last cell and stops scrolling there. */
    private void stopAtBottom() throws Exception {
        View root = mMain.getWindow().getDecorView();
        // Scrolling alone does not lay the list out. Measuring and laying out the window at
        // 480x800 makes the last cell's position real, so the scroll listener can see the bottom.
        mList.scrollToPosition(mList.getAdapter().getItemCount() - 1);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // The private dispatch is called through reflection to fire the idle scroll-state
        // callback, on which the fragment asks for the next page, without a real fling.
        Method idle = RecyclerView.class.getDeclaredMethod("dispatchOnScrollStateChanged", int.class);
        idle.setAccessible(true);
        idle.invoke(mList, RecyclerView.SCROLL_STATE_IDLE);
    }

    private void waitForCount(int count) {
        JobTestSupport.waitUntil(() -> mList.getAdapter().getItemCount() == count);
    }

    /** Binds every cell of the grid, as the list does when it scrolls over them. */
    private List<RecyclerView.ViewHolder> cells() {
        RecyclerView.Adapter adapter = mList.getAdapter();
        List<RecyclerView.ViewHolder> cells = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Creates a fresh holder for each position instead of reading attached views, so cells
            // outside the 480x800 window are bound too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(mList, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            cells.add(holder);
        }
        return cells;
    }

    /** The dates the order cells show, in grid order. */
    private List<String> dates() {
        List<String> dates = new ArrayList<>();
        for (RecyclerView.ViewHolder cell : cells()) {
            TextView date = (TextView) cell.itemView.findViewById(R.id.tv_date);
            // The banner header has no date view and is skipped, which keeps this list aligned
            // with publicDates.
            if (date != null) dates.add(date.getText().toString());
        }
        return dates;
    }

    /** The dates of the stand-in's public orders, newest first. */
    private static List<String> publicDates() {
        List<Long> times = new ArrayList<>();
        for (Map<String, Object> o : TestBackend.store().table("orders")) {
            // Only status "1" and "4" rows count as public orders; rows with any other status must
            // never reach the feed.
            String status = String.valueOf(o.get("identifyed"));
            if (status.equals("1") || status.equals("4")) times.add(Long.parseLong(String.valueOf(o.get("o_create_time"))));
        }
        // Sorts descending to match the grid's newest-first order.
        times.sort((a, b) -> Long.compare(b, a));
        List<String> dates = new ArrayList<>();
        for (Long t : times) dates.add(StringUtils.stampToDateM(String.valueOf(t)));
        return dates;
    }

    /** Copies the public order 20008 under a new id and creation time. */
    private static void addPublicOrder(String id, long createTime) {
        List<Map<String, Object>> orders = TestBackend.store().table("orders");
        // The table's last row serves as the template. A new LinkedHashMap keeps its fields and
        // their order while the id and time are replaced.
        Map<String, Object> copy = new LinkedHashMap<>(orders.get(orders.size() - 1));
        copy.put("or_id", id);
        copy.put("o_create_time", String.valueOf(createTime));
        orders.add(copy);
    }

    @Test
    public void bannersAndPagesOfOrdersRefreshAndNextPage() throws Exception {
        TestBackend.reset();
        // Ten extra orders an hour apart join the six public ones. That makes 16 orders: the first
        // page of 10 plus a second page of 6, which gives counts of 11 and then 17 with the
        // header.
        for (int i = 0; i < 10; i++) addPublicOrder("3000" + i, 1600000000000L + i * 3600000L);
        // the user leaves and comes back while the feed loads: banners and page 1 come twice
        synchronized (BackendStub.class) {
            openHome().pause().resume();
        }
        // banner header + the first page of 10
        waitForCount(11);
        // Pumps another 500 ms after the count is reached so the duplicated replies also arrive.
        // The dates must still be exactly the first 10, so the repeated page 1 did not pile up in
        // the grid.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(publicDates().subList(0, 10), dates());
        // The header shows one view per banner row, and the backend's banner table holds four.
        assertEquals(4, ((BGABanner) cells().get(0).itemView.findViewById(R.id.banner_accordion)).getViews().size());

        // stop scrolling at the last cell: the second page is appended
        stopAtBottom();
        // 17 = header + 16 orders, i.e. the second page adds the remaining 6.
        waitForCount(17);
        assertEquals(publicDates(), dates());

        // pull to refresh: page 1 again, with an order added meanwhile at its top
        addPublicOrder("30100", System.currentTimeMillis());
        // Takes the fragment from the container and calls its callback directly, the same entry
        // point a pull-down uses.
        HomeFragment home = (HomeFragment) mMain.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        home.onRefresh(SwipyRefreshLayoutDirection.TOP);
        waitForCount(11);
        assertEquals(publicDates().subList(0, 10), dates());
    }

    @Test
    public void failedRefreshStopsAndFailedPageIsAskedForAgain() throws Exception {
        TestBackend.reset();
        for (int i = 0; i < 10; i++) addPublicOrder("3000" + i, 1600000000000L + i * 3600000L);
        openHome();
        waitForCount(11);
        HomeFragment home = (HomeFragment) mMain.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        SwipyRefreshLayout refresh = (SwipyRefreshLayout) mMain.findViewById(R.id.srl_order);
        try {
            // a pull answered with an error stops the spinner
            TestBackend.answerEveryRequestWith("{\"error\":true,\"message\":\"服务器繁忙\"}");
            refresh.setRefreshing(true);
            home.onRefresh(SwipyRefreshLayoutDirection.TOP);
            JobTestSupport.waitUntil(() -> !refresh.isRefreshing());
            // the second page fails for the network (its failure stops the spinner too)
            NetConstant.BASE_URL = "http://127.0.0.1:1/";
            refresh.setRefreshing(true);
            stopAtBottom();
            JobTestSupport.waitUntil(() -> !refresh.isRefreshing());
        } finally {
            // Restores the backend address even if a wait throws, because later tests read the
            // same static URL.
            TestBackend.start();
        }
        // the next stop at the bottom asks for the second page again
        stopAtBottom();
        // Reaching 17 with all dates in order shows that the failed attempt did not count as
        // loaded: the grid asks for the second page again, not a third.
        waitForCount(17);
        assertEquals(publicDates(), dates());
    }

    @Test
    public void withoutBannersEveryOrderIsShown() {
        TestBackend.reset();
        TestBackend.store().table("banners").clear();
        openHome();
        // With the banners table empty no header is added, so the count is just the six public
        // orders.
        waitForCount(6);
        assertEquals(publicDates(), dates());
    }

    @Test
    public void cellsAndBannersOpenTheirScreensWhenLoggedIn() throws Exception {
        TestBackend.reset();
        openHome();
        // 7 = banner header + 6 public orders.
        waitForCount(7);
        List<RecyclerView.ViewHolder> cells = cells();
        List<? extends View> banners = ((BGABanner) cells.get(0).itemView.findViewById(R.id.banner_accordion)).getViews();

        // logged out: login
        cells.get(1).itemView.performClick();
        assertEquals(LoginActivity.class.getName(), JobTestSupport.nextStarted().getComponent().getClassName());
        banners.get(0).performClick();
        assertEquals(LoginActivity.class.getName(), JobTestSupport.nextStarted().getComponent().getClassName());

        JobTestSupport.loginAs("13800000002");
        cells.get(1).itemView.performClick();
        Intent detail = JobTestSupport.nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The top cell is 20008, the newest public order, and the detail intent carries the whole
        // bean as a serializable extra.
        assertEquals("20008", ((OrderListResponse.DataBean) detail.getSerializableExtra("order_data")).getOr_id());

        // Each banner row names its own target, which the tests below check in turn: an order, a
        // resell, a web page and a product, each passed through a different extra.
        banners.get(0).performClick();
        Intent order = JobTestSupport.nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("20001", order.getStringExtra("order_id"));
        banners.get(1).performClick();
        Intent resell = JobTestSupport.nextStarted();
        assertEquals(ResellDetailActivity.class.getName(), resell.getComponent().getClassName());
        assertEquals("20002", resell.getStringExtra("order_id"));
        banners.get(2).performClick();
        Intent web = JobTestSupport.nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("鉴定须知", web.getStringExtra("web_title"));
        banners.get(3).performClick();
        Intent product = JobTestSupport.nextStarted();
        assertEquals(SellDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(301, product.getIntExtra("product_id", 0));
    }
}
