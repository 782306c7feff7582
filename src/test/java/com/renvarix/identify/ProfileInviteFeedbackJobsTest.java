/*
 * Covers the profile and nickname editor, the invite screen and feedback, each reached from
 * UserCentreJobsTest.userTab or built directly. clickForToast clears earlier toasts, clicks a view
 * and waits for a new toast, so a submit's message can be read even when the reply arrives later.
 * Failures are forced with TestBackend.answerEveryRequestWith("not json"), and each test calls
 * TestBackend.start in a finally block so the steps after it get normal replies again.
 */
package com.renvarix.identify;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.renvarix.identify.mtui.activity.EditNickNameActivity;
import com.renvarix.identify.mtui.activity.InviteActivity;
import com.renvarix.identify.mtui.activity.UserFeedBackCommitActivity;
import com.renvarix.identify.mtui.activity.UserPrivateInfoActivity;
import com.renvarix.identify.mtui.popupwindow.CustomShareBoard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile and nickname, invite / earn coins with its share board, feedback. */
@RunWith(RobolectricTestRunner.class)
public class ProfileInviteFeedbackJobsTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String clickForToast(Activity activity, int id) {
        // Without the reset, an older toast would satisfy the wait at once and hide a missing new
        // one.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        // The latest toast text is null until a toast is shown after the reset.
        JobTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void profileOpensNicknameEditWhoseSaveReachesStandInAndUserCentre() throws Exception {
        TestBackend.reset();
        JobTestSupport.loginAs("13800000001");
        UserCentreJobsTest.userTab().findViewById(R.id.sdv_head_img).performClick();
        // The head image starts the profile screen; the controller is kept so the screen can be
        // paused and resumed later to reload.
        ActivityController<UserPrivateInfoActivity> profile =
                Robolectric.buildActivity(UserPrivateInfoActivity.class, JobTestSupport.nextStarted()).setup();
        assertEquals("张三", text(profile.get(), R.id.tv_nick_name));
        assertEquals("13800000001", text(profile.get(), R.id.tv_phone));
        profile.get().findViewById(R.id.ll_nick_name).performClick();
        Intent edit = JobTestSupport.nextStarted();
        // The current nickname travels to the editor as user_name.
        assertEquals("张三", edit.getStringExtra("user_name"));

        EditNickNameActivity nick = Robolectric.buildActivity(EditNickNameActivity.class, edit).setup().get();
        assertEquals("张三", text(nick, R.id.et_nickname));
        ((TextView) nick.findViewById(R.id.et_nickname)).setText(" ");
        // A name made only of a space is refused as empty.
        assertEquals(nick.getString(R.string.nickname_can_not_be_empty), clickForToast(nick, R.id.btn_edit_nickname_commit));
        // seven letters pass the typing limit but not the six-character rule
        ((TextView) nick.findViewById(R.id.et_nickname)).setText("αβγδεζη");
        // αβγδεζη is seven characters and gets the too-long message.
        assertEquals(nick.getString(R.string.nickname_length_to_long), clickForToast(nick, R.id.btn_edit_nickname_commit));
        ((TextView) nick.findViewById(R.id.et_nickname)).setText("王小明");
        // With every reply not JSON, the save fails with the server warning, and the loading
        // dialog must still close.
        TestBackend.answerEveryRequestWith("not json");
        try {
            assertEquals(nick.getString(R.string.submit_failed_warn_server), clickForToast(nick, R.id.btn_edit_nickname_commit));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            TestBackend.start();
        }
        // With normal replies back, the same save succeeds and the editor finishes.
        nick.findViewById(R.id.btn_edit_nickname_commit).performClick();
        JobTestSupport.waitUntil(nick::isFinishing);

        // The backend holds the name URL-encoded, so it is decoded as UTF-8 before the comparison.
        assertEquals("王小明", URLDecoder.decode((String) TestBackend.store().table("users").get(0).get("u_name"), "UTF-8"));
        // Pausing and resuming the profile makes it show the new name, and the user tab shows it
        // as well.
        profile.pause().resume();
        assertEquals("王小明", text(profile.get(), R.id.tv_nick_name));
        assertEquals("王小明", text(UserCentreJobsTest.userTab(), R.id.tv_nick_name));
    }

