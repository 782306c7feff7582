/*
 * Checks the app's basic helpers under Robolectric: StringToBeanTask turning JSON into a bean or
 * reporting failure, UserInfoUtils saving and clearing a login, the countdown texts of
 * StringUtils' time limits, and its phone-number check. convert starts one task and pumps the main
 * looper until that task's callback has appended to mResults. Each conversion therefore finishes
 * before the next starts, so results land in call order and can be asserted by index.
 */
package com.renvarix.identify;

import android.content.Context;

import com.google.gson.Gson;
import com.renvarix.identify.domain.LoginUserResponse;
import com.renvarix.identify.domain.StringDataResponse;
import com.renvarix.identify.task.StringToBeanTask;
import com.renvarix.identify.utils.StringUtils;
import com.renvarix.identify.utils.UserInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FoundationRulesTest {

    /**
     * Holds one entry per conversion, in the order convert was called: the bean's data on success,
     * or the marker "failed" on failure.
     */
    private final List<Object> mResults = new ArrayList<>();

    /**
     * Waits up to 100 rounds of 20 ms (about 2 s) for this call's result. Each round pumps the
     * main looper because the callback is delivered there; without the pump nothing would arrive.
     * On timeout it returns quietly and leaves the size assertion to catch it.
     */
    private void convert(String json) throws InterruptedException {
        // The size mResults must reach once this conversion reports, e.g. 1 for the first call and
        // 3 for the third.
        int expected = mResults.size() + 1;
        new StringToBeanTask<>(StringDataResponse.class, new StringToBeanTask.ConvertListener<StringDataResponse>() {
            @Override
            public void onConvertSuccess(StringDataResponse response) {
                mResults.add(response.getData());
            }

            @Override
            public void onConvertFailed() {
                mResults.add("failed");
            }
        }).execute(json);
        for (int i = 0; i < 100 && mResults.size() < expected; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void stringToBeanTaskDeliversBeanOrFailure() throws Exception {
        convert("{\"error\":false,\"message\":\"\",\"data\":\"42\"}");
        convert("not json");
        // A null input is expected to take the failure callback rather than throw.
        convert(null);
        assertEquals(3, mResults.size());
        assertEquals("42", mResults.get(0));
        assertEquals("failed", mResults.get(1));
        assertEquals("failed", mResults.get(2));
    }

    @Test
    public void loginIsSavedAndLogOutClearsIt() {
        Context context = RuntimeEnvironment.getApplication();
        // No login is stored at the start, and an empty id is what the helpers return when logged
        // out.
        assertFalse(UserInfoUtils.checkUserLogin(context));
        assertEquals("", UserInfoUtils.getUserId(context));
        LoginUserResponse.DataBean user = new Gson().fromJson(
                "{\"u_id\":\"1001\",\"u_token\":\"t\",\"u_tell\":\"13800000001\",\"u_name\":\"a\"}",
                LoginUserResponse.DataBean.class);
        UserInfoUtils.saveUserLoginInfo(context, user);
        assertTrue(UserInfoUtils.checkUserLogin(context));
        assertEquals("1001", UserInfoUtils.getUserId(context));
        assertEquals("t", UserInfoUtils.getUserToken(context));
        UserInfoUtils.logOut(context);
        assertFalse(UserInfoUtils.checkUserLogin(context));
        assertEquals("", UserInfoUtils.getUserId(context));
    }

    /**
     * Turns an age into a creation timestamp in milliseconds as a string, e.g. ago(10 minutes) is
     * now minus 600000.
     */
    private static String ago(long millis) {
        return String.valueOf(System.currentTimeMillis() - millis);
    }

    @Test
    public void timeLimitsCountDownAndExpire() {
        // Each remaining time is the limit minus the age: 30 - 10 = 20 minutes, 48 h - 1 h = 47 h
        // 0 min, 8 d - 1 d = 7 d 0 h, 30 - 10 = 20 days. Past the limit the expired text is shown
        // instead.
        long minute = 60_000L, hour = 60 * minute, day = 24 * hour;
        assertEquals("付款剩余时间：20分钟", StringUtils.stampToTime30min(ago(10 * minute)));
        assertEquals("已超过30分钟付款期限", StringUtils.stampToTime30min(ago(31 * minute)));
        assertEquals("发货剩余时间：47小时0分钟", StringUtils.stampToTime48Hours(ago(hour)));
        assertEquals("已超过48小时发货期限", StringUtils.stampToTime48Hours(ago(49 * hour)));
        assertEquals("收货剩余时间：7天0小时", StringUtils.stampToTime8Day(ago(day)));
        assertEquals("已超过8天收货期限", StringUtils.stampToTime8Day(ago(9 * day)));
        assertEquals("保证金缴纳满30天后才可提现，还需20天", StringUtils.stampToTime30day(ago(10 * day)));
        // Once the 30 days have passed, the deposit check returns "1" instead of a sentence.
        assertEquals("1", StringUtils.stampToTime30day(ago(31 * day)));
        // An empty timestamp gives an empty text rather than an exception.
        assertEquals("", StringUtils.stampToTime30min(""));
    }

    @Test
    public void phoneNumberCheck() {
        // Accepted: 11 digits starting with 1. Rejected: 10 digits, a leading 2, or a letter.
        assertTrue(StringUtils.checkPhoneNumber("13800000001"));
        assertFalse(StringUtils.checkPhoneNumber("1380000000"));
        assertFalse(StringUtils.checkPhoneNumber("23800000001"));
        assertFalse(StringUtils.checkPhoneNumber("1380000000a"));
    }
}
