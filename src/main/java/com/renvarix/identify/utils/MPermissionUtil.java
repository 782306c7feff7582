package com.renvarix.identify.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class MPermissionUtil {

    //申请存储读取权限
    public static void requestPermissionStorage(Activity activity){
        // Runtime permission requests exist only from API 23; below that the manifest grants them
        // at install, so nothing is asked.
        if (Build.VERSION.SDK_INT >= 23) {
            boolean readGranted = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED;
            boolean writeGranted = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED;
            if (!readGranted || !writeGranted) {
                // One request with code 100 for both: the system drops a second request made while
                // the first is still open.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},100);
            }
        }

    }

    //相机和存储权限
    public static void requestPermissionCamera(Activity activity){
        if (Build.VERSION.SDK_INT >= 23) {
            // Missing storage is requested together with the camera, with request code 1, since the
            // system drops a second request made while the first is still open.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA}, 1);
                return;
            }
            boolean cameraGranted = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) ==
                    PackageManager.PERMISSION_GRANTED;
            if (!cameraGranted) {
                // Camera uses request code 102, distinct from the storage codes above.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},102);
            }
        }

    }
}
