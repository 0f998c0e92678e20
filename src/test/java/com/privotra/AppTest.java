/*
 * Drives the launched MainActivity through Robolectric with native graphics: every test starts
 * from Start.launch, so the activity is already created, started and resumed. Each test then sends
 * touch events to its layout or steps the lifecycle through the controller, and checks the result
 * through shadows and reflection. Ad requests are counted by the lines that RevMob and StartAppAd
 * write to ShadowLog under their own tags. The wake lock, the sound player and the queued poll
 * runnable are read from the activity or from the main looper's message queue. Time in the GIF
 * tests moves only through ShadowSystemClock.
 */
package com.privotra;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Message;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lightupyourdevice.ligherp5.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {

    private ActivityController<Activity> controller;
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        // Gives the activity the launcher intent and runs it through setup, so it is already
        // resumed.
        controller = Start.launch();
        // The cast throws if the manifest's launcher activity is not MainActivity.
        activity = (MainActivity) controller.get();
    }

    /**
     * Drains the main looper so anything the touch posted runs, then returns the running total of
     * RevMob lines, not only those from this touch. After the first idle that total already
     * includes the launch's own request.
     */
    private int adsAfterTouch(int action, float x, float y) {
        // The x and y are relative to the layout, because the event goes to it directly and not
        // through the window.
        activity.layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        shadowOf(getMainLooper()).idle();
        return ShadowLog.getLogsForTag("RevMob").size();
    }

    /** Checks that a 100x150 fire shows on the screen with its bottom centre at x, y of lay. */
    private void assertFireAt(int index, int x, int y) {
        int[] lay = new int[2];
        int[] at = new int[2];
        activity.layout.getLocationOnScreen(lay);
        activity.gifViews[index].getLocationOnScreen(at);
        assertEquals(View.VISIBLE, activity.gifViews[index].getVisibility());
        // For x 200, y 300 the view's top-left corner must sit 150, 150 past the layout's corner.
        assertArrayEquals(new int[] {lay[0] + x - 50, lay[1] + y - 150}, at);
    }

    /**
     * Counts the pending messages whose callback is the activity's private pollRunnable by walking
     * the queue's private mMessages/next list, so it counts posts still waiting, not runs already
     * done.
     */
    private int pollsQueued() {
        Runnable poll = ReflectionHelpers.getField(activity, "pollRunnable");
        int count = 0;
        Message m = ReflectionHelpers.getField(getMainLooper().getQueue(), "mMessages");
        for (; m != null; m = ReflectionHelpers.getField(m, "next")) {
            count += m.getCallback() == poll ? 1 : 0;
        }
        return count;
    }

    private static int movieTimeAfterDraw(GifView fire) {
        fire.draw(new Canvas(Bitmap.createBitmap(100, 150, Bitmap.Config.ARGB_8888)));
        // Reads the time field that ShadowMovie keeps, which is the last value GifView passed to
        // setTime during that draw.
        return ReflectionHelpers.getField(Shadow.extract(ReflectionHelpers.getField(fire, "movie")), "time");
    }

    @Test
    public void launchShowsNoFireNorStatusAndAsksForTheFullscreenAd() {
        // Index 0 is never checked, because the fires used are 1 to 35.
        for (int i = 1; i <= 35; i++) {
            assertEquals(View.GONE, activity.gifViews[i].getVisibility());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.status).getVisibility());
        // The fullscreen request comes from the RevMob session callback posted to the main looper,
        // so it is logged only after this idle.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, ShadowLog.getLogsForTag("RevMob").size());
    }

    @Test
    public void eachTouchEventPlaysAndShowsTheNextFireAtItAndTheReleaseAsksForTheAd() {
        // The total is still 1, the launch's request, so a down asks for no ad of its own.
        assertEquals(1, adsAfterTouch(MotionEvent.ACTION_DOWN, 200, 300));
        assertEquals(State.STARTED, shadowOf(activity.player).getState());
        assertFireAt(1, 200, 300);
        assertEquals(View.GONE, activity.gifViews[2].getVisibility());
        assertEquals(1, adsAfterTouch(MotionEvent.ACTION_MOVE, 120, 250));
        assertFireAt(2, 120, 250);
        // Only the release adds a request, bringing the total from 1 to 2.
        assertEquals(2, adsAfterTouch(MotionEvent.ACTION_UP, 120, 250));
    }

    @Test
    public void the36thTouchEventMovesFire1ToIt() {
        // These 35 moves fill fires 1 to 35 at 60,200, so the next event wraps around to fire 1
        // and leaves fire 2 in place.
        for (int i = 0; i < 35; i++) {
            adsAfterTouch(MotionEvent.ACTION_MOVE, 60, 200);
        }
        adsAfterTouch(MotionEvent.ACTION_MOVE, 250, 400);
        assertFireAt(1, 250, 400);
        assertFireAt(2, 60, 200);
    }

    @Test
    public void keptAwakeOnceHoweverOftenResumedAndAllUndoneOnStopUntilShownAgainAndTheSoundFreedOnDestroy() {
        // The latest lock is the one the activity took while it was launched.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // With ASSERT, any MediaPlayer call made in a state that does not allow it throws, so the
        // stop and release order below is checked as well.
        shadowOf(activity.player).setInvalidStateBehavior(InvalidStateBehavior.ASSERT);
        controller.pause().resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the pause, the resume and a second of looper time, exactly one poll is still
        // queued: resuming must not add a second one.
        assertEquals(1, pollsQueued());

        controller.pause().stop();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(lock.isHeld());
        assertEquals(0, pollsQueued());
        assertEquals(State.STOPPED, shadowOf(activity.player).getState());
        assertEquals("stopped...", ((TextView) activity.findViewById(R.id.status)).getText().toString());

        // Restart, start and then resume is the order Android uses when a stopped activity is
        // shown again.
        controller.restart().start().resume();
        assertTrue(lock.isHeld());
        assertEquals(1, pollsQueued());
        adsAfterTouch(MotionEvent.ACTION_DOWN, 200, 300);
        assertEquals(State.STARTED, shadowOf(activity.player).getState());

        controller.pause().stop().destroy();
        // END is the player's state once it has been released.
        assertEquals(State.END, shadowOf(activity.player).getState());
    }

    @Test
    public void pauseResumeAndBackGoToTheStartAppAdAndBackCloses() {
        // Clears the lines logged during launch. The 3 expected are then onPause, onResume and
        // onBackPressed.
        ShadowLog.clear();
        controller.pause().resume();
        activity.onBackPressed();
        assertEquals(3, ShadowLog.getLogsForTag("StartAppAd").size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fireTakesTheMovieSizeAndDrawsTheFrameForTheTimeSinceItsFirstDraw() {
        GifView fire = activity.gifViews[1];
        fire.setVisibility(View.VISIBLE);
        // The view is offered exactly 10 by 10 but must measure 100 by 150, so GifView takes the
        // movie's size over the spec.
        int offered = View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY);
        fire.measure(offered, offered);
        assertEquals(100, fire.getMeasuredWidth());
        assertEquals(150, fire.getMeasuredHeight());
        fire.layout(0, 0, 100, 150);

        // The clock moves 200 ms before the first draw. Because the animation time counts from
        // that draw, the first frame still shows.
        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        Bitmap bitmap = Bitmap.createBitmap(100, 150, Bitmap.Config.ARGB_8888);
        fire.draw(new Canvas(bitmap));
        assertEquals(0xFFFF8C00, bitmap.getPixel(50, 75));
        // The draw left the view dirty, which is how it keeps asking to be drawn again.
        assertTrue(fire.isDirty());
        // fire2 lasts 500 ms.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1300));
        // 1300 ms after the first draw, 1300 mod 500 gives 300.
        assertEquals(300, movieTimeAfterDraw(fire));
    }

    @Test
    public void aMovieThatReportsNoDurationLoopsOver1000Ms() {
        GifView fire = activity.gifViews[1];
        // Sets the shadow's duration to 0, which is what duration() then returns.
        ReflectionHelpers.setField(Shadow.extract(ReflectionHelpers.getField(fire, "movie")), "duration", 0);
        movieTimeAfterDraw(fire);
        ShadowSystemClock.advanceBy(Duration.ofMillis(2500));
        // The first draw fixes the start. 2500 ms later, 2500 mod 1000 gives 500.
        assertEquals(500, movieTimeAfterDraw(fire));
    }

    @Test
    public void levelMeterDrawsBarsFromTheRightGreenBelowGreenBarsRedUpToVisibleBarsOnBlack() {
        SoundLevelView meter = new SoundLevelView(activity, Robolectric.buildAttributeSet().build());
        // greenbar and redbar are 8x16.
        assertEquals(80, meter.getMinimumWidth());
        // The minimum width of 80 is ten 8-pixel bars.
        assertEquals(16, meter.getMinimumHeight());
        // Nothing in the app sets these.
        ReflectionHelpers.setField(meter, "greenBars", 2);
        ReflectionHelpers.setField(meter, "visibleBars", 3);
        // A width of 88 holds 11 bar slots, for bars 0 to 10.
        meter.layout(0, 0, 88, 16);
        Bitmap bitmap = Bitmap.createBitmap(88, 16, Bitmap.Config.ARGB_8888);
        meter.draw(new Canvas(bitmap));
        for (int i = 0; i <= 10; i++) {
            int expected = i < 2 ? 0xFF00C000 : i <= 3 ? 0xFFE00000 : Color.BLACK;
            // Bar i's centre is at x (10 - i) * 8 + 4, so bar 0 is the rightmost, at 84. Bars 0
            // and 1 are green, bars 2 and 3 red (bar 3 at x 60), and bars 4 to 10 black.
            assertEquals("bar " + i, expected, bitmap.getPixel((10 - i) * 8 + 4, 8));
        }
    }
}
