/*
 * A started service that downloads an APK from the URL in its start intent into the app's files
 * directory, naming it after the version name. It then opens the package installer for the file.
 * xUtils runs the download asynchronously and reports back through the callback. onFinished stops
 * the service for this start id after success, error or cancel alike.
 */
package com.renvarix.identify.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.renvarix.identify.utils.DialogUtils;
import com.renvarix.identify.utils.FileUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 下载新版本 APK（app_update_name 版本名，app_update_url 下载地址）到应用目录，下完后经
 * FileProvider 打开安装界面。
 */
public class DownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Both extras are read unchecked, and the name becomes part of the file name.
        String name = intent.getStringExtra("app_update_name");
        String url = intent.getStringExtra("app_update_url");

        File apk = new File(getFilesDir(), "identify_" + name + ".apk");
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(apk.getAbsolutePath());
        // With auto-rename off, the file is saved to exactly this path.
        params.setAutoRename(false);
        DialogUtils.showShortPromptToast(this, "正在下载新版本...");
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File file) {
                install(file);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DialogUtils.showShortPromptToast(DownloadService.this, "新版本下载失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after each outcome. stopSelf(startId) stops the service
                // only if no newer start request has arrived.
                stopSelf(startId);
            }
        });
        // The service is not restarted with this work if its process is killed.
        return START_NOT_STICKY;
    }

    // 打开系统安装界面
    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Starting an activity from a Service context needs NEW_TASK, since there is no calling
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(FileUtils.getUriForFile(this, intent, file), "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
