/*
 * Exercises SellDetailActivity for a product id. open builds it and waits until the product name
 * appears, text reads a label, and menu taps the title-bar button and clicks a row of the ListView
 * inside the popup that button shows. The first test covers the fields, the banner gallery, the
 * collection toast, following the seller with a failed and then a working request, and the three
 * menu rows. The second covers the checks that stop a follow: no login, no loaded product, and
 * following your own product.
 */
package com.renvarix.identify;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.mtui.activity.LoginActivity;
import com.renvarix.identify.mtui.activity.MainActivity2;
import com.renvarix.identify.mtui.activity.PhotoGalleryActivity;
import com.renvarix.identify.mtui.activity.SellDetailActivity;
import com.renvarix.identify.mtui.activity.UserFeedBackCommitActivity;
import com.renvarix.identify.mtui.dialog.LookKefuDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.bingoogolapple.bgabanner.BGABanner;

import static com.renvarix.identify.JobTestSupport.nextStarted;
import static com.renvarix.identify.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product detail (SellDetailActivity) as the 乐淘 grid opens it. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailJobsTest {

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The detail of a product once the stand-in's reply is shown. */
    static SellDetailActivity open(int productId) {
        SellDetailActivity detail = Robolectric.buildActivity(SellDetailActivity.class,
                new Intent().putExtra("product_id", productId)).setup().get();
        // An empty name means the product reply has not been applied yet.
        waitUntil(() -> text(detail, R.id.tv_sell_name).length() > 0);
        return detail;
    }

    /** Taps a row of the title-bar menu (首页, 客服小蜜, 我要反馈). */
    static void menu(Activity screen, int row) {
        screen.findViewById(R.id.tv_right).performClick();
        // The popup content is a ViewGroup whose child at index 1 is the menu list; row indexes
        // follow the order in the doc comment, 0 home, 1 service, 2 feedback.
        ViewGroup content = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) content.getChildAt(1)).performItemClick(null, row, row);
    }

    /**
     * The gallery extra is read from a Serializable as List<String>, which needs an unchecked
     * cast.
     */
    @SuppressWarnings("unchecked")
    @Test
    public void productDetailShowsGalleryFollowAndMenu() throws Exception {
        TestBackend.reset();
        JobTestSupport.loginAs("13800000001");
        SellDetailActivity detail = open(301);
        assertEquals("和田玉手镯", text(detail, R.id.tv_sell_name));
        assertEquals("2600.00", text(detail, R.id.tv_price));
        assertEquals("李四", text(detail, R.id.tv_store_name));
        assertEquals("企业认证", text(detail, R.id.tv_person_approve));

        // the second banner image opens the gallery at that image
        View root = detail.getWindow().getDecorView();
        // Robolectric does not lay views out by itself, so the decor view is measured and laid out
        // at 480×800 to give the banner a size before its second page is selected and clicked.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        BGABanner banner = (BGABanner) detail.findViewById(R.id.banner_main_accordion);
        banner.setCurrentItem(1);
        banner.getItemView(1).performClick();
        Intent gallery = nextStarted();
        assertEquals(PhotoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery gets both banner URLs and index 1 of the page tapped; the default -1 would
        // show that the extra was missing.
        assertEquals(2, ((List<String>) gallery.getSerializableExtra("home_banner_img_urls")).size());
        assertEquals(1, gallery.getIntExtra("home_banner_img_index", -1));

        // 收藏 is not open for a temporary resale
        detail.findViewById(R.id.tv_sell_collection).performClick();
        assertEquals("临时转卖，暂未开通店铺", ShadowToast.getTextOfLatestToast());

        // a follow that cannot reach the server says so and puts the label back; then follow the seller
        NetConstant.BASE_URL = "http://127.0.0.1:1/";
        // With BASE_URL pointing at an address that cannot answer, the follow request times out
        // and the label goes back to its unfollowed text.
        try {
            detail.findViewById(R.id.tv_attention).performClick();
            waitUntil(() -> detail.getString(R.string.time_out).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Puts the backend address back even if the wait fails.
            TestBackend.start();
        }
        assertEquals("+ 关注", text(detail, R.id.tv_attention));
        detail.findViewById(R.id.tv_attention).performClick();
        waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已关注", text(detail, R.id.tv_attention));
        // The first users row now lists 1002 among its follows, which shows the request reached
        // the backend.
        assertTrue(((List<?>) TestBackend.store().table("users").get(0).get("follows")).contains("1002"));

        // the menu: feedback, service, home
        menu(detail, 2);
        // Row 2 starts the feedback screen.
        assertEquals(UserFeedBackCommitActivity.class.getName(), nextStarted().getComponent().getClassName());
        menu(detail, 1);
        // Row 1 shows the service dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LookKefuDialog);
        // Row 0 goes home: MainActivity2 with intent_action join_home, and the detail screen
        // finishes.
        menu(detail, 0);
        Intent home = nextStarted();
        assertEquals(MainActivity2.class.getName(), home.getComponent().getClassName());
        assertEquals("join_home", home.getStringExtra("intent_action"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void followNeedsLoginLoadedDetailAndAnotherSeller() throws Exception {
        TestBackend.reset();
        SellDetailActivity detail = open(301);
        // With no one logged in, follow sends the user to LoginActivity along with a not-logged-in
        // toast.
        detail.findViewById(R.id.tv_attention).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(detail.getString(R.string.user_not_login), ShadowToast.getTextOfLatestToast());

        JobTestSupport.loginAs("13800000002");
        // no product id: nothing loaded
        SellDetailActivity empty = Robolectric.buildActivity(SellDetailActivity.class).setup().get();
        // Built without product_id, the screen has nothing loaded, and follow answers with the
        // no-network toast.
        empty.findViewById(R.id.tv_attention).performClick();
        assertEquals(empty.getString(R.string.cannot_connect_network), ShadowToast.getTextOfLatestToast());

        // 1002 sells 301: following yourself is refused before any request
        detail = open(301);
        // The refusal toast appears and the second users row still follows only 1001, so no follow
        // was stored.
        detail.findViewById(R.id.tv_attention).performClick();
        assertEquals(detail.getString(R.string.resell_attention_myself), ShadowToast.getTextOfLatestToast());
        assertEquals("[1001]", TestBackend.store().table("users").get(1).get("follows").toString());
    }
}
