/*
 * Tests the version check, whether started from settings or at the home screen's start, the
 * download it triggers, and logging out. updateDialog() polls Robolectric's latest dialog until it
 * is showing and holds a new_version view. The first test follows the started service intent into
 * a DownloadService built directly. It then reads the file the service wrote and checks the
 * install intent the service started. The no-update test raises the installed versionCode so that
 * only a toast appears.
 */
package com.renvarix.identify;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.app.AlertDialog;
import android.widget.TextView;

import com.renvarix.identify.mtui.activity.MainActivity2;
import com.renvarix.identify.mtui.activity.SettingActivity;
import com.renvarix.identify.server.DownloadService;
import com.renvarix.identify.utils.UserInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: the update check (also at the home screen's start) with its download, and log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /** Waits for the update dialog and returns it. */
    private static Dialog updateDialog() {
        // The new_version check keeps any other dialog that is showing from being taken for the
        // update dialog.
        JobTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.new_version) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionShowsUpdateDialogAndDownloadsTheStandInsFile() throws Exception {
        TestBackend.reset();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.ll_check_update).performClick();
        Dialog dialog = updateDialog();
        assertEquals("版本:1.1", ((TextView) dialog.findViewById(R.id.new_version)).getText().toString());
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // The ok button both dismisses the dialog and starts the download service with the update
        // URL.
        dialog.findViewById(R.id.umeng_update_id_ok).performClick();
        assertFalse(dialog.isShowing());

        Intent start = shadowOf(setting).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        // start() returns the same base URL that the app used, so the expected URL is that base
        // plus the files path.
        assertEquals(TestBackend.start() + "files/identify-1.1.apk", start.getStringExtra("app_update_url"));
        // startCommand(0, 1) runs onStartCommand with no flags and start id 1, as the system would
        // for a first start.
        DownloadService service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1).get();
        // The saved file's name uses an underscore (identify_1.1.apk), while the URL uses a
        // hyphen.
        File apk = new File(service.getFilesDir(), "identify_1.1.apk");
        Intent[] install = new Intent[1];
        // The install intent is started only after the download is written, so this wait also
        // waits for the file. Assigning inside the lambda keeps the intent it found.
        JobTestSupport.waitUntil(() -> (install[0] = shadowOf(service).getNextStartedActivity()) != null);
        assertEquals("stand-in update package identify-1.1.apk", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
    }

    @Test
    public void noNewerVersionOnlyToasts() {
        // start() rather than reset(), because this test reads no seed rows.
        TestBackend.start();
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // Raising the installed versionCode to 2 makes the check report that no newer version
        // exists. The toast and the absence of any dialog confirm this.
        info.versionCode = 2;
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.ll_check_update).performClick();
        JobTestSupport.waitUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void homeScreenChecksForUpdateAtStart() {
        TestBackend.reset();
        Robolectric.buildActivity(MainActivity2.class).setup();
        assertEquals("版本:1.1", ((TextView) updateDialog().findViewById(R.id.new_version)).getText().toString());
    }

    @Test
    public void logOutAsksAndClearsTheUser() throws Exception {
        JobTestSupport.loginAs("13800000002");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.ll_logout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(setting.getString(R.string.submit_quit), shadowOf(confirm).getTitle().toString());
        // The positive button confirms the log out. Idling the main looper runs the posted work
        // before the login state is checked.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(UserInfoUtils.checkUserLogin(setting));
        assertEquals(setting.getString(R.string.log_out), ShadowToast.getTextOfLatestToast());
        assertTrue(setting.isFinishing());
    }
}
