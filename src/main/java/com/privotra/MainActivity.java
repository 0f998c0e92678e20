/*
 * Shows a fire animation wherever the screen is touched. onCreate starts crash reporting,
 * analytics and ad SDKs, loads a sound, creates a dim wake lock and hides a pool of GifViews held
 * in slots 1 to 35. Each touch plays the sound, moves the next pooled view so that its bottom
 * centre sits at the touch point, shows it, and advances a round-robin index. The lifecycle
 * callbacks pass events to the ad object, hold the wake lock and a repeating handler task between
 * resume and stop, and stop, re-prepare or release the MediaPlayer.
 */
package com.privotra;

import io.fabric.sdk.android.Fabric;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.lightupyourdevice.ligherp5.R;
import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.model.AdPreferences;
import com.startapp.android.publish.splash.SplashConfig;
import com.startapp.android.publish.splash.SplashHideListener;

import java.io.IOException;

public class MainActivity extends Activity {


    /**
     * Built when the field is initialised; onResume, onPause and onBackPressed pass each event on
     * to it.
     */
    private StartAppAd startAppAd = new StartAppAd(this);
    boolean paused = false;

    int screenWidth;
    int screenHeight;

    TextView textInfo;
    LinearLayout layout;
    MediaPlayer player;
    float touchX;
    float touchY;
    private RevMob revMob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");

        // Once the ad session reports that it has started, a fullscreen ad is shown straight away.
        revMob = RevMob.startWithListener(this, new RevMobAdsListener() {
            @Override
            public void onRevMobSessionIsStarted() {
                revMob.showFullscreen(MainActivity.this);
            }
        });

        setContentView(R.layout.activity_main);
        // The splash is shown after the content view is set; the empty hide listener means nothing
        // extra happens when it closes.
        StartAppAd.showSplash(this, savedInstanceState,
                new SplashConfig()
                        .setTheme(SplashConfig.Theme.DEEP_BLUE)
                        .setLogo(R.mipmap.ic_launcher)
                        .setOrientation(SplashConfig.Orientation.PORTRAIT),
                new AdPreferences(),
                new SplashHideListener() {
                    @Override
                    public void splashHidden() {
                    }
                }
        );
        // MediaPlayer.create returns a prepared player, so the first touch can start it without
        // calling prepare.
        player = MediaPlayer.create(this, R.raw.fire);
        statusView = findViewById(R.id.status);
        statusView.setVisibility(View.GONE);
        PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // Creating the lock does not hold it; startMonitoring acquires it and stopMonitoring
        // releases it, so the screen stays on only while monitoring.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "NoiseAlert");
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        // Slot 0 stays null, so every index used by the touch handler falls in the range 1 to 35.
        gifViews[1] = findViewById(R.id.gif_view1);
        gifViews[2] = findViewById(R.id.gif_view2);
        gifViews[3] = findViewById(R.id.gif_view3);
        gifViews[4] = findViewById(R.id.gif_view4);
        gifViews[5] = findViewById(R.id.gif_view5);
        gifViews[6] = findViewById(R.id.gif_view6);
        gifViews[7] = findViewById(R.id.gif_view7);
        gifViews[8] = findViewById(R.id.gif_view8);
        gifViews[9] = findViewById(R.id.gif_view9);
        gifViews[10] = findViewById(R.id.gif_view10);
        gifViews[11] = findViewById(R.id.gif_view11);
        gifViews[12] = findViewById(R.id.gif_view12);
        gifViews[13] = findViewById(R.id.gif_view13);
        gifViews[14] = findViewById(R.id.gif_view14);
        gifViews[15] = findViewById(R.id.gif_view15);
        gifViews[16] = findViewById(R.id.gif_view16);
        gifViews[17] = findViewById(R.id.gif_view17);
        gifViews[18] = findViewById(R.id.gif_view18);
        gifViews[19] = findViewById(R.id.gif_view19);
        gifViews[20] = findViewById(R.id.gif_view20);
        gifViews[21] = findViewById(R.id.gif_view21);
        gifViews[22] = findViewById(R.id.gif_view22);
        gifViews[23] = findViewById(R.id.gif_view23);
        gifViews[24] = findViewById(R.id.gif_view24);
        gifViews[25] = findViewById(R.id.gif_view25);
        gifViews[26] = findViewById(R.id.gif_view26);
        gifViews[27] = findViewById(R.id.gif_view27);
        gifViews[28] = findViewById(R.id.gif_view28);
        gifViews[29] = findViewById(R.id.gif_view29);
        gifViews[30] = findViewById(R.id.gif_view30);
        gifViews[31] = findViewById(R.id.gif_view31);
        gifViews[32] = findViewById(R.id.gif_view32);
        gifViews[33] = findViewById(R.id.gif_view33);
        gifViews[34] = findViewById(R.id.gif_view34);
        gifViews[35] = findViewById(R.id.gif_view35);
        // The loop starts at 1 to skip the empty slot 0; every fire view stays hidden until a
        // touch places it.
        for (int i = 1; i < gifViews.length; i++)
            gifViews[i].setVisibility(View.GONE);

