/*
 * Full-screen popup that lets the user pick one of twelve identification categories and then opens
 * TakePictureActivity for it. init sizes the window to the display width and to the display height
 * minus the status bar, so it should run before showIdentifyWindow. showIdentifyWindow inflates a
 * fresh layout, wires the buttons, slides the children of rl_identify up one after another, shows
 * the window at the bottom and asks for the camera permission. The close control runs the reverse
 * slide and then dismisses through mHandler, while a category click reports an event and jumps
 * with an identify_type extra. destroy recycles the bitmaps that blur caches.
 */
package com.renvarix.identify.mtui.popupwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.renvarix.identify.R;
import com.renvarix.identify.constant.EventEnum;
import com.renvarix.identify.mtui.activity.TakePictureActivity;
import com.renvarix.identify.utils.ActivityUtils;
import com.renvarix.identify.utils.FastBlur;
import com.renvarix.identify.utils.MPermissionUtil;
import com.renvarix.identify.utils.UmengUtils;

/**
 * 类说明：鉴定类型选择鉴定类型弹窗
 */
public class IdentifyWindow extends PopupWindow implements View.OnClickListener {
    private String TAG = IdentifyWindow.class.getSimpleName();
    /**
     * Top of the visible display frame, taken as the status bar height and subtracted from the
     * popup height.
     */
    private int statusBarHeight;
    Activity mContext;
    private int mWidth;
    private int mHeight;

    /**
     * Drawing cache of the activity decor view captured by blur; recycled and cleared in destroy.
     */
    private Bitmap mBitmap = null;
    private ImageView mIvCopperMoney;
    private ImageView mIvPaperMoney;
    private ImageView mIvSilverMoney;
    /**
     * Downscaled, blurred copy of mBitmap; once set, blur returns it unchanged until destroy
     * clears it.
     */
    private Bitmap overlay = null;
    /**
     * Bound to the looper of the constructing thread; the staggered show and close runnables and
     * the delayed dismiss all run there, so the window should be constructed on the UI thread.
     */
    private Handler mHandler = new Handler();

    public IdentifyWindow(Activity context) {
        this.mContext = context;
    }

    public void init() {
        Rect frame = new Rect();
        mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The visible frame starts below the status bar, so its top is used as that bar's height;
        // e.g. a 1920-pixel-high display with a 72-pixel top gives a popup height of 1848.
        statusBarHeight = frame.top;
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
        this.setWidth(mWidth);
        this.setHeight(mHeight - statusBarHeight);
    }

