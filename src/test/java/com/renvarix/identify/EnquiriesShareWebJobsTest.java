/*
 * Covers the user centre's enquiry list, app sharing, the review prompt and the web pages, using
 * the helpers from EarningsJobsTest to log in and open each entry. The enquiry list shows bids
 * others made on the user's orders, one row per bid. The review prompt is found by its dialog type
 * among every shown dialog, because the home screen can show other dialogs too. Pausing and
 * resuming the home screen stands for coming back from another app and makes it refresh the user.
 */
package com.renvarix.identify;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvarix.identify.mtui.activity.DepositActivity;
import com.renvarix.identify.mtui.activity.MainActivity2;
import com.renvarix.identify.mtui.activity.RegisterActivity;
import com.renvarix.identify.mtui.activity.UserSubActivity;
import com.renvarix.identify.mtui.activity.WebViewActivity;
import com.renvarix.identify.mtui.dialog.GoodCommentAlertDialog;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.renvarix.identify.EarningsJobsTest.open;
import static com.renvarix.identify.EarningsJobsTest.openFromUserTab;
import static com.renvarix.identify.EarningsJobsTest.text;
import static com.renvarix.identify.EarningsJobsTest.user;
import static com.renvarix.identify.EarningsJobsTest.userTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Enquiries (UserSubActivity), sharing the app, the review prompt, and the web pages. */
@RunWith(RobolectricTestRunner.class)
public class EnquiriesShareWebJobsTest {

    @Test
    public void enquiriesListTheBidsOnMyItems() throws Exception {
        TestBackend.reset();
        Intent intent = openFromUserTab("13800000001", R.id.ll_enquiry);
        // target_fragment 3 tells UserSubActivity to show its enquiry page.
        assertEquals(3, intent.getIntExtra("target_fragment", 0));
        UserSubActivity enquiries = open(UserSubActivity.class, intent);
        ListView list = (ListView) enquiries.findViewById(R.id.lv_price_query);
        JobTestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
        // A null convertView makes the adapter inflate and fill a fresh row to inspect.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("20001", ((TextView) row.findViewById(R.id.tv_order_number)).getText().toString());
        assertEquals("¥1500", ((TextView) row.findViewById(R.id.tv_user_bid)).getText().toString());
        assertEquals("lisi_wx", ((TextView) row.findViewById(R.id.tv_user_contact)).getText().toString());

        // nobody bid on this user's items
        UserSubActivity none = open(UserSubActivity.class, openFromUserTab("13800000003", R.id.ll_enquiry));
        // With no bids the list stays empty and the no-data tip is shown.
        JobTestSupport.waitUntil(() -> none.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) none.findViewById(R.id.lv_price_query)).getAdapter().getCount());
    }

    @Test
    public void shareAppOpensTheShareBoard() throws Exception {
        openFromUserTab("13800000001", R.id.ll_app_share);
        // The share board is a popup window, tracked by the application's shadow.
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(board.isShowing());
        // Uses the share class's test hook so that the next share reports success.
        ShareAction.setNextShareSucceedsForTest();
        board.getContentView().findViewById(R.id.tv_share_wx_friend).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // sLastShare holds the last share sent, so its text and target address can be checked.
        assertEquals("古玩鉴宝app: 选一件，终一件，伴您一生~", ShareAction.sLastShare.getText());
        assertEquals("https://sj.qq.com/myapp/detail.htm?apkName=com.renvarix.identify",
                ShareAction.sLastShare.getTargetUrl());
        // A finished share closes the board.
        assertFalse(board.isShowing());
    }

    /** The last review prompt shown, or null (the home screen's update dialog may show too). */
    private static Dialog reviewPrompt() {
        Dialog prompt = null;
        // Keeps the last matching dialog in the order they were shown, so a prompt shown again is
        // the one returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog instanceof GoodCommentAlertDialog) prompt = dialog;
        return prompt;
    }

    private static Dialog waitForReviewPrompt() {
        JobTestSupport.waitUntil(() -> reviewPrompt() != null);
        return reviewPrompt();
    }

    @Test
    public void reviewPromptGoesToStoreAndReports() throws Exception {
        TestBackend.reset();
        ActivityController<MainActivity2> main = userTab("13800000001");
        waitForReviewPrompt().findViewById(R.id.tv_ok).performClick();
        Intent market = JobTestSupport.nextStarted();
        // The OK button opens the app store page for this app's package.
        assertEquals("market://details?id=com.renvarix.identify", market.getDataString());
        // back from the store: the review is reported
        main.pause().resume();
        JobTestSupport.waitUntil(() -> "感谢好评，古币+10".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", user("1001").get("u_evaluate"));
    }

    @Test
    public void reviewPromptOnlyWhenAskedAndNotDeclined() throws Exception {
        TestBackend.reset();
        // "not now": no prompt on the next visit
        ActivityController<MainActivity2> main = userTab("13800000003");
        Dialog prompt = waitForReviewPrompt();
        prompt.findViewById(R.id.tv_cancel).performClick();
        // The store value is changed to 7 so that the refresh after resume can be seen on screen.
        user("1003").put("u_integral", 7L); // to see the next reply arrive
        main.pause().resume();
        JobTestSupport.waitUntil(() -> text(main.get(), R.id.tv_point).equals("7"));
        // The declined prompt stays closed and no new prompt was shown, so the latest prompt is
        // still the same dialog.
        assertFalse(prompt.isShowing());
        assertEquals(prompt, reviewPrompt());
        // the stand-in's flag is off for this user (who has also reviewed)
        ShadowDialog.reset();
        // ShadowDialog.reset() cleared the dialog history, so the null below means this user got
        // no prompt at all.
        MainActivity2 other = userTab("13800000002").get();
        // A points value of 120 shows that the user reply was handled before checking for the
        // prompt.
        JobTestSupport.waitUntil(() -> text(other, R.id.tv_point).equals("120"));
        assertNull(reviewPrompt());
    }

    private static void assertWebPage(Intent intent, String title, String url) {
        WebViewActivity page = open(WebViewActivity.class, intent);
        assertEquals(title, text(page, R.id.tv_title));
        // The WebView shadow records the last URL loaded into the page's content view.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl());
    }

    @Test
    public void webPagesOpenWithTitleAndAddress() throws Exception {
        assertWebPage(openFromUserTab("13800000001", R.id.ll_identify_notice), "鉴定须知",
                "http://www.identify-server.example:8081/IdentifyServer/jsp/identify_notice.jsp");
        assertWebPage(openFromUserTab("13800000001", R.id.ll_join_us), "业务合作",
                "http://www.identify-server.example:8081/IdentifyServer/jsp/guwanJoin.jsp");
        // The register and deposit screens open the same web page screen from links on their own
        // screens.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.tv_agreement).performClick();
        assertWebPage(JobTestSupport.nextStarted(), "用户协议",
                "http://www.appraisal-host.example:8081/IdentifyServer/jsp/agreement.jsp");
        DepositActivity deposit = Robolectric.buildActivity(DepositActivity.class).setup().get();
        deposit.findViewById(R.id.tv_deposit_instruction).performClick();
        assertWebPage(JobTestSupport.nextStarted(), "保证金",
                "http://www.app-server.example:8081/IdentifyServer/jsp/consumer_deposit.jsp");
    }
}
