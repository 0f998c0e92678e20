package com.privotra;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.lightupyourdevice.ligherp5.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {

    private ActivityController<Activity> controller;
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        controller = Start.launch();
        activity = (MainActivity) controller.get();
    }

    @Test
    public void launchShowsNoFireNorStatusAndAsksForTheFullscreenAd() {
        for (int i = 1; i <= 35; i++) {
            assertEquals(View.GONE, activity.gifViews[i].getVisibility());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.status).getVisibility());
        shadowOf(getMainLooper()).idle();
        assertEquals(1, ShadowLog.getLogsForTag("RevMob").size());
    }
}