    /**
     * 对模糊的Bitmap做一下处理
     *
     * @return bitmap
     */
    private Bitmap blur() {
        // Returning the cached result means the screenshot and blur are computed at most once
        // between destroy calls.
        if (null != overlay) {
            return overlay;
        }
        long startMs = System.currentTimeMillis();
        View view = mContext.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        mBitmap = view.getDrawingCache();

        float scaleFactor = 8;// 缩小倍数
        float radius = 10;// 模糊范围(注意：忽略整数以下位)
        // Divides by 8 and truncates, so a 1080 x 1920 capture gives a 135 x 240 overlay; the
        // canvas scale below draws the whole capture into it.
        overlay = Bitmap.createBitmap((int) (mBitmap.getWidth() / scaleFactor), (int) (mBitmap.getHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(mBitmap, 0, 0, paint);
        // The blur runs on the small bitmap, and the float radius is cast to int, so 10 passes as
        // is and any fraction would be dropped.
        overlay = FastBlur.doBlur(overlay, (int) radius, true);
        Log.i(TAG, "blur time is:" + (System.currentTimeMillis() - startMs));
        return overlay;
    }

    /**
     * @param anchor 选择弹窗的位置
     * @param yShift 未使用
     */
    public void showIdentifyWindow(View anchor, int yShift) {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // A new content view is inflated on every call, so listeners and view states from an
        // earlier show never carry over.
        final View contentView = inflater.inflate(R.layout.identify_window, null);
        this.setContentView(contentView);
        final RelativeLayout rlIdentify = (RelativeLayout) contentView.findViewById(R.id.rl_identify);
        View llClose = contentView.findViewById(R.id.ll_close);
        contentView.findViewById(R.id.tv_china_identify).setOnClickListener(this);
        contentView.findViewById(R.id.tv_jade_identify).setOnClickListener(this);
        contentView.findViewById(R.id.tv_bronze_identify).setOnClickListener(this);
        contentView.findViewById(R.id.tv_sundry_identify).setOnClickListener(this);
        contentView.findViewById(R.id.tv_woodenware_identify).setOnClickListener(this);
        contentView.findViewById(R.id.tv_painting_identify).setOnClickListener(this);
        contentView.findViewById(R.id.tv_silver_identify).setOnClickListener(this);
        contentView.findViewById(R.id.tv_paper_identify).setOnClickListener(this);
        contentView.findViewById(R.id.tv_copper_identify).setOnClickListener(this);
        contentView.findViewById(R.id.tv_purple_identify).setOnClickListener(this);
        contentView.findViewById(R.id.tv_buddha_identify).setOnClickListener(this);
        contentView.findViewById(R.id.tv_mirror_identify).setOnClickListener(this);

        // 点击关闭时先播放收起动画，再关闭弹窗
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IdentifyWindow.this.isShowing()) {
                    closeAnimation(rlIdentify);
                }
            }
        });


        showAnimation(rlIdentify);
        this.setOutsideTouchable(true);

        this.setFocusable(true);
        // With a null anchor the window is not shown, yet the slide-in runnables and the camera
        // permission request still run.
        if (null != anchor) {
            this.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
        // Requested on every show, before any category is chosen.
        MPermissionUtil.requestPermissionCamera(mContext);
    }

    // popupWindow弹起时的动画效果
    private void showAnimation(ViewGroup rlAnimation) {
        // Child i is made visible and slides from 600 px below its place to 0 after i*10 ms; e.g.
        // with 12 children the last starts 110 ms after the first.
        for (int i = 0; i < rlAnimation.getChildCount(); i++) {
            final View child = rlAnimation.getChildAt(i);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    child.setVisibility(View.VISIBLE);
                    ValueAnimator animator = ObjectAnimator.ofFloat(child, "translationY", 600f, 0f);
                    animator.setDuration(400);
                    KickBackAnimator kickBackAnimator = new KickBackAnimator();
                    // Only a nonzero value matters here: KickBackAnimator divides it out again, so
                    // the animator's 400 ms still sets the timing.
                    kickBackAnimator.setDuration(100);
                    // The evaluator overshoots the end: at fraction 0.8 it gives about -28 px,
                    // above the resting place, before settling at 0.
                    animator.setEvaluator(kickBackAnimator);
                    animator.start();
                }
            }, i * 10);
        }
    }

    // popupWindow消失时的动画效果
    private void closeAnimation(ViewGroup rlAnimation) {
        // Runs in reverse: child i starts after (count - i - 1)*30 ms, so the last child leaves
        // first and child 0 last, each hiding itself when its 400 ms slide to 600 px ends.
        for (int i = 0; i < rlAnimation.getChildCount(); i++) {
            final View child = rlAnimation.getChildAt(i);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ValueAnimator animator = ObjectAnimator.ofFloat(child, "translationY", 0f, 600f);
                    animator.setDuration(400);
                    KickBackAnimator kickBackAnimator = new KickBackAnimator();
                    kickBackAnimator.setDuration(100);
                    animator.setEvaluator(kickBackAnimator);
                    animator.start();
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            child.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }, (rlAnimation.getChildCount() - i - 1) * 30);
            // Dismiss is tied to the tv_china_identify child and runs 30 ms after that child's
            // slide starts; e.g. with 5 children and it at index 0, slides start at 120, 90, 60,
            // 30 and 0 ms and dismiss runs at 150 ms. If that view is not a direct child of
            // rl_identify, nothing here dismisses the window.
            if (child.getId() == R.id.tv_china_identify) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, (rlAnimation.getChildCount() - i) * 30);
            }
        }

    }


    /*
     * 实现监听器方法
     */
    @Override
    public void onClick(View v) {
        // The intent is built before the switch, so a view id without a case still jumps, only
        // without an identify_type extra.
        Intent intent = new Intent(mContext, TakePictureActivity.class);
        switch (v.getId()) {
            // Each case puts a one-character type code, 1 to 9 or a to c, and reports its own
            // click event through UmengUtils.
            case R.id.tv_china_identify:
                intent.putExtra("identify_type", "1");
                UmengUtils.onEvent(mContext, EventEnum.TOPSPEED_DIENTIFYTYPE_CHINA_CLICK);
                break;
            case R.id.tv_jade_identify:
                intent.putExtra("identify_type", "2");
                UmengUtils.onEvent(mContext, EventEnum.TOPSPEED_DIENTIFYTYPE_JADEWARE_CLICK);
                break;
            case R.id.tv_bronze_identify:
                intent.putExtra("identify_type", "3");
                UmengUtils.onEvent(mContext, EventEnum.TOPSPEED_DIENTIFYTYPE_BRONZEWARE_CLICK);
                break;
            case R.id.tv_copper_identify:
                intent.putExtra("identify_type", "9");
                UmengUtils.onEvent(mContext, EventEnum.TOPSPEED_DIENTIFYTYPE_COPPER_CLICK);
                break;
            case R.id.tv_purple_identify:
                intent.putExtra("identify_type", "a");
                UmengUtils.onEvent(mContext, EventEnum.TOPSPEED_DIENTIFYTYPE_REDWARE_CLICK);
                break;
            case R.id.tv_buddha_identify:
                intent.putExtra("identify_type", "b");
                UmengUtils.onEvent(mContext, EventEnum.TOPSPEED_DIENTIFYTYPE_JOSS_CLICK);
                break;
            case R.id.tv_mirror_identify:
                intent.putExtra("identify_type", "c");
                UmengUtils.onEvent(mContext, EventEnum.TOPSPEED_DIENTIFYTYPE_BRONZE_MIRROR_CLICK);
                break;
            case R.id.tv_sundry_identify:
                intent.putExtra("identify_type", "4");
                UmengUtils.onEvent(mContext, EventEnum.TOPSPEED_DIENTIFYTYPE_MISCELLANEOUS_CLICK);
                break;
            case R.id.tv_woodenware_identify:
                intent.putExtra("identify_type", "5");
                UmengUtils.onEvent(mContext, EventEnum.TOPSPEED_DIENTIFYTYPE_WOODWARE_CLICK);
                break;
            case R.id.tv_painting_identify:
                intent.putExtra("identify_type", "6");
                UmengUtils.onEvent(mContext, EventEnum.TOPSPEED_DIENTIFYTYPE_PAINTING_CLICK);
                break;
            case R.id.tv_silver_identify:
                intent.putExtra("identify_type", "7");
                UmengUtils.onEvent(mContext, EventEnum.TOPSPEED_DIENTIFYTYPE_SILVER_CLICK);
                break;
            case R.id.tv_paper_identify:
                intent.putExtra("identify_type", "8");
                UmengUtils.onEvent(mContext, EventEnum.TOPSPEED_DIENTIFYTYPE_PAPER_MONEY_CLICK);
                break;
        }
        ActivityUtils.jump(mContext, intent);
    }

    /**
     * Each field is nulled after recycling, so a later blur call rebuilds both bitmaps instead of
     * returning a recycled one.
     */
    public void destroy() {
        if (null != overlay) {
            overlay.recycle();
            overlay = null;
            System.gc();
        }
        if (null != mBitmap) {
            mBitmap.recycle();
            mBitmap = null;
            System.gc();
        }
    }

    /**
     * Rounds to nearest by adding 0.5 before truncating: 10 dp at density 2.75 gives 27.5 + 0.5 =
     * 28 px.
     */
    public int dip2px(float dipValue, float density) {
        return (int) (dipValue * density + 0.5f);
    }
}
