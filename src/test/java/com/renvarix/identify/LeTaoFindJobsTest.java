/*
 * Covers the 乐淘 and 发现 tabs of MainActivity2 against the test backend. openTab waits until the app
 * has set AppConstant.recommendProductController from the backend's reply before switching tabs,
 * because that flag decides whether the tab lists products or recommended orders. list waits for a
 * list to reach a count and lays the window out so its rows have view holders; tapRow clicks one
 * of those rows.
 */
package com.renvarix.identify;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.renvarix.identify.constant.AppConstant;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.mtui.activity.LoginActivity;
import com.renvarix.identify.mtui.activity.MainActivity2;
import com.renvarix.identify.mtui.activity.ResellDetailActivity;
import com.renvarix.identify.mtui.activity.SellDetailActivity;
import com.renvarix.identify.mtui.activity.WebViewActivity;
import com.renvarix.identify.mtui.fragment.FindFragment;
import com.renvarix.identify.mtui.fragment.ProductFragment;
import com.renvarix.identify.mtui.fragment.ResellFragment;
import com.renvarix.identify.utils.UserInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.renvarix.identify.JobTestSupport.nextStarted;
import static com.renvarix.identify.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The 乐淘 tab (products or recommended orders, resells) and the 发现 tab. */
@RunWith(RobolectricTestRunner.class)
public class LeTaoFindJobsTest {

    /** MainActivity2 after the stand-in's count reply, switched to the given tab. */
    static MainActivity2 openTab(int tab) {
        // -1 marks the flag as not yet answered. The field is static and keeps its value from the
        // previous test, so resetting it is what makes the wait below mean anything.
        AppConstant.recommendProductController = -1;
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        waitUntil(() -> AppConstant.recommendProductController != -1);
        main.findViewById(tab).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The list once it holds the count, laid out so its rows exist. */
    static RecyclerView list(Activity screen, int id, int count) {
        RecyclerView list = (RecyclerView) screen.findViewById(id);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        // Without measuring and laying out at 480x800, no holders are attached and
        // findViewHolderForAdapterPosition returns null.
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return list;
    }

    static void tapRow(RecyclerView list, int position) {
        // Works only for rows that list has laid out; a row outside the 800-pixel window has no
        // holder, and this line then throws a NullPointerException.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void leTaoShowsProductsAndResellsAndOpensTheirDetails() throws Exception {
        TestBackend.reset();
        JobTestSupport.loginAs("13800000001");
        MainActivity2 main = openTab(R.id.tv_tao);
        // the stand-in's flag says products: products on sale (newest first), then the resells
        RecyclerView products = list(main, R.id.rv_product_list, 2);
        tapRow(products, 0);
        Intent detail = nextStarted();
        assertEquals(SellDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(304, detail.getIntExtra("product_id", -1));

        RecyclerView resells = list(main, R.id.rv_recommend_list, 2);
        // Row 1 is the second resell, order 20002.
        tapRow(resells, 1);
        detail = nextStarted();
        assertEquals(ResellDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("20002", detail.getStringExtra("order_id"));

        // the pages belong to the tab: leaving it leaves none of them in the screen's manager
        main.findViewById(R.id.tv_home).performClick();
        ShadowLooper.idleMainLooper();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof ProductFragment || f instanceof ResellFragment);
        }
    }

    @Test
    public void leTaoRecommendsOrdersLoginFirstAndPages() throws Exception {
        TestBackend.reset();
        JobTestSupport.loginAs("13800000001");
        // flag 0: the first page lists the recommended orders (shown ones)
        TestBackend.store().table("app").get(0).put("recommendProduct", 0L);
        MainActivity2 main = openTab(R.id.tv_tao);
        RecyclerView orders = list(main, R.id.rv_recommend_list, 6);
        // logged out: a card opens login
        UserInfoUtils.logOut(main);
        tapRow(orders, 0);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(main.getString(R.string.user_not_login), ShadowToast.getTextOfLatestToast());

        // paging: with 12 products on sale, scrolling to the end appends the second page
        JobTestSupport.loginAs("13800000001");
        // Flag 1 switches back to products. Ten copies of the first product with ids 400 to 409
        // make 12 on sale, more than one page of 10.
        TestBackend.store().table("app").get(0).put("recommendProduct", 1L);
        List<Map<String, Object>> products = TestBackend.store().table("products");
        for (int i = 0; i < 10; i++) {
            Map<String, Object> copy = new LinkedHashMap<>(products.get(0));
            copy.put("pro_id", 400L + i);
            products.add(copy);
        }
        // A fresh activity is built so the new flag is read again through openTab.
        main = openTab(R.id.tv_tao);
        RecyclerView grid = list(main, R.id.rv_product_list, 10);
        // scrollToPosition only takes effect on the next layout, so list lays the grid out again
        // before the idle scroll event is fired through reflection. The second page then raises
        // the count from 10 to 12.
        grid.scrollToPosition(9);
        list(main, R.id.rv_product_list, 10);
        Method idle = RecyclerView.class.getDeclaredMethod("dispatchOnScrollStateChanged", int.class);
        idle.setAccessible(true);
        idle.invoke(grid, RecyclerView.SCROLL_STATE_IDLE);
        list(main, R.id.rv_product_list, 12);
    }

    @Test
    public void findShowsArticlesAndOpensTheirPage() throws Exception {
        TestBackend.reset();
        JobTestSupport.loginAs("13800000003");
        MainActivity2 main = openTab(R.id.tv_find);
        RecyclerView articles = list(main, R.id.rv_webs_list, 3);
        // The first row's title confirms the order of the three articles in the backend's webs
        // table.
        assertEquals("瓷器鉴定入门", ((TextView) articles.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_web_title)).getText().toString());
        tapRow(articles, 1);
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page URL is the base address plus the article's path, so only its ending is checked.
        assertTrue(page.getStringExtra("web_url").endsWith("/jsp/jade_intro.jsp"));
        assertEquals("和田玉的真假辨别", page.getStringExtra("web_title"));

        // a pull-down that cannot reach the server: the spinner stops and the network tip shows
        SwipyRefreshLayout refresh = (SwipyRefreshLayout) main.findViewById(R.id.srl_webs);
        // Points requests at a local port where no connection is expected to succeed. The static
        // URL is restored in finally because later tests share it.
        NetConstant.BASE_URL = "http://127.0.0.1:1/";
        try {
            refresh.setRefreshing(true);
            ((FindFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_container))
                    .onRefresh(SwipyRefreshLayoutDirection.TOP);
            waitUntil(() -> !refresh.isRefreshing());
        } finally {
            TestBackend.start();
        }
        // After the failed pull, the no-data view is shown over the list.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_no_data).getVisibility());

        // no articles: the no-data view
        TestBackend.store().table("webs").clear();
        main = openTab(R.id.tv_find);
        View noData = main.findViewById(R.id.ll_no_data);
        waitUntil(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals("请检查您的网络", ((TextView) main.findViewById(R.id.tv_no_data_tip)).getText().toString());
    }
}
