/*
 * Sends login, registration and auth-code requests as xUtils POSTs built by NetConstant, then
 * hands each reply string to a StringToBeanTask that turns it into a response bean. Login and
 * register results go to the LoginAndRegisterListener stored by the latest call, so a second call
 * made before the first is answered replaces the listener that both replies report to. A
 * successful login URL-decodes the user name and saves the user info before reporting success.
 * Auth-code replies are only shown as toasts.
 */
package com.renvarix.identify.manager;

import android.content.Context;
import android.util.Log;

import com.renvarix.identify.R;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.domain.BooleanResponse;
import com.renvarix.identify.domain.LoginUserResponse;
import com.renvarix.identify.domain.StringDataResponse;
import com.renvarix.identify.listener.LoginAndRegisterListener;
import com.renvarix.identify.mtui.dialog.ProgressDialog;
import com.renvarix.identify.task.StringToBeanTask;
import com.renvarix.identify.utils.DialogUtils;
import com.renvarix.identify.utils.UserInfoUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RegAndLogManager {
    private String TAG = RegAndLogManager.class.getSimpleName();
    private Context mContext;
    private static RegAndLogManager sInstance;
    private String mPhone;
    private String mPassword;
    private LoginAndRegisterListener mLoginAndRegisterListener;
    private ProgressDialog mProgressDialog;

    private RegAndLogManager(Context context) {
        this.mContext = context;
    }

    /**
     * Lazy and unsynchronized; only the first call's context is stored here, though login and
     * register later overwrite mContext with their own.
     */
    public static RegAndLogManager getsInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RegAndLogManager(context);
        }
        return sInstance;
    }

    public void login(Context context, String phone, String password, LoginAndRegisterListener loginAndRegisterListener) {
        this.mContext = context;
        // The reply callbacks read the shared mContext and listener fields when the reply arrives,
        // not the values passed in now.
        this.mLoginAndRegisterListener = loginAndRegisterListener;
        RequestParams params = NetConstant.getLoginParams(mContext, phone, password);
        x.http().request(HttpMethod.POST, params, new LoginListener());
    }

    public void register(Context context, String phone, String password, String authCode, String inviteCode, LoginAndRegisterListener loginAndRegisterListener) {
        this.mContext = context;
        // As with login, the reply is reported through whichever listener is stored when it
        // arrives.
        this.mLoginAndRegisterListener = loginAndRegisterListener;
        RequestParams params = NetConstant.getRegisterParams(mContext, phone, password, authCode, inviteCode);
        x.http().request(HttpMethod.POST, params, new RegisterListener());
    }

    /**
     * Leaves the stored listener alone; a network error here is shown as a toast, not passed to
     * the listener of the last login or register.
     */
    public void sendAuthCode(Context context, String phone) {
        // This context is used only to build the request; the toasts for the reply use mContext,
        // set by the constructor or by the last login or register.
        RequestParams params = NetConstant.getSendParams(context, phone);

        x.http().request(HttpMethod.POST, params, new SendAuthCodeListener());

    }

    /**
     * Reports registration: the bean's boolean data becomes the success flag and its message is
     * passed through, while network and parse failures report false with a local string.
     */
    private class RegisterListener implements Callback.CommonCallback<String>, StringToBeanTask.ConvertListener<BooleanResponse> {
        @Override
        public void onSuccess(String result) {
            // Parsing runs in StringToBeanTask; the outcome arrives in onConvertSuccess or
            // onConvertFailed, and both tell the caller.
            StringToBeanTask task = new StringToBeanTask<BooleanResponse>(BooleanResponse.class, this);
            task.execute(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Any transport failure, not only a timeout, is reported with the request_timeout
            // text.
            if (mLoginAndRegisterListener != null) {
                mLoginAndRegisterListener.responseListener(false, mContext.getResources().getString(R.string.request_timeout));
            }
            Log.i("tag", ex.toString());
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onConvertSuccess(BooleanResponse data) {
            if (mLoginAndRegisterListener != null) {
                mLoginAndRegisterListener.responseListener(data.isData(), data.getMessage());
            }



        }

        @Override
        public void onConvertFailed() {
            if (mLoginAndRegisterListener != null) {
                mLoginAndRegisterListener.responseListener(false, mContext.getResources().getString(R.string.submit_failed_warn_server));
            }
        }
    }
    /**
     * Reports login; success requires the parsed bean's error flag to be false.
     */
    private class LoginListener implements Callback.CommonCallback<String>, StringToBeanTask.ConvertListener<LoginUserResponse> {

        String responseInfo = null;

        @Override
        public void onSuccess(String result) {
             StringToBeanTask task = new StringToBeanTask<LoginUserResponse>(LoginUserResponse.class, this);
            task.execute(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (mLoginAndRegisterListener != null) {
                mLoginAndRegisterListener.responseListener(false, mContext.getResources().getString(R.string.request_timeout));
            }
            Log.i("tag", "" + ex.getStackTrace());
        }

        @Override
        public void onCancelled(CancelledException cex) {
            Log.i("tag", "onCancelled");
        }

        @Override
        public void onFinished() {

            Log.i("tag", "onFinished");
        }

        @Override
        public void onConvertSuccess(LoginUserResponse data) {

            if (!data.isError()) {

                // If decoding throws, decode stays null and the raw name is saved unchanged; for
                // example, a name sent as a+b%20c is saved as a b c.
                String decode = null;
                try {
                    decode = URLDecoder.decode(data.getData().getU_name(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (decode != null) {
                    data.getData().setU_name(decode);
                }
                //保存用户登陆信息
                UserInfoUtils.saveUserLoginInfo(mContext, data.getData());
                if (mLoginAndRegisterListener != null) {
                    mLoginAndRegisterListener.responseListener(true, data.getMessage());
                }

            } else {
                // The server's own message becomes the failure text.
                if (mLoginAndRegisterListener != null) {
                    mLoginAndRegisterListener.responseListener(false, data.getMessage());
                }
            }

        }

        @Override
        public void onConvertFailed() {
            // Reached when the reply text cannot be turned into a LoginUserResponse.
            if (mLoginAndRegisterListener != null) {
                mLoginAndRegisterListener.responseListener(false, mContext.getResources().getString(R.string.submit_failed_warn_server));
            }
        }
    }

    /**
     * Never calls the login/register listener: server messages and network errors appear as short
     * toasts, and a reply that fails to parse shows nothing.
     */
    private class SendAuthCodeListener implements Callback.CommonCallback<String>, StringToBeanTask.ConvertListener<StringDataResponse> {
        @Override
        public void onSuccess(String result) {
            StringToBeanTask task = new StringToBeanTask<StringDataResponse>(StringDataResponse.class, this);
            task.execute(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            DialogUtils.showShortPromptToast(mContext, R.string.request_timeout);
            Log.i("tag", ex.toString());
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onConvertSuccess(StringDataResponse data) {
            // The message is shown whatever the response says about success, since no flag is
            // checked.
            DialogUtils.showShortPromptToast(mContext, data.getMessage());

        }

        @Override
        public void onConvertFailed() {

        }
    }

}
