/*
 * Checks the shell activity MainActivity2 around its tab bar. It covers which fragment fills the
 * container for each tab and whether the title bar shows, the return to the home tab on relaunch
 * with the join_home action, the unpaid-order badge fed by the test backend, and the double Back
 * that quits. shown pumps the main looper before reading the container, because fragment
 * transactions commit asynchronously.
 */
package com.renvarix.identify;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.ComponentName;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.renvarix.identify.mtui.activity.MainActivity2;
import com.renvarix.identify.mtui.fragment.FindFragment;
import com.renvarix.identify.mtui.fragment.HomeFragment;
import com.renvarix.identify.mtui.fragment.LeTaoFragment;
import com.renvarix.identify.mtui.fragment.UserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home shell MainActivity2 (tabs, unpaid bubble, join_home, double Back). */
@RunWith(RobolectricTestRunner.class)
public class HomeShellJobsTest {

    private static Fragment shown(MainActivity2 main) {
        // Commits any pending transaction; otherwise the previous tab's fragment would still be
        // found.
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    /**
     * Null means the title bar is hidden, which the 乐淘 and user tabs expect.
     */
    private static String title(MainActivity2 main) {
        return main.findViewById(R.id.layout_title).getVisibility() == View.VISIBLE
                ? ((TextView) main.findViewById(R.id.tv_title)).getText().toString() : null;
    }

    @Test
    public void tabsShowTheirScreensAndJoinHomeReturnsHome() throws Exception {
        // Only starts the backend without resetting its data; nothing here depends on particular
        // rows.
        TestBackend.start();
        ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup();
        MainActivity2 main = controller.get();
        assertTrue(shown(main) instanceof HomeFragment);
        assertEquals("首页", title(main));
        main.findViewById(R.id.tv_tao).performClick();
        assertTrue(shown(main) instanceof LeTaoFragment);
        assertEquals(null, title(main));
        main.findViewById(R.id.tv_find).performClick();
        assertTrue(shown(main) instanceof FindFragment);
        assertEquals("发现", title(main));
        main.findViewById(R.id.tv_user).performClick();
        assertTrue(shown(main) instanceof UserFragment);
        assertEquals(null, title(main));

        // a detail's "首页" starts MainActivity2 again; singleTask hands the intent to onNewIntent
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new ComponentName(main, MainActivity2.class), 0);
        // Checked first because the newIntent delivery below only mirrors a device when the
        // manifest declares singleTask; otherwise a second instance would be created.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        // Pausing around newIntent follows the system, which pauses a resumed activity before
        // handing it a new intent and resumes it afterwards.
        controller.pause();
        controller.newIntent(new Intent(main, MainActivity2.class).putExtra("intent_action", "join_home"));
        controller.resume();
        assertTrue(shown(main) instanceof HomeFragment);
        assertEquals("首页", title(main));
    }

    @Test
    public void unpaidBubbleFollowsTheStandIn() throws Exception {
        TestBackend.reset();
        // The badge is only requested for a logged-in user, so the login is stored before the
        // activity is built.
        JobTestSupport.loginAs("13800000001");
        ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup();
        TextView bubble = (TextView) controller.get().findViewById(R.id.tv_bubble_payment);
        // 1001 has one unpaid order (20003)
        JobTestSupport.waitUntil(() -> bubble.getVisibility() == View.VISIBLE);
        assertEquals("1", bubble.getText().toString());

        // Setting order 20003's status to "0" stops it counting as unpaid; the pause and resume
        // that follow fetch the count again.
        for (Map<String, Object> order : TestBackend.store().table("orders")) {
            if ("20003".equals(order.get("or_id"))) order.put("identifyed", "0");
        }
        controller.pause().resume();
        // With no unpaid orders the badge becomes INVISIBLE rather than GONE.
        JobTestSupport.waitUntil(() -> bubble.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void backTwiceWithinTwoSecondsFinishes() {
        TestBackend.start();
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first Back is consumed and only shows the press-again toast. A second Back within
        // two seconds finishes the activity.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(main.isFinishing());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(main.isFinishing());
    }
}
