/*
 * Splash screen that picks the first real screen. On refresh it asks the push SDK whether the app
 * was opened by tapping a notification. If the tap carried custom content, that content is
 * converted to PushCustomContent: an "order" payload opens the order detail screen, and anything
 * else goes to home. With no push, or when conversion fails, home opens after 500 ms. Each route
 * runs through AutoStart, which jumps to the target and then finishes the splash.
 */
package com.renvarix.identify.mtui.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.renvarix.identify.R;
import com.renvarix.identify.domain.PushCustomContent;
import com.renvarix.identify.task.StringToBeanTask;
import com.renvarix.identify.utils.DeviceUtil;
import com.renvarix.identify.utils.LogUtils;

public class SplashActivity extends BaseActivity implements StringToBeanTask.ConvertListener<PushCustomContent> {

    /**
     * Page name reported to the analytics agent in onResume and onPause, so start and end events
     * use the same key.
     */
    private String mPageName = SplashActivity.class.getSimpleName();

    private boolean mIsFromNotification;
    private String mGoodsId;
    private String miPushContent;
    private String[] mStrId;
    /**
     * Created during construction, so delayed AutoStart jumps run on the thread that built the
     * activity; onPause removes all of them with one call.
     */
    private Handler mHandler = new Handler();
    private int mPageIndex = -1;

    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
    }

    @Override
    protected void attachData() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initContent() {

    }

    @Override
    protected void initFooter() {

    }

    @Override
    protected void refreshData() {
        //判断是否为消息推送跳转,自定义内容
        XGPushClickedResult click = XGPushManager.onActivityStarted(mActivity);
        if (click != null && click.getCustomContent() != null) {
            // Conversion ends in onConvertSuccess or onConvertFailed, and both of those schedule
            // the jump, so this branch posts nothing itself.
            new StringToBeanTask<>(PushCustomContent.class, this).execute(click.getCustomContent());
            // The click result is logged only in debuggable builds.
            if (DeviceUtil.isApkDebugable(mContext)) {
                LogUtils.d(mContext, TAG, "TPush--", "onResumeXGPushClickedResult:", click);
            }
        } else {
            mHandler.postDelayed(new AutoStart(new Intent(mContext, MainActivity2.class)), 500) ;
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent() calls see the intent that brought the
        // activity back.
        setIntent(intent);
    }

    private class AutoStart implements Runnable {
        private Intent intent;
        private AutoStart(Intent intent) {
            this.intent = intent;
        }
        @Override
        public void run() {
            // Finishing after the jump removes the splash from the back stack, so Back from the
            // target does not return here.
            jump(intent);
            finish();
        }
    }

    @Override
    public void onConvertSuccess(PushCustomContent response) {
        //无推送内容时直接进入首页
        if (response == null || response.getOpen() == null) {
            mHandler.postDelayed(new AutoStart(new Intent(mContext, MainActivity2.class)), 500) ;
            return;
        }
        Intent intent = new Intent();

        // Only "order" pushes open a specific screen, after a 1000 ms delay. Every other value
        // goes to the home screen, as a push without an open field does above.
        switch (response.getOpen()) {
            case "order":
                intent.setClass(mContext, OrderDetailActivity.class);
                // The push's id is passed as the order id for the detail screen.
                intent.putExtra("order_id", response.getId());
                mHandler.postDelayed(new AutoStart(intent), 1000) ;
                break;
            default:
                mHandler.postDelayed(new AutoStart(new Intent(mContext, MainActivity2.class)), 500) ;
                break;
        }
    }

    @Override
    public void onConvertFailed() {
        // A push whose content cannot be converted is treated like no push and goes home.
        mHandler.postDelayed(new AutoStart(new Intent(mContext, MainActivity2.class)), 500) ;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //注：方法统计时长
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
        // A splash left before its delay opens nothing; refreshData posts the jump again on resume.
        mHandler.removeCallbacksAndMessages(null);
    }
}
