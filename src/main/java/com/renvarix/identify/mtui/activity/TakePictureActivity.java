/*
 * Lets the user photograph an item repeatedly through a live camera preview, then posts the
 * category, the trimmed comment, the optional expert id and every captured file as one
 * identification order. On success it opens the payment screen with the returned order id.
 * SurfaceCallback drives the shared CameraManager singleton through surface create, change and
 * destroy, and onPause also pauses it. A shutter tap sets mIsTaking; CameraPicture clears it,
 * writes the JPEG to the cache directory, restarts the preview and appends the file to mPictures
 * with a thumbnail and a new count. commit uploads mPictures, and CommitListener has the reply
 * parsed by a StringToBeanTask before calling toPay.
 */
package com.renvarix.identify.mtui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvarix.identify.R;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.domain.StringDataResponse;
import com.renvarix.identify.manager.CameraManager;
import com.renvarix.identify.mtui.dialog.LoadingDialog;
import com.renvarix.identify.task.StringToBeanTask;
import com.renvarix.identify.utils.DataTypeUtils;
import com.renvarix.identify.utils.DialogUtils;
import com.renvarix.identify.utils.SizeUtils;
import com.renvarix.identify.utils.StringUtils;
import com.renvarix.identify.utils.UserInfoUtils;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍照鉴定：拍摄若干张藏品照片并填写需求，上传后生成鉴定订单，再进入支付页。
 * 传入 identify_type（类别代码），指定专家时还有 expert_id 和 identify_method_prices。
 */
