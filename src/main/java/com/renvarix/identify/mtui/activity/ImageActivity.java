/*
 * Shows the image at the URL passed in the launching intent in a Fresco drawee view, with a back
 * control that closes the screen. initData starts a named HandlerThread and wraps its looper in a
 * ServiceHandler, and onDestroy quits that looper. requestImage loads a bitmap from the same URL
 * and hands it to the main thread through mUiHandler, where showImage puts it on the view.
 */
package com.renvarix.identify.mtui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renvarix.identify.R;
import com.renvarix.identify.utils.BitmapUtils;

import org.xutils.view.annotation.ViewInject;

/**
 * 文件描述：图片页面
 */
public class ImageActivity extends BaseActivity {

	private static final String SERVICE_NAME = "image_download";
	@ViewInject(R.id.iv_image)
	private SimpleDraweeView mImageView;
	@ViewInject(R.id.tv_title)
	private TextView mTitle;
	@ViewInject(R.id.tv_back)
	private TextView mTvBack;
	@ViewInject(R.id.iv_download)
	private ImageView mIvDownload;
	private String mImageUrl;
	private volatile ServiceHandler mHandler;
	private volatile Looper mServiceLooper;
	/**
	 * Created with the no-argument constructor while the activity is built, so it binds to the
	 * main looper and its posts run on the UI thread.
	 */
	private Handler mUiHandler = new Handler();
	Bitmap image = null;

	@Override
	protected void getIntentData() {
		Intent intent = getIntent();
		mImageUrl = intent.getStringExtra("extra_image_url");
	}

	@Override
	protected void attachData() {

	}

	@Override
	protected void initData() {

		// The thread is named by SERVICE_NAME; getLooper below waits until the started thread has
		// prepared its looper.
		HandlerThread thread = new HandlerThread(SERVICE_NAME);
		thread.start();

		mServiceLooper = thread.getLooper();
		mHandler = new ServiceHandler(mServiceLooper);
	}

	@Override
	protected void initFooter() {

	}

	@Override
	protected void initTitle() {
		mTitle.setText("照片预览");
	}

	@Override
	protected void initContent() {
		setOnClickListener(mTvBack, mIvDownload);
		mImageView.setImageURI(mImageUrl);
	}

	@Override
	protected void refreshData() {

	}

	@Override
	protected int setLayoutViewId() {
		return R.layout.activity_image;
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_back:
				finish();
				break;
		}
	}


	/**
	 * Runs each message on the background looper and passes the Intent carried in msg.obj to
	 * onHandleIntent.
	 */
	private final class ServiceHandler extends Handler {


		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			onHandleIntent((Intent) msg.obj);

		}
	}

	private void requestImage() {
		// The download runs on the calling thread; the result is kept in the image field so the
		// posted showImage can read it.
		image = BitmapUtils.getBitmapFromUrl2(mImageUrl);
		// Views may only be touched on the UI thread, so the bitmap is set through mUiHandler.
		mUiHandler.post(() -> showImage());
	}

	private void showImage() {
		mImageView.setImageBitmap(image);
	}

	private void onHandleIntent(Intent intent) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The background looper thread ends with the screen.
		mServiceLooper.quit();
	}
}
