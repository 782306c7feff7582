/*
 * Account settings screen with four tappable rows: back closes the screen, change password opens
 * AlterPswActivity, check update sends an app-update request, and logout asks for confirmation
 * first. Logging out clears the session through UserInfoUtils, shows a toast and closes the
 * screen, all in one confirm callback.
 */
package com.renvarix.identify.mtui.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvarix.identify.R;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.listener.AppUpdateListener;
import com.renvarix.identify.utils.DialogUtils;
import com.renvarix.identify.utils.UserInfoUtils;

import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**账号设置
 */
public class SettingActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    private TextView mTitle;
    @ViewInject(R.id.tv_back)
    private TextView mTvBack;
    @ViewInject(R.id.ll_check_update)
    private LinearLayout mLlCheckUpdate;
    @ViewInject(R.id.ll_alter_psw)
    private LinearLayout mLlAlterPassword;
    @ViewInject(R.id.ll_logout)
    private LinearLayout mLlLogout;

    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void attachData() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initTitle() {
        mTitle.setText("账号设置");
    }

    @Override
    protected void initContent() {
        // Registers this activity's onClick for the back button and the three setting rows.
        setOnClickListener(mTvBack,mLlAlterPassword,mLlCheckUpdate,mLlLogout);
    }

    @Override
    protected void initFooter() {

    }

    @Override
    protected void refreshData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ll_alter_psw:
                jump(this,AlterPswActivity.class);
                break;
            case R.id.ll_check_update:
                checkVersion();
                break;
            case R.id.ll_logout:
                // Nothing is cleared here; logout runs only if the dialog calls mLogoutListener.
                DialogUtils.showConfirmDialog(mContext, R.string.submit_quit, mLogoutListener);
                break;
        }
    }

    private void checkVersion() {
        // The reply is handled by AppUpdateListener, which is given this activity and the flag
        // true.
        x.http().request(HttpMethod.POST, NetConstant.getAppUpdateParams(mContext), new AppUpdateListener(this, true));
    }

    private DialogInterface.OnClickListener mLogoutListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Clears the stored login, tells the user, and closes the settings page.
            UserInfoUtils.logOut(mContext);
            DialogUtils.showLongPromptToast(mContext, R.string.log_out);
            finish();
        }
    };
}