public class TakePictureActivity extends BaseActivity {
    @ViewInject(R.id.tv_back)
    private TextView mTvBack;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.sv_camera)
    private SurfaceView mSvCamera;
    @ViewInject(R.id.ll_pictures)
    private LinearLayout mLlPictures;
    @ViewInject(R.id.tv_picture_count)
    private TextView mTvPictureCount;
    @ViewInject(R.id.et_user_comment)
    private EditText mEtUserComment;
    @ViewInject(R.id.tv_take_picture)
    private TextView mTvTakePicture;
    @ViewInject(R.id.tv_commit)
    private TextView mTvCommit;

    private String mIdentifyType;//类别代码 "1".."c"
    private String mExpertId;//指定专家时才有
    private String mIdentifyPrice;//指定专家的鉴定价格
    /**
     * Captured photo files in shooting order. A file is added only after its bytes were written,
     * and commit uploads the whole list.
     */
    private List<File> mPictures = new ArrayList<>();
    /**
     * Set on a shutter tap and cleared at the start of onPictureTaken, so taps during a capture
     * return early instead of issuing a second takePicture.
     */
    private boolean mIsTaking;
    /**
     * Created by commit and dismissed by onError, onConvertSuccess and onConvertFailed.
     */
    private LoadingDialog mProgressDialog;

    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_take_picture;
    }

    @Override
    protected void getIntentData() {
        mIdentifyType = getIntent().getStringExtra("identify_type");
        mExpertId = getIntent().getStringExtra("expert_id");
        mIdentifyPrice = getIntent().getStringExtra("identify_method_prices");
    }

    @Override
    protected void initData() {
        // The surface callbacks, the focus touch and the shutter all go through this singleton, so
        // it receives the activity context here.
        CameraManager.getInstance().init(mContext);
    }

    @Override
    protected void initTitle() {
        mTvTitle.setText(DataTypeUtils.getOrderTypeString(mIdentifyType));
        setOnClickListener(mTvBack, mTvTakePicture, mTvCommit);
    }

    @Override
    protected void initContent() {
        // Opening and releasing the camera is tied to the preview surface through SurfaceCallback.
        mSvCamera.getHolder().addCallback(new SurfaceCallback());
        // 点击预览处对焦
        mSvCamera.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focuses only when the finger lifts, at the lift point in view pixels. Returning
                // true for every event consumes the gesture from ACTION_DOWN on, which is what
                // lets ACTION_UP arrive here.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    CameraManager.getInstance().onFocus(new Point((int) event.getX(), (int) event.getY()),
                            new Camera.AutoFocusCallback() {
                                @Override
                                public void onAutoFocus(boolean success, Camera camera) {
                                }
                            });
                }
                return true;
            }
        });
        // Sets the count label from mPictures before any capture has happened.
        showPictureCount();
    }

    @Override
    protected void initFooter() {

    }

    @Override
    protected void attachData() {

    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses camera work together with the activity, in addition to the surface-destroyed
        // path.
        CameraManager.getInstance().onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_take_picture:
                if (mIsTaking) return;
                mIsTaking = true;
                // No raw-data callback is passed, so the image arrives once, as JPEG, in
                // CameraPicture.
                CameraManager.getInstance().takePicture(new CameraShutter(), null, new CameraPicture());
                break;
            case R.id.tv_commit:
                commit();
                break;
        }
    }

    private void commit() {
        // Login is checked before photos, so a logged-out user is sent to LoginActivity even when
        // photos are already taken.
        if (!UserInfoUtils.checkUserLogin(mContext)) {
            jump(new Intent(mContext, LoginActivity.class));
            DialogUtils.showShortPromptToast(mContext, R.string.user_not_login);
            return;
        }
        if (mPictures.isEmpty()) {
            DialogUtils.showShortPromptToast(mContext, "请先拍摄藏品照片");
            return;
        }
        // The dialog stays up until one of the CommitListener handlers dismisses it.
        mProgressDialog = DialogUtils.showLoadingDialog(mContext, getString(R.string.submit_loading));
        // The comment text is trimmed. mExpertId is null when the intent had no expert_id and is
        // passed on unchanged.
        x.http().request(HttpMethod.POST, NetConstant.getCommitIdentifyParams(mContext, mIdentifyType,
                mEtUserComment.getText().toString().trim(), mExpertId, mPictures), new CommitListener());
    }

    private void showPictureCount() {
        mTvPictureCount.setText("已拍 " + mPictures.size() + " 张");
    }

    /**
     * 订单已生成，进入支付页。不指定专家的是普通鉴定，价格传 "0" 由支付页取默认价。
     */
    private void toPay(String orderId) {
        Intent intent = new Intent(mContext, UserPayActivity.class);
        intent.putExtra("goods_id", orderId);
        if (StringUtils.isNullOrEmpty(mExpertId)) {
            intent.putExtra("identify_method", getString(R.string.identify_type_normal));
            intent.putExtra("identify_method_prices", "0");
        } else {
            // The expert price is parsed as a double and then cast, so "49.9" is sent as "49": the
            // fraction is cut off, not rounded.
            intent.putExtra("identify_method", "专家鉴定");
            // 专家价格可能带小数（如 "50.00"），支付页按整数解析
            intent.putExtra("identify_method_prices", StringUtils.isNullOrEmpty(mIdentifyPrice)
                    ? "0" : String.valueOf((int) Double.parseDouble(mIdentifyPrice)));
            intent.putExtra("expert_id", mExpertId);
        }
        // Finishing after the jump keeps the camera screen out of the back stack, so leaving
        // payment does not return here.
        jump(intent);
        finish();
    }

    /**
     * Forwards each preview-surface event to CameraManager. Only opening reports a failure, as a
     * toast, and the activity stays open.
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                CameraManager.getInstance().onCreated(holder);
            } catch (Exception e) {
                e.printStackTrace();
                DialogUtils.showShortPromptToast(mContext, "无法打开相机");
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Only the event is forwarded. The format and size arguments are dropped.
            CameraManager.getInstance().onChanged();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            CameraManager.getInstance().onDestroyed();
        }
    }

    /**
     * 快门回调；传入非空回调时系统播放快门声。
     */
    public class CameraShutter implements Camera.ShutterCallback {
        @Override
        public void onShutter() {
        }
    }

    /**
     * JPEG 回调：照片存到缓存目录，加一张缩略图，然后恢复预览。
     */
    public class CameraPicture implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // Cleared first so another capture is allowed even if the save below fails.
            mIsTaking = false;
            // Millisecond timestamps keep names apart between shots, for example
            // identify_<millis>.jpg in the app cache directory.
            File file = new File(getCacheDir(), "identify_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            } catch (Exception e) {
                e.printStackTrace();
                DialogUtils.showShortPromptToast(mContext, "照片保存失败");
                return;
            } finally {
                // Runs on both success and failure, because the camera stops previewing after a
                // capture and would otherwise stay frozen on the last frame.
                CameraManager.getInstance().startPreview();
            }
            // Reached only after a successful write, so mPictures never lists a file whose save
            // failed.
            mPictures.add(file);
            addThumbnail(file);
            showPictureCount();
        }
    }

    private void addThumbnail(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at 1/8 of each side, so a 4000x3000 photo becomes 500x375 (1/64 of the pixels),
        // which is enough for a 64dp tile.
        options.inSampleSize = 8;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        ImageView imageView = new ImageView(mContext);
        // Each thumbnail is a 64dp square with a 4dp right gap, appended left to right in capture
        // order.
        int size = SizeUtils.dp2px(mContext, 64);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.rightMargin = SizeUtils.dp2px(mContext, 4);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The default icon stays visible as the background if decodeFile returns null.
        imageView.setBackgroundResource(R.drawable.icon_default);
        imageView.setImageBitmap(bitmap);
        mLlPictures.addView(imageView, params);
    }

    private class CommitListener implements Callback.CommonCallback<String>, StringToBeanTask.ConvertListener<StringDataResponse> {
        @Override
        public void onSuccess(String result) {
            // Parsing runs in StringToBeanTask, which calls onConvertSuccess or onConvertFailed
            // back on this same listener.
            new StringToBeanTask<StringDataResponse>(StringDataResponse.class, this).execute(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Any network failure is reported with the timeout message.
            mProgressDialog.dismiss();
            DialogUtils.showLongPromptToast(mContext, R.string.time_out);
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onConvertSuccess(StringDataResponse response) {
            mProgressDialog.dismiss();
            // On a server-side error the user stays here with the message shown, and the photos
            // stay in mPictures for another commit.
            if (response.isError()) {
                DialogUtils.showLongPromptToast(mContext, response.getMessage());
                return;
            }
            // The response data is the new order id handed to the payment screen.
            toPay(response.getData());
        }

        @Override
        public void onConvertFailed() {
            mProgressDialog.dismiss();
            DialogUtils.showLongPromptToast(mContext, R.string.submit_failed);
        }
    }
}
