/*
 * A full-screen popup with share buttons. The caller sets the share text, image path, url and
 * optional id and type, can call applyBlur to put a blurred capture of the activity behind the
 * board, and then shows it. A button tap builds a UMeng ShareAction for that platform and closes
 * the board. ShareListener reports the result by toast, and only a success is logged and passed on
 * to UMengShareManager.
 */
package com.renvarix.identify.mtui.popupwindow;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.renvarix.identify.R;
import com.renvarix.identify.manager.UMengShareManager;
import com.renvarix.identify.utils.DialogUtils;
import com.renvarix.identify.utils.FastBlur;
import com.renvarix.identify.utils.LogUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;

/**
 * 分享面板：全屏弹出，背景为当前页面的模糊图，底部是分享平台。
 * 分享成功时通过 UMengShareManager 通知监听者。
 */
public class CustomShareBoard extends PopupWindow implements View.OnClickListener {
    private static final String TAG = CustomShareBoard.class.getSimpleName();

    private Activity mActivity;
    private String mId;//分享的订单id，可为空
    /**
     * Used only in the success log, together with mId.
     */
    private String mShareType;
    private String mText;
    private String mImagePath;
    /**
     * Read each time share runs, so setShareContent must be called before a button is tapped.
     */
    private String mUrl;

    public CustomShareBoard(Activity activity) {
        super(activity);
        mActivity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.custom_share_board, null);
        view.findViewById(R.id.tv_share_wx_friend).setOnClickListener(this);
        view.findViewById(R.id.tv_share_wx_circle).setOnClickListener(this);
        view.findViewById(R.id.tv_share_wx_favorite).setOnClickListener(this);
        view.findViewById(R.id.tv_share_facebook).setOnClickListener(this);
        view.findViewById(R.id.tv_share_cancel).setOnClickListener(this);
        // 点击面板外的模糊区域关闭
        view.setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable lets the popup take key input, so the back key closes it instead of reaching
        // the activity.
        setFocusable(true);
    }

    public void setId(String id) {
        mId = id;
    }

    public void setShareType(String shareType) {
        mShareType = shareType;
    }

    public void setShareContent(String text, String imagePath, String url) {
        mText = text;
        // A null image path sends the share without an image.
        mImagePath = imagePath;
        mUrl = url;
    }

    /**
     * 把当前页面缩小 8 倍后模糊，作为面板背景。
     */
    public void applyBlur() {
        View decor = mActivity.getWindow().getDecorView();
        float scale = 8;
        // The decor view must already be laid out, because createBitmap throws when the width or
        // height is zero. Example: a 1080×1920 window gives a 135×240 bitmap.
        Bitmap bitmap = Bitmap.createBitmap((int) (decor.getWidth() / scale), (int) (decor.getHeight() / scale),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/8 lets the full-size decor view draw itself into the small
        // bitmap, so the blur works on far fewer pixels.
        canvas.scale(1 / scale, 1 / scale);
        decor.draw(canvas);
        // The blur radius is applied to the reduced bitmap, and the drawable then stretches that
        // bitmap over the full-screen board, which widens the blur further.
        setBackgroundDrawable(new BitmapDrawable(mActivity.getResources(), FastBlur.doBlur(bitmap, 10, true)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share_wx_friend:
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.tv_share_wx_circle:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.tv_share_wx_favorite:
                share(SHARE_MEDIA.WEIXIN_FAVORITE);
                break;
            case R.id.tv_share_facebook:
                share(SHARE_MEDIA.FACEBOOK);
                break;
        }
        // Every click closes the board, including cancel and the background; the platform cases
        // start the share first.
        dismiss();
    }

    private void share(SHARE_MEDIA platform) {
        ShareAction action = new ShareAction(mActivity).setPlatform(platform).withText(mText).withTargetUrl(mUrl)
                .setCallback(new ShareListener());
        // The image is loaded from the file at that path.
        if (mImagePath != null) action.withMedia(new UMImage(mActivity, new File(mImagePath)));
        action.share();
    }

    private class ShareListener implements UMShareListener {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // A success is logged with the type, id and platform before the toast and the manager
            // notice; errors and cancellations only show a toast.
            LogUtils.d(mActivity, TAG, mShareType, mId, platform);
            DialogUtils.showShortPromptToast(mActivity, "分享成功");
            UMengShareManager.getInstance(mActivity).onShareComplete();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            DialogUtils.showShortPromptToast(mActivity, "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            DialogUtils.showShortPromptToast(mActivity, "分享已取消");
        }
    }
}
