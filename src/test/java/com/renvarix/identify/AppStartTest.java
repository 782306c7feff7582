/*
 * Robolectric tests of app start-up. Each launch starts TestBackend, builds the activity the
 * manifest marks as launcher, waits for the next activity it starts, and the tests check that
 * intent's class and extras. launcherOpensHomeWithFeed then builds that home activity, waits for
 * its order list to fill, prints the visible texts and saves a 480x800 picture of the screen. The
 * push test launches three times with different custom content in the push extra.
 */
package com.renvarix.identify;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvarix.identify.mtui.activity.MainActivity2;
import com.renvarix.identify.mtui.activity.OrderDetailActivity;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the manifest's launcher intent, SplashActivity, then the home screen with the feed of
 * the backend stand-in. The README's start command runs launcherOpensHomeWithFeed, which prints the
 * screen reached and saves its picture to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /** Starts the launcher activity with the given launch intent and returns the intent it starts next. */
    private Intent launch(String pushContent) throws Exception {
        // Called before the launcher activity is built, on every launch.
        TestBackend.start();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Puts the payload in the extra the push library reads, as a launch from a notification
        // tap would carry it.
        if (pushContent != null) launcher.putExtra(XGPushManager.EXTRA_CUSTOM_CONTENT, pushContent);
        // The launcher class comes from the manifest's launch intent, not a fixed name, so the
        // test follows whichever activity is declared as launcher.
        Class<? extends Activity> splash = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and visible.
        Robolectric.buildActivity(splash, launcher).setup();
        // Polls up to 50 times. Each round is 20 ms of real sleep plus 100 ms of looper time, so
        // background work and delayed posts can finish. The first started intent ends the wait.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // Pops the oldest recorded started intent from the application; this is null while
            // none has been started.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
        }
        throw new AssertionError("the launcher opened nothing");
    }

    @Test
    public void launcherOpensHomeWithFeed() throws Exception {
        Intent next = launch(null);
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class, next).setup().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_order_list);
        // Waits up to 200 rounds of 25 ms while the adapter holds at most one item.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() <= 1; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        // the banner header plus the stand-in's public orders
        assertTrue(list.getAdapter().getItemCount() > 1);
        // Measures and lays out at a fixed 480x800, so the picture and the text list do not depend
        // on the configured screen.
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Screen: " + main.getClass().getSimpleName() + texts);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/start-screen.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Skips hidden views and their whole subtree, so only text that is on screen is printed.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void orderPushOpensThatOrderOtherPushOpensHome() throws Exception {
        // An order push with id 20001 must open the order detail screen with that id in order_id.
        Intent next = launch("{\"open\":\"order\",\"id\":\"20001\"}");
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("20001", next.getStringExtra("order_id"));
        // Any other open value must fall back to the home screen.
        next = launch("{\"open\":\"web\",\"id\":\"1\"}");
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
        // a push with no open field
        next = launch("{\"id\":\"1\"}");
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
    }
}
