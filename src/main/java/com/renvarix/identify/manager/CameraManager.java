/*
 * Keeps one process-wide CameraManager that owns a single CameraEngine and passes focus,
 * lifecycle, preview and capture calls straight to it. getInstance must be followed by init before
 * any other method, because each forwarding method calls the engine with no null check.
 */
package com.renvarix.identify.manager;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.renvarix.identify.engine.CameraEngine;
import com.renvarix.identify.mtui.activity.TakePictureActivity;

import java.io.IOException;

public class CameraManager {
    private CameraEngine mCameraEngine = null;
    public static volatile CameraManager instance = null;
    private CameraManager() {

    }
    /**
     * Creates the engine only once; if its constructor throws IOException the field stays null,
     * the error is only printed, and a later init call tries again.
     */
    public void init(Context context) {
        if (mCameraEngine == null) {
            try {
                mCameraEngine = new CameraEngine(context);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The volatile field lets the unlocked check skip the lock once the instance exists; the check
     * repeated inside the lock stops two threads from each creating one.
     */
    public static CameraManager getInstance() {
        if (instance == null) {
            synchronized (CameraManager.class) {
                if (instance == null) {
                    instance = new CameraManager();
                }
            }
        }

        return instance;
    }
    public void onFocus(Point point, Camera.AutoFocusCallback callback) {
        mCameraEngine.onFocus(point, callback);
    }

    public void onDestroyed() {
        mCameraEngine.onDestroyed();
    }

    public void onPause() {
        mCameraEngine.onPaused();
    }

    public void onCreated(SurfaceHolder holder) throws Exception {

        mCameraEngine.onCreated(holder);

    }

    public void onChanged() {
        mCameraEngine.onChanged();
    }

    public void takePicture(TakePictureActivity.CameraShutter shutter, Camera.PictureCallback rawCallback, TakePictureActivity.CameraPicture jpegCallback) {
        mCameraEngine.takePicture(shutter, rawCallback, jpegCallback);
    }

    public void startPreview() {
        mCameraEngine.startPreview();
    }


}
