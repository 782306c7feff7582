/*
 * Wraps one Camera v1 handle for a SurfaceHolder: onCreated opens the camera and binds the
 * surface, onChanged restarts preview, onFocus sets a focus area from a touch point and starts
 * autofocus, takePicture forwards the callbacks, and onDestroyed releases the handle. Every method
 * besides the constructor and onCreated returns quietly while the camera is null, and onFocus also
 * reads the holder saved by onCreated.
 */
package com.renvarix.identify.engine;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.renvarix.identify.mtui.activity.TakePictureActivity;

import java.io.IOException;
import java.util.Collections;

/**
 * 相机引擎：用 Camera v1 接口打开后置相机、预览、对焦和拍照。
 * Surface 创建时打开相机，Surface 销毁时释放，页面暂停时停止预览。
 */
public class CameraEngine {
    private Camera mCamera;
    private SurfaceHolder mHolder;

    public CameraEngine(Context context) throws IOException {
        // 相机在 Surface 创建时才打开（onCreated）
    }

    public void onCreated(SurfaceHolder holder) throws Exception {
        mHolder = holder;
        // Reuses an already open camera, so a second onCreated without onDestroyed opens no second
        // one.
        if (mCamera == null) {
            mCamera = Camera.open();
        }
        // 竖屏拍摄，预览旋转 90 度
        mCamera.setDisplayOrientation(90);
        Camera.Parameters parameters = mCamera.getParameters();
        // setRotation only tags the saved JPEG, while setDisplayOrientation above turns the
        // on-screen preview; portrait photos need both.
        parameters.setRotation(90);
        mCamera.setParameters(parameters);
        mCamera.setPreviewDisplay(holder);
    }

    public void onChanged() {
        if (mCamera == null) return;
        mCamera.stopPreview();
        mCamera.startPreview();
    }

    public void startPreview() {
        if (mCamera != null) mCamera.startPreview();
    }

    /**
     * 点击处对焦。预览旋转了 90 度，所以屏幕的 y 对应相机的 x；相机坐标范围是 -1000..1000。
     */
    public void onFocus(Point point, Camera.AutoFocusCallback callback) {
        if (mCamera == null) return;
        Camera.Parameters parameters = mCamera.getParameters();
        Rect frame = mHolder.getSurfaceFrame();
        if (parameters.getMaxNumFocusAreas() > 0 && frame.width() > 0 && frame.height() > 0) {
            // Example: on a 1080x1920 frame a tap at (540, 960) gives x = 960*2000/1920-1000 = 0
            // and y = 1000-540*2000/1080 = 0, the center; a tap at (0, 0) gives x = -1000, y =
            // 1000.
            int x = point.y * 2000 / frame.height() - 1000;
            int y = 1000 - point.x * 2000 / frame.width();
            // A 200-unit square around the point, clipped so its edges stay in -1000..1000.
            Rect area = new Rect(Math.max(x - 100, -1000), Math.max(y - 100, -1000),
                    Math.min(x + 100, 1000), Math.min(y + 100, 1000));
            parameters.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
            mCamera.setParameters(parameters);
        }
        // Autofocus still starts when the device has no focus areas or the frame is empty; only
        // the area is skipped.
        mCamera.autoFocus(callback);
    }

    public void takePicture(TakePictureActivity.CameraShutter shutter, Camera.PictureCallback rawCallback,
                            TakePictureActivity.CameraPicture jpegCallback) {
        if (mCamera != null) mCamera.takePicture(shutter, rawCallback, jpegCallback);
    }

    public void onPaused() {
        if (mCamera != null) mCamera.stopPreview();
    }

    public void onDestroyed() {
        if (mCamera == null) return;
        mCamera.stopPreview();
        mCamera.release();
        // Clearing the handle lets a later onCreated open the camera again.
        mCamera = null;
        mHolder = null;
    }
}