        textInfo = findViewById(R.id.textinfo);

        layout = findViewById(R.id.lay);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revMob.showFullscreen(MainActivity.this);
            }
        });
        // This runs for every touch event, including down, move and up, so a drag places a new
        // fire at each move event, and the ad is shown only on release.
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP)
                    revMob.showFullscreen(MainActivity.this);

                player.start();
                touchX = event.getX();
                touchY = event.getY();

                // Worked example: a touch at (300, 800) with a 100 by 150 animation gives x = 300
                // - 50 = 250 and y = 800 - 150 = 650, so the bottom centre lands on the finger.
                gifViews[currentIndex].setX(touchX - gifViews[currentIndex].getMovieWidth() / 2);
                gifViews[currentIndex].setY(touchY - gifViews[currentIndex].getMovieHeight());
                gifViews[currentIndex].setVisibility(View.VISIBLE);

                // Cycle through the fire views, slot 0 is never used
                currentIndex++;
                // After slot 35 the index wraps to 1, so the 36th touch reuses the oldest view.
                if (currentIndex > 35)
                    currentIndex = 1;


                // Returning true consumes the event, which keeps the later move and up events of
                // the same gesture coming to this listener.
                return true;
            }
        });



    }

    @Override
    public void onResume() {
        super.onResume();
        startAppAd.onResume();
        resetHoldCount();
        // The flag stops a second resume from posting a second polling chain while the first is
        // still running.
        if (!monitoring) {
            monitoring = true;
            startMonitoring();
        }

    }

    @Override
    public void onBackPressed() {
        startAppAd.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        player.stop();
        // Releases the wake lock and removes the pending runnables, so nothing keeps running while
        // the activity is stopped.
        stopMonitoring();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // onStop left the player stopped; it must be prepared again before a touch can start it.
        try {
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // After release the player cannot be used again, so this must come last in the activity's
        // life.
        player.stop();
        player.release();
        super.onDestroy();
    }


    private PowerManager.WakeLock wakeLock;
    private TextView statusView;

    /**
     * Wake locks are reference-counted by default, so the isHeld check keeps at most one acquire
     * outstanding, and the single release in stopMonitoring frees it.
     */
    private void startMonitoring() {
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        handler.postDelayed(pollRunnable, 290);
    }

    /**
     * Calls startMonitoring again; stopMonitoring removes it from the handler.
     */
    private Runnable restartRunnable = new Runnable() {
        @Override
        public void run() {
            startMonitoring();
        }
    };

    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable posts itself again every 290 ms, so the loop runs until stopMonitoring
            // removes it.
            handler.postDelayed(pollRunnable, 290);
        }
    };

    private void stopMonitoring() {
        Log.i("Noise", "==== Stop Noise Monitoring===");
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        handler.removeCallbacks(restartRunnable);
        handler.removeCallbacks(pollRunnable);
        setStatus("stopped...", 0);
        // Clearing the flag lets the next onResume start monitoring again.
        monitoring = false;

    }

    private int holdCount;

    private void resetHoldCount() {
        holdCount = 8;
    }

    private void setStatus(String message, double decibel) {
        statusView.setText(message);
    }

    private boolean monitoring = false;
    /**
     * Created while the activity is built on the main thread, so its runnables run on the UI
     * thread.
     */
    private Handler handler = new Handler();

    int currentIndex = 1;
    GifView[] gifViews = new GifView[36];

}
