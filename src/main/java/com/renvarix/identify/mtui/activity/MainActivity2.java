/*
 * Hosts the bottom-navigation screen: tapping a tab swaps a single fragment into the container and
 * updates which tab is selected and the shared header, while the center button opens a popup. At
 * start it asks for storage permission, asks for the camera once that request returns, and posts
 * an app update check. Each refreshData call may switch back to the home tab if a new intent
 * carried the join_home action, then fetches the unpaid-order count for the bubble badge and two
 * static AppConstant fields. A second back press within two seconds finishes the activity.
 */
package com.renvarix.identify.mtui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvarix.identify.R;
import com.renvarix.identify.constant.AppConstant;
import com.renvarix.identify.constant.EventEnum;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.domain.Main2CountResponse;
import com.renvarix.identify.listener.AppUpdateListener;
import com.renvarix.identify.mtui.fragment.BaseFragment;
import com.renvarix.identify.mtui.fragment.FindFragment;
import com.renvarix.identify.mtui.fragment.HomeFragment;
import com.renvarix.identify.mtui.fragment.LeTaoFragment;
import com.renvarix.identify.mtui.fragment.UserFragment;
import com.renvarix.identify.mtui.popupwindow.IdentifyWindow;
import com.renvarix.identify.task.StringToBeanTask;
import com.renvarix.identify.task.StringToBeanTask.ConvertListener;
import com.renvarix.identify.utils.DialogUtils;
import com.renvarix.identify.utils.MPermissionUtil;
import com.renvarix.identify.utils.StringUtils;
import com.renvarix.identify.utils.UmengUtils;
import com.renvarix.identify.utils.UserInfoUtils;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MainActivity2 extends BaseActivity {
    @ViewInject(R.id.tv_home)
    private TextView       mTvHome;
    @ViewInject(R.id.tv_tao)
    private TextView       mTvTao;
    @ViewInject(R.id.iv_identify)
    private ImageView      mIvIdentify;
    @ViewInject(R.id.tv_find)
    private TextView       mTvFind;
    @ViewInject(R.id.tv_user)
    private RelativeLayout mUserView;
    @ViewInject(R.id.tv_back)
    private TextView       mHeaderBackView;
    @ViewInject(R.id.layout_title)
    private View           mHeaderView;
    @ViewInject(R.id.tv_title)
    private TextView       mHeaderTitleView;
    @ViewInject(R.id.tv_bubble_payment)
    private TextView       mTvNotPayCount;


    private int    currentFragmentId;
    /**
     * Time of the last back press that showed the prompt toast. It is zero until then, so the
     * first press always shows the toast.
     */
    private long   mLastKeyTime;
    /**
     * Holds the latest intent from onNewIntent until the next refreshData reads it and clears it.
     */
    private Intent mJoinHome = null;

    /**
     * The fragment now in the container. changeFragment compares its type so it does not rebuild
     * the tab already shown. It is null before the first switch.
     */
    private BaseFragment currentFragment;

    /**
     * On a broadcast it unregisters itself before finishing the activity.
     */
    private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            unregisterReceiver(this);
            finish();
        }
    };

    @Override
    protected void initData() {
        // Starts a chain: the storage result arrives in onRequestPermissionsResult, which then
        // asks for the camera. The update check below goes out at once and does not wait for the
        // permission result.
        MPermissionUtil.requestPermissionStorage(MainActivity2.this);
        update(System.currentTimeMillis());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 100 continues the chain. The grant results are not read, so the camera
        // is requested whether or not storage was granted.
        if (requestCode == 100){
            // 存储权限请求结束后，获取相机权限
            MPermissionUtil.requestPermissionCamera(MainActivity2.this);
        }
    }

    @Override
    protected void getIntentData() {

    }

    private void getNotPayCount() {
        // Without a stored user id no request is sent, and the badge keeps whatever state it had.
        if (StringUtils.isNullOrEmpty(UserInfoUtils.getUserId(this))) return;
        x.http()
          .request(HttpMethod.POST, NetConstant.getMain2CountParams(mContext), new
                  Main2CountListener());
    }

    /**
     * Receives the raw response string and hands it to StringToBeanTask for parsing into
     * Main2CountResponse. The parsed result comes back through the ConvertListener methods.
     * Network errors, cancellation and parse failures are ignored, so the badge stays unchanged.
     */
    class Main2CountListener implements CommonCallback<String>, ConvertListener<Main2CountResponse> {

        @Override
        public void onSuccess(String data) {
            if (data != null) {
                StringToBeanTask<Main2CountResponse> task = new StringToBeanTask<>(Main2CountResponse
                        .class, this);
                task.execute(data);
            }
        }

        @Override
        public void onError(Throwable error, boolean b) {

        }

        @Override
        public void onCancelled(CancelledException e) {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onConvertSuccess(Main2CountResponse data) {
            // A response flagged as an error leaves both AppConstant fields and the badge
            // untouched.
            if (!data.isError()) {
                Main2CountResponse.DataBean dataBean = data.getData();
                // These are static fields, so the values are shared across the whole process.
                AppConstant.notPayCount = dataBean.getNotPayCount();
                AppConstant.recommendProductController = dataBean.getRecommendProduct();
                // A count of zero hides the badge with INVISIBLE, which keeps its layout space.
                // Any other count, for example 3, shows the badge with the text "3".
                if (dataBean.getNotPayCount() == 0) {
                    mTvNotPayCount.setVisibility(View.INVISIBLE);
                } else {
                    mTvNotPayCount.setVisibility(View.VISIBLE);
                    mTvNotPayCount.setText("" + dataBean.getNotPayCount());
                }
            }
        }

        @Override
        public void onConvertFailed() {

        }
    }

    @Override
    protected void initFooter() {

    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initContent() {
        setOnClickListener(mTvHome, mTvTao, mTvFind, mIvIdentify, mUserView);
    }

    @Override
    protected void attachData() {
        // Shows the home tab first. currentFragment is still null here, so the type check in
        // changeFragment passes and a HomeFragment is created.
        changeFragment(R.id.tv_home);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only stores the intent; the tab switch happens on the next refreshData. The intent
        // returned by getIntent() is not replaced here.
        mJoinHome = intent;

    }

    @Override
    protected void refreshData() {
        if (mJoinHome != null) {
            // An intent with any other action value is still consumed and cleared, with no effect.
            if ("join_home".equals(mJoinHome.getStringExtra("intent_action"))) {
                changeFragment(R.id.tv_home);
            }
            mJoinHome = null;
        }
        // The badge count is fetched again on every refresh, whether or not the intent matched.
        getNotPayCount();
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_main2;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_identify:
                showIdentifyWindow(v);
                UmengUtils.onEvent(mContext, EventEnum.IDENTIFY_BUTTON_CLICK);
                break;
            case R.id.tv_home:
            case R.id.tv_tao:
            case R.id.tv_find:
            case R.id.tv_user:
                changeFragment(v.getId());
                UmengUtils.onEvent(mContext, EventEnum.USER_CENTER_CLICK);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the container only when the requested tab's fragment type differs from the current
     * one, so tapping the active tab keeps its fragment and state. Each switch builds a new
     * fragment instance and drops the previous one. Unknown ids do nothing.
     */
    private void changeFragment(int viewId) {
        switch (viewId) {
            case R.id.tv_home:
                if (!(currentFragment instanceof HomeFragment)) {
                    currentFragment = new HomeFragment();
                    replaceFragment();
                    changeNavigationIconState(true, false, false, false, false);
                }


                break;
            case R.id.tv_tao:
                if (!(currentFragment instanceof LeTaoFragment)) {
                    currentFragment = new LeTaoFragment();
                    replaceFragment();
                    changeNavigationIconState(false, true, false, false, false);
                }
                break;

            case R.id.tv_find:
                if (currentFragment == null || !(currentFragment instanceof FindFragment)) {
                    currentFragment = new FindFragment();
                    replaceFragment();
                    changeNavigationIconState(false, false, false, true, false);
                }
                break;
            case R.id.tv_user:
                if (!(currentFragment instanceof UserFragment)) {
                    currentFragment = new UserFragment();
                    replaceFragment();
                    changeNavigationIconState(false, false, false, false, true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * replace removes the previous fragment instead of hiding it. commit runs the transaction
     * later, not before this method returns, and it throws IllegalStateException if called after
     * the activity state is saved.
     */
    private void replaceFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.fl_container, currentFragment);
        ft.commit();
    }

    /**
     * Created on the first identify tap and reused after that.
     */
    private IdentifyWindow mIdentifyWindow;

    private void showIdentifyWindow(View v) {
        if (mIdentifyWindow == null) {
            mIdentifyWindow = new IdentifyWindow(this);
            mIdentifyWindow.init();
        }
        mIdentifyWindow.showIdentifyWindow(v, 100);
    }

    /**
     * Marks the matching tab as selected and clears the others, then sets the shared header. Home
     * and find show the header with their own title and hide the back button; tao, identify and my
     * hide the whole header. When every flag is false, the header keeps its previous state.
     */
    private void changeNavigationIconState(boolean isHome, boolean isTao, boolean isIdentify,
                                           boolean isFind, boolean isMy) {
        mTvHome.setSelected(isHome);
        mTvTao.setSelected(isTao);
        mTvFind.setSelected(isFind);
        mUserView.setSelected(isMy);
        if (isHome) {
            mHeaderView.setVisibility(View.VISIBLE);
            mHeaderTitleView.setText(R.string.home);
            mHeaderBackView.setVisibility(View.GONE);
        }
        if (isFind) {
            mHeaderView.setVisibility(View.VISIBLE);
            mHeaderTitleView.setText(R.string.find);
            mHeaderBackView.setVisibility(View.GONE);
        }
        if (isTao || isIdentify || isMy) {
            mHeaderView.setVisibility(View.GONE);
        }
    }

    public void update(final long now) {
        SharedPreferences sp = getSharedPreferences("update_time", Activity.MODE_PRIVATE);
        long time = sp.getLong("umeng_last_update_time", 0);
        long current = System.currentTimeMillis();
        checkVersion();
    }

    /**
     * Posts the app update request. The response is handled by an AppUpdateListener built with
     * this activity and false.
     */
    private void checkVersion() {
        x.http().request(HttpMethod.POST, NetConstant.getAppUpdateParams(mContext), new
                AppUpdateListener(this, false));
    }

    /**
     * The first back press shows a toast and records the time; a second press within 2000 ms
     * finishes the activity. Example: presses at t=0 and t=1500 finish on the second press, and a
     * second press at exactly 2000 also finishes. Presses at t=0 and t=2500 show the toast twice.
     * Returning true consumes the key, so the default back handling never runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mLastKeyTime) > 2000) {
                mLastKeyTime = System.currentTimeMillis();
                DialogUtils.showShortPromptToast(mContext, R.string.press_back_again);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
