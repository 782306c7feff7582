/*
 * Walks through the account screens against the test backend: LoginActivity's phone check,
 * refusals and stored login; RegisterActivity with an SMS code and an invitation code;
 * ForgetPswActivity resetting the password; and AlterPswActivity's checks and new token. It also
 * covers how each screen copes with unparsable replies or no network. clickForToast clears the
 * toast record, clicks, and pumps until a toast appears, so each check reads only the toast of its
 * own click. open clicks through to the next screen and builds it from the very intent the app
 * started.
 */
package com.renvarix.identify;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.mtui.activity.AlterPswActivity;
import com.renvarix.identify.mtui.activity.ForgetPswActivity;
import com.renvarix.identify.mtui.activity.LoginActivity;
import com.renvarix.identify.mtui.activity.RegisterActivity;
import com.renvarix.identify.mtui.activity.SettingActivity;
import com.renvarix.identify.mtui.activity.WebViewActivity;
import com.renvarix.identify.utils.UserInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, register with the SMS code and the automatic login, forgotten password, change password. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterJobsTest {

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Clicks and returns the toast that follows (waiting for the stand-in's reply if need be). */
    private static String clickForToast(Activity activity, int id) {
        // Without the reset, a toast left from an earlier step would end the wait at once.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        // Covers both cases: local refusals toast synchronously, and server answers toast after
        // replies arrive on other threads.
        JobTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        // Reads the started intent from the originating activity's shadow, so the new screen gets
        // exactly the extras the app put in.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Finds a backend user by phone, or returns null when none matches; callers then fail with a
     * NullPointerException.
     */
    private static Map<String, Object> user(String phone) {
        for (Map<String, Object> u : TestBackend.store().table("users")) if (phone.equals(u.get("u_tell"))) return u;
        return null;
    }

    @Test
    public void loginRefusesBadPhoneShowsStandInRefusalAndStoresUser() {
        TestBackend.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A seven-digit number is refused on the device, before any request is sent.
        type(login, R.id.et_phone, "1380000");
        assertEquals(login.getString(R.string.login_check_phone), clickForToast(login, R.id.btn_login));
        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_password, "654321");
        assertEquals("密码错误", clickForToast(login, R.id.btn_login));
        // a second tap while the first login is pending: both replies arrive without a crash
        login.findViewById(R.id.btn_login).performClick();
        login.findViewById(R.id.btn_login).performClick();
        JobTestSupport.waitUntil(() -> ShadowToast.shownToastCount() == 3);
        assertFalse(login.isFinishing());
        assertFalse(UserInfoUtils.checkUserLogin(login));
        type(login, R.id.et_password, "123456");
        // The right password finishes the screen and stores id, nickname and token.
        assertEquals("登录成功", clickForToast(login, R.id.btn_login));
        assertTrue(login.isFinishing());
        assertEquals("1001", UserInfoUtils.getUserId(login));
        assertEquals("张三", UserInfoUtils.getUserNickName(login));
        assertEquals("token-1001", UserInfoUtils.getUserToken(login));
    }

    @Test
    public void registerWithSmsCodeAndInviteCodeLogsInAndClosesLogin() {
        TestBackend.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RegisterActivity register = open(login, R.id.tv_register, RegisterActivity.class);
        register.findViewById(R.id.tv_agreement).performClick();
        Intent agreement = shadowOf(register).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("用户协议", agreement.getStringExtra("web_title"));

        assertEquals("手机号不能为空！", clickForToast(register, R.id.btn_register));
        type(register, R.id.ev_phone_number, "13900000009");
        assertEquals("验证码已发送", clickForToast(register, R.id.tv_get_auth_code));
        // After a code has been sent, the button stays disabled.
        assertFalse(register.findViewById(R.id.tv_get_auth_code).isEnabled());
        assertEquals("验证码不能为空！", clickForToast(register, R.id.btn_register));
        // Reads the code the backend generated for this number from its store, so the test never
        // hard-codes it.
        type(register, R.id.et_auth_code, TestBackend.store().smsCode("13900000009"));
        type(register, R.id.et_password, "12345");
        // A five-character password is refused on the device.
        assertEquals("密码长度需大于6位数！", clickForToast(register, R.id.btn_register));
        type(register, R.id.et_password, "abcdef");
        // The invitation field is revealed first. The code INV1001 credits the inviting user,
        // whose invite count the backend raises to 2.
        register.findViewById(R.id.tv_show_invite).performClick();
        type(register, R.id.et_invited_code, "INV1001");
        register.findViewById(R.id.btn_register).performClick();
        // The screen finishes only after both registration and the automatic login have succeeded.
        JobTestSupport.waitUntil(register::isFinishing);

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000009", UserInfoUtils.getPhone(register));
        assertEquals(UserInfoUtils.getUserId(register), user("13900000009").get("u_id"));
        assertEquals(2L, user("13800000001").get("u_invite_count"));
        // the broadcast after the automatic login closes the login screen behind
        assertTrue(login.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        TestBackend.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ForgetPswActivity forget = open(login, R.id.tv_forget, ForgetPswActivity.class);
        type(forget, R.id.ev_phone_number, "1380");
        assertEquals(forget.getString(R.string.tip_wrong_number), clickForToast(forget, R.id.tv_get_auth_code));
        type(forget, R.id.ev_phone_number, "13800000002");
        assertEquals("验证码已发送", clickForToast(forget, R.id.tv_get_auth_code));
        type(forget, R.id.et_new_password, "654321");
        assertEquals("验证码不能为空！", clickForToast(forget, R.id.btn_forget));
        // Picks any code other than the real one: "111111" if the real code happens to be
        // "000000", otherwise "000000".
        type(forget, R.id.et_auth_code, "000000".equals(TestBackend.store().smsCode("13800000002")) ? "111111" : "000000");
        assertEquals("验证码错误", clickForToast(forget, R.id.btn_forget));
        assertFalse(forget.isFinishing());
        type(forget, R.id.et_auth_code, TestBackend.store().smsCode("13800000002"));
        clickForToast(forget, R.id.btn_forget);
        // Success finishes the screen, and the backend then holds the new password.
        assertTrue(forget.isFinishing());
        assertEquals("654321", user("13800000002").get("u_password"));
    }

    @Test
    public void unparsableRepliesEndLoginRegisterAndResetWithAMessage() throws Exception {
        TestBackend.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RegisterActivity register = open(login, R.id.tv_register, RegisterActivity.class);
        ForgetPswActivity forget = open(login, R.id.tv_forget, ForgetPswActivity.class);
        type(login, R.id.et_phone, "13800000002");
        type(register, R.id.ev_phone_number, "13900000009");
        type(register, R.id.et_auth_code, "123456");
        type(register, R.id.et_password, "abcdef");
        type(forget, R.id.ev_phone_number, "13800000002");
        type(forget, R.id.et_auth_code, "123456");
        type(forget, R.id.et_new_password, "654321");
        // Every request now returns text that is not JSON. Each screen must show the
        // server-failure message, dismiss its progress dialog and stay open.
        TestBackend.answerEveryRequestWith("not json");
        try {
            String failed = login.getString(R.string.submit_failed_warn_server);
            assertEquals(failed, clickForToast(login, R.id.btn_login));
            assertEquals(failed, clickForToast(register, R.id.btn_register));
            assertEquals(failed, clickForToast(forget, R.id.btn_forget));
            // Only the latest dialog, the reset screen's, is checked here.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(login.isFinishing() || register.isFinishing() || forget.isFinishing());
        } finally {
            TestBackend.start();
        }
    }

    @Test
    public void smsCodeWithoutNetworkAfterFailedLoginShowsTimeout() {
        TestBackend.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, "13800000001");
        // With no password typed, the backend refuses the login; the reset screen is then opened
        // from this failed login.
        assertEquals("密码错误", clickForToast(login, R.id.btn_login));
        ForgetPswActivity forget = open(login, R.id.tv_forget, ForgetPswActivity.class);
        type(forget, R.id.ev_phone_number, "13800000001");
        // Points requests at a local port where no connection is expected to succeed, so the code
        // request fails and the timeout message must appear.
        NetConstant.BASE_URL = "http://127.0.0.1:1/";
        try {
            assertEquals(forget.getString(R.string.request_timeout), clickForToast(forget, R.id.tv_get_auth_code));
        } finally {
            TestBackend.start();
        }
    }

    @Test
    public void changePasswordChecksInputAndStoresTheNewToken() throws Exception {
        TestBackend.reset();
        JobTestSupport.loginAs("13800000001");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AlterPswActivity alter = open(setting, R.id.ll_alter_psw, AlterPswActivity.class);
        // Each row holds the old, new and confirmed password and the expected refusal. The first
        // four are refused on the device, and the last by the backend, whose password for this
        // user is 123456.
        String[][] refusals = {{"12345", "654321", "654321", "原密码长度小于6！"}, {"123456", "65432", "65432", "新密码长度小于6！"},
                {"123456", "123456", "123456", "原密码和新密码相同！"}, {"123456", "654321", "654320", "新密码输入不一致！"},
                {"000000", "654321", "654321", "原密码错误"}};
        for (String[] r : refusals) {
            type(alter, R.id.et_old_password, r[0]);
            type(alter, R.id.et_new_password, r[1]);
            type(alter, R.id.et_confirm_password, r[2]);
            assertEquals(r[3], clickForToast(alter, R.id.btn_submit));
        }
        // The new-password field still holds 654321 from the last row, so only the old and confirm
        // fields are set.
        type(alter, R.id.et_old_password, "123456");
        type(alter, R.id.et_confirm_password, "654321");
        assertEquals("密码修改成功", clickForToast(alter, R.id.btn_submit));
        assertTrue(alter.isFinishing());
        Map<String, Object> user = user("13800000001");
        assertEquals("654321", user.get("u_password"));
        // The change issues a new token that the app stores, replacing the one from the first
        // login.
        assertEquals(user.get("u_token"), UserInfoUtils.getUserToken(RuntimeEnvironment.getApplication()));
        assertFalse("token-1001".equals(user.get("u_token")));
    }
}