    @Test
    public void inviteShowsCodeAndCountsFromStandInAndOpensShareBoard() throws Exception {
        TestBackend.reset();
        JobTestSupport.loginAs("13800000001");
        ActivityController<InviteActivity> screen = Robolectric.buildActivity(InviteActivity.class).setup();
        InviteActivity invite = screen.get();
        // Invite data arrives asynchronously; the code label is the sign it has come, and the coin
        // total, invite count and review label are read after it.
        JobTestSupport.waitUntil(() -> "INV1001".equals(text(invite, R.id.tv_invite_code)));
        assertEquals("总古币50", text(invite, R.id.tv_integral));
        assertEquals("您已邀请1人", text(invite, R.id.tv_invite_count));
        assertEquals("赚古币", text(invite, R.id.tv_gubi_tx));
        invite.findViewById(R.id.tv_invite).performClick();
        // The invite button shows a CustomShareBoard popup.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof CustomShareBoard);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // 赚古币 opens the market; back from it the review is reported and earns 10 coins
        invite.findViewById(R.id.ll_make_gubi).performClick();
        // ll_make_gubi opens the app-store page through a market URI.
        assertEquals("market://details?id=com.renvarix.identify", JobTestSupport.nextStarted().getDataString());
        // Coming back to the screen reports the review, after which the row has u_evaluate "1" and
        // u_integral 50 + 10 = 60.
        screen.pause().resume();
        JobTestSupport.waitUntil(() -> "已好评".equals(text(invite, R.id.tv_gubi_tx)));
        Map<String, Object> user = TestBackend.store().table("users").get(0);
        assertEquals("1", user.get("u_evaluate"));
        assertEquals(60L, ((Number) user.get("u_integral")).longValue());

        // an unparsable reply closes the loading dialog too
        TestBackend.answerEveryRequestWith("not json");
        try {
            // A fresh InviteActivity is built while replies are unparsable, and the wait passes
            // only once its loading dialog is dismissed.
            Robolectric.buildActivity(InviteActivity.class).setup();
            JobTestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            TestBackend.start();
        }
    }

    @Test
    public void feedbackRefusesEmptyTextAndReachesStandIn() throws Exception {
        TestBackend.reset();
        JobTestSupport.loginAs("13800000003");
        // The feedback row on the user tab starts UserFeedBackCommitActivity.
        UserCentreJobsTest.userTab().findViewById(R.id.ll_feedback).performClick();
        UserFeedBackCommitActivity feedback =
                Robolectric.buildActivity(UserFeedBackCommitActivity.class, JobTestSupport.nextStarted()).setup().get();
        ((TextView) feedback.findViewById(R.id.et_advice_content)).setText("   ");
        // Text made only of spaces counts as empty content.
        assertEquals(feedback.getString(R.string.content_null), clickForToast(feedback, R.id.btn_commit));
        ((TextView) feedback.findViewById(R.id.et_advice_content)).setText("鉴定结果很快，赞");
        TestBackend.answerEveryRequestWith("not json");
        try {
            // A non-JSON reply gives the server warning, and the dialog closes.
            assertEquals(feedback.getString(R.string.submit_failed_warn_server), clickForToast(feedback, R.id.btn_commit));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            TestBackend.start();
        }
        // On success the toast thanks the user and the screen finishes; the first feedback row
        // holds uid 1003 and the text that was typed.
        assertEquals("提交成功，感谢您的反馈", clickForToast(feedback, R.id.btn_commit));
        assertTrue(feedback.isFinishing());
        List<Map<String, Object>> sent = TestBackend.store().table("feedback");
        assertEquals("1003", sent.get(0).get("uid"));
        assertEquals("鉴定结果很快，赞", sent.get(0).get("content"));
    }
}
