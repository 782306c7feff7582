/*
 * Displays the logged-in user's avatar, nickname and phone number from UserInfoUtils, and lets the
 * nickname row open EditNickNameActivity. The values are loaded in refreshData rather than
 * initContent, so the screen shows whatever the local profile holds when refreshData runs.
 */
package com.renvarix.identify.mtui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renvarix.identify.R;
import com.renvarix.identify.utils.UserInfoUtils;

import org.xutils.view.annotation.ViewInject;

/**
 * 个人资料：头像、昵称（点击修改）、手机号，均取自本地登录信息。
 */
public class UserPrivateInfoActivity extends BaseActivity {
    @ViewInject(R.id.tv_back)
    private TextView mTvBack;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.sdv_head_img)
    private SimpleDraweeView mSdvHeadImg;
    @ViewInject(R.id.ll_nick_name)
    private LinearLayout mLlNickName;
    @ViewInject(R.id.tv_nick_name)
    private TextView mTvNickName;
    @ViewInject(R.id.tv_phone)
    private TextView mTvPhone;

    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_user_private_info;
    }

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initTitle() {
        mTvTitle.setText("个人资料");
        // The whole nickname row is clickable, not just the text.
        setOnClickListener(mTvBack, mLlNickName);
    }

    @Override
    protected void initContent() {
    }

    @Override
    protected void initFooter() {
    }

    @Override
    protected void attachData() {
    }

    @Override
    protected void refreshData() {
        // 每次回到本页都重新读取，修改昵称后立即显示新昵称
        mSdvHeadImg.setImageURI(UserInfoUtils.getUserHeadImage(mContext));
        mTvNickName.setText(UserInfoUtils.getUserNickName(mContext));
        mTvPhone.setText(UserInfoUtils.getPhone(mContext));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ll_nick_name:
                Intent intent = new Intent(mContext, EditNickNameActivity.class);
                // The current nickname goes to the editor as user_name. The edited value is read
                // back from UserInfoUtils in refreshData, not from a result intent.
                intent.putExtra("user_name", UserInfoUtils.getUserNickName(mContext));
                jump(intent);
                break;
        }
    }
}
