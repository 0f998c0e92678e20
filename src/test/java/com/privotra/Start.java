/*
 * Launches the app the way Android does and is shared with AppTest's setup. The run test sends a
 * down and an up at each coordinate pair, lets the main looper run, and saves the decor view as
 * target/screen.png. ShadowLog goes to standard output so the ad classes' log lines appear during
 * the run.
 */
package com.privotra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The start (see README): the app under Robolectric, touched at each x,y of -Dtouches, drawn to a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** Opens the manifest's launcher activity as Android does, with the host's media info for its sound. */
    @SuppressWarnings("unchecked")
    static ActivityController<Activity> launch() throws ClassNotFoundException {
        // Every data source is reported as 500 ms long with no preparation delay, so the app's
        // sound gets media info whatever its source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Context context = RuntimeEnvironment.getApplication();
        // A manifest with no launcher activity gives a null intent here, and the next line then
        // throws a NullPointerException.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<?> activity = Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity((Class<Activity>) activity, intent).setup();
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        View window = launch().get().getWindow().getDecorView();
        // With no property this is one empty string and no touch is sent. An odd count drops the
        // last value: "10,20,30" touches only 10,20.
        String[] touches = System.getProperty("touches", "").split(",");
        for (int i = 0; i + 1 < touches.length; i += 2) {
            float x = Float.parseFloat(touches[i]);
            float y = Float.parseFloat(touches[i + 1]);
            // Dispatching to the decor view routes the touch through the whole view tree, with x
            // and y in window coordinates.
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        }
        // Runs whatever the launch and the touches posted, moving the fake clock on by 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The target folder must already exist, or FileOutputStream throws.
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(file.getAbsolutePath());
    }
}
