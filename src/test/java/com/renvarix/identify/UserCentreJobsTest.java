/*
 * Tests the 我的 tab of MainActivity2. Logged out, every entry sends the user to login with a toast.
 * Logged in, the tab shows account values and each entry opens its own screen, and the daily
 * sign-in can be used only once a day. ENTRIES and SCREENS are parallel: the view at index i must
 * open SCREENS[i], so both arrays must keep the same order and length, 17 each. userTab() builds
 * the home screen and selects the tab, then drains the intents that were started so each test sees
 * only those its own taps start.
 */
package com.renvarix.identify;

import android.content.Intent;
import android.widget.TextView;

import com.renvarix.identify.mtui.activity.CollectionActivity;
import com.renvarix.identify.mtui.activity.CommentActivity;
import com.renvarix.identify.mtui.activity.InviteActivity;
import com.renvarix.identify.mtui.activity.LoginActivity;
import com.renvarix.identify.mtui.activity.MainActivity2;
import com.renvarix.identify.mtui.activity.MyStoreActivity;
import com.renvarix.identify.mtui.activity.SettingActivity;
import com.renvarix.identify.mtui.activity.UserEarningsActivity;
import com.renvarix.identify.mtui.activity.UserFeedBackCommitActivity;
import com.renvarix.identify.mtui.activity.UserIdentifyActivity;
import com.renvarix.identify.mtui.activity.UserPrivateInfoActivity;
import com.renvarix.identify.mtui.activity.UserRechargeSelectActivity;
import com.renvarix.identify.mtui.activity.UserSubActivity;
import com.renvarix.identify.mtui.activity.UserTransactionActivity;
import com.renvarix.identify.mtui.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The user centre tab (我的) of the home screen, logged out and logged in, and the daily sign-in. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreJobsTest {

    /**
     * Four entries lead to UserIdentifyActivity and two to WebViewActivity, so the order, not the
     * class alone, ties each view to its screen.
     */
    private static final int[] ENTRIES = {R.id.sdv_head_img, R.id.ll_account_setting, R.id.rl_not_pay, R.id.tv_identifying,
            R.id.rl_finish, R.id.rl_reselling, R.id.ll_collection, R.id.ll_enquiry, R.id.ll_comments, R.id.ll_account_invite,
            R.id.ll_identify_notice, R.id.ll_join_us, R.id.ll_feedback, R.id.ll_account_recharge, R.id.ll_account_earnings,
            R.id.ll_store, R.id.ll_deal};
    private static final Class<?>[] SCREENS = {UserPrivateInfoActivity.class, SettingActivity.class, UserIdentifyActivity.class,
            UserIdentifyActivity.class, UserIdentifyActivity.class, UserIdentifyActivity.class, CollectionActivity.class,
            UserSubActivity.class, CommentActivity.class, InviteActivity.class, WebViewActivity.class, WebViewActivity.class,
            UserFeedBackCommitActivity.class, UserRechargeSelectActivity.class, UserEarningsActivity.class,
            MyStoreActivity.class, UserTransactionActivity.class};

    /** The home screen with its 我的 tab chosen. */
    static MainActivity2 userTab() {
        // start() without reset(), so the tab talks to the backend in whatever state the test left
        // it.
        TestBackend.start();
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        main.findViewById(R.id.tv_user).performClick();
        ShadowLooper.idleMainLooper();
        while (JobTestSupport.nextStarted() != null) ;
        return main;
    }

    private static String text(MainActivity2 main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedOutShowsZerosAndEveryEntrySendsToLogin() {
        MainActivity2 main = userTab();
        assertEquals(main.getString(R.string.no_registered_account), text(main, R.id.tv_nick_name));
        // With no user logged in, every counter shows "0".
        for (int id : new int[]{R.id.tv_point, R.id.tv_user_account_balance, R.id.tv_user_earnings, R.id.tv_enquiry, R.id.tv_comments}) {
            assertEquals("0", text(main, id));
        }
        for (int id : ENTRIES) {
            main.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), JobTestSupport.nextStarted().getComponent().getClassName());
            // Each logged-out tap must both open LoginActivity and show user_not_login.
            assertEquals(main.getString(R.string.user_not_login), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void loggedInShowsStandInAccountAndEntriesOpenTheirScreens() throws Exception {
        TestBackend.reset();
        JobTestSupport.loginAs("13800000001");
        MainActivity2 main = userTab();
        // 50 points is the sign that the account reply has arrived. The collection count comes
        // from a separate request, so it gets its own wait.
        JobTestSupport.waitUntil(() -> "50".equals(text(main, R.id.tv_point)));
        assertEquals("张三", text(main, R.id.tv_nick_name));
        assertEquals("100", text(main, R.id.tv_user_account_balance));
        assertEquals("12.50", text(main, R.id.tv_user_earnings));
        JobTestSupport.waitUntil(() -> "1".equals(text(main, R.id.tv_my_collection)));
        for (int i = 0; i < ENTRIES.length; i++) {
            main.findViewById(ENTRIES[i]).performClick();
            Intent next = JobTestSupport.nextStarted();
            assertEquals(SCREENS[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void signInAddsOneCoinOnceADayAndOpensInvite() throws Exception {
        TestBackend.reset();
        JobTestSupport.loginAs("13800000001");
        MainActivity2 main = userTab();
        // Both the 签到 label and the 50 points must be shown before tapping; otherwise the tap
        // could run before the account state is known.
        JobTestSupport.waitUntil(() -> "签到".equals(text(main, R.id.tv_gubi_tx)) && "50".equals(text(main, R.id.tv_point)));
        // The tap opens InviteActivity at once, while the sign-in request adds one coin, 50 to 51,
        // toasts 古币 +1, and changes the label to 赚古币.
        main.findViewById(R.id.ll_sign_in).performClick();
        assertEquals(InviteActivity.class.getName(), JobTestSupport.nextStarted().getComponent().getClassName());
        JobTestSupport.waitUntil(() -> "古币 +1".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("51", text(main, R.id.tv_point));
        assertEquals("赚古币", text(main, R.id.tv_gubi_tx));
        // users row 0 is user 1001, and the store keeps its integral as the Long 51.
        Map<String, Object> user = TestBackend.store().table("users").get(0);
        assertEquals(51L, user.get("u_integral"));

        // the same day: no second sign-in is offered, and a tap only opens the invite screen
        MainActivity2 again = userTab();
        JobTestSupport.waitUntil(() -> "51".equals(text(again, R.id.tv_point)));
        assertEquals("赚古币", text(again, R.id.tv_gubi_tx));
        again.findViewById(R.id.ll_sign_in).performClick();
        assertEquals(InviteActivity.class.getName(), JobTestSupport.nextStarted().getComponent().getClassName());
        // Idling lets any work the tap posted run, so an unchanged 51 shows that no second coin
        // was given.
        ShadowLooper.idleMainLooper();
        assertEquals(51L, user.get("u_integral"));
    }
}
