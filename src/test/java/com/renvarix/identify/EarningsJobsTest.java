/*
 * Tests the earnings screen opened from the user tab of MainActivity2: saving a contact, switching
 * contact and earnings on and off, and the ten-yuan withdraw limit. The static helpers have
 * package access and are imported by other job tests. userTab logs in, shows the tab and drains
 * the queue of started intents, so the next nextStarted returns whatever the following entry tap
 * starts. user reads rows straight from the backend store, which lets tests check what a screen
 * action wrote.
 */
package com.renvarix.identify;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.renvarix.identify.mtui.activity.MainActivity2;
import com.renvarix.identify.mtui.activity.UserEarningsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Earnings and contact (UserEarningsActivity), opened from the user centre. */
@RunWith(RobolectricTestRunner.class)
public class EarningsJobsTest {

    /** Logs in and opens the 我的 tab of the home screen. */
    static ActivityController<MainActivity2> userTab(String phone) throws Exception {
        // Callers that need the seeded data call TestBackend.reset() first, as every test here
        // does.
        TestBackend.start();
        JobTestSupport.loginAs(phone);
        ActivityController<MainActivity2> main = Robolectric.buildActivity(MainActivity2.class).setup();
        main.get().findViewById(R.id.tv_user).performClick();
        // Runs the work the tab switch posted before the queue of started intents is drained.
        ShadowLooper.idleMainLooper();
        while (JobTestSupport.nextStarted() != null) ;
        return main;
    }

    /** Opens the 我的 tab and taps the entry; returns what it started. */
    static Intent openFromUserTab(String phone, int entryId) throws Exception {
        // Expects the entry tap to start exactly one activity; that intent is returned.
        userTab(phone).get().findViewById(entryId).performClick();
        return JobTestSupport.nextStarted();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails at once if the entry started a different screen than the test expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Map<String, Object> user(String id) {
        // A linear scan of the users table that returns the live row, or null when no row has that
        // id.
        for (Map<String, Object> u : TestBackend.store().table("users")) if (id.equals(u.get("u_id"))) return u;
        return null;
    }

    @Test
    public void contactSavedAndSwitchTurned() throws Exception {
        TestBackend.reset();
        UserEarningsActivity earnings = open(UserEarningsActivity.class,
                openFromUserTab("13800000001", R.id.ll_account_earnings));
        // Earnings load after setup; the seeded 12.5 is shown with two decimals as 12.50.
        JobTestSupport.waitUntil(() -> text(earnings, R.id.tv_my_earnings).equals("12.50"));
        EditText contact = (EditText) earnings.findViewById(R.id.et_add_phone);
        // When a contact is already saved it is shown as the hint and the button reads 修改.
        assertEquals("zhangsan_wx", contact.getHint().toString());
        assertEquals("修改", text(earnings, R.id.tv_confirm));

        // empty refused, no request
        earnings.findViewById(R.id.tv_confirm).performClick();
        // An empty field is refused with null_contact before any dialog or request.
        assertEquals(earnings.getString(R.string.null_contact), ShadowToast.getTextOfLatestToast());

        contact.setText("new_wx");
        earnings.findViewById(R.id.tv_confirm).performClick();
        // Saving goes through a confirm dialog; only its OK button sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        JobTestSupport.waitUntil(() -> "联系方式已保存".equals(ShadowToast.getTextOfLatestToast()));
        // Both the store and the hint now hold the new contact.
        assertEquals("new_wx", user("1001").get("u_contact"));
        assertEquals("new_wx", contact.getHint().toString());

        // Turning the switch off changes the button label, replaces the earnings text and the
        // hint, and stores "0"; a second tap stores "1" again.
        earnings.findViewById(R.id.tv_switch).performClick();
        JobTestSupport.waitUntil(() -> text(earnings, R.id.tv_switch).equals("打 开"));
        assertEquals("收益已关闭", text(earnings, R.id.tv_earnings_tx));
        assertEquals("已屏蔽联系方式", contact.getHint().toString());
        assertEquals("0", user("1001").get("u_contact_switch"));
        earnings.findViewById(R.id.tv_switch).performClick();
        JobTestSupport.waitUntil(() -> text(earnings, R.id.tv_switch).equals("关 闭"));
        assertEquals("1", user("1001").get("u_contact_switch"));
    }

    @Test
    public void withdrawNeedsTenYuan() throws Exception {
        TestBackend.reset();
        // 12.5 yuan: the withdraw notice
        UserEarningsActivity earnings = open(UserEarningsActivity.class,
                openFromUserTab("13800000001", R.id.ll_account_earnings));
        JobTestSupport.waitUntil(() -> text(earnings, R.id.tv_my_earnings).equals("12.50"));
        // 12.50 is at least 10, so tapping withdraw shows the withdraw_content notice dialog.
        earnings.findViewById(R.id.tv_withdrawal).performClick();
        assertEquals(earnings.getString(R.string.withdraw_content),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // nothing earned: refused
        ShadowAlertDialog.reset();
        // Dialogs were reset just before this, so a null latest alert dialog later means this tap
        // showed none.
        UserEarningsActivity none = open(UserEarningsActivity.class,
                openFromUserTab("13800000003", R.id.ll_account_earnings));
        JobTestSupport.waitUntil(() -> text(none, R.id.tv_my_earnings).equals("0.00"));
        // 0.00 is below 10, so only a toast is shown.
        none.findViewById(R.id.tv_withdrawal).performClick();
        assertEquals("满10元可提现！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
