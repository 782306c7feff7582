/*
 * One Robolectric test stores a logged-in user through UserInfoUtils, points BASE_URL at a
 * loopback address, and checks that getPayInfoParams, given only a context, builds its request
 * from that address and the stored uid and token.
 */
package com.renvarix.identify;

import android.content.Context;

import com.google.gson.Gson;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.domain.LoginUserResponse;
import com.renvarix.identify.utils.UserInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.http.RequestParams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetConstantTest {

    @Test
    public void contextOnlyRequestCarriesStoredUserAndAddressSetting() {
        Context context = RuntimeEnvironment.getApplication();
        UserInfoUtils.saveUserLoginInfo(context, new Gson().fromJson(
                "{\"u_id\":\"1002\",\"u_token\":\"token-1002\"}", LoginUserResponse.DataBean.class));
        // The old BASE_URL is kept and restored in finally, so other tests in the same run keep
        // their address.
        String saved = NetConstant.BASE_URL;
        NetConstant.BASE_URL = "http://127.0.0.1:9/";
        try {
            RequestParams params = NetConstant.getPayInfoParams(context);
            // The URI prefix shows the request is built from the current BASE_URL value, not a
            // copy taken earlier.
            assertTrue(params.getUri().startsWith("http://127.0.0.1:9/"));
            assertEquals("1002", params.getStringParameter("uid"));
            assertEquals("token-1002", params.getStringParameter("token"));
        } finally {
            NetConstant.BASE_URL = saved;
        }
    }
}
