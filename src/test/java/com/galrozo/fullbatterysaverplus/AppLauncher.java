/*
 * Drives the launch flow end to end. A sticky battery broadcast goes out first, then the launcher
 * intent's activity is built and its texts printed, and a pending permission request is granted.
 * Five seconds of main-looper time then pass, and the one activity the first screen started, if
 * any, is shown the same way.
 */
package com.galrozo.fullbatterysaverplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

import me.itangqi.waveloadingview.WaveLoadingView;

/**
 * Starts the app in Robolectric, its host; not part of the test suite (see README). It does the
 * host's part only: the device's battery state, the manifest's launcher activity, storage granted
 * as a user would, the main looper run past the splash delay. It prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sent sticky so that a receiver registered later still gets this state at once: level 80,
        // charging.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = show(intent);
        ShadowActivity.PermissionsRequest ask = shadowOf(screen).getLastRequestedPermission();
        if (ask != null) {
            shadowOf(app).grantPermissions(ask.requestedPermissions);
            // A fresh int array is all zeros, which is PERMISSION_GRANTED, so every requested
            // permission reads as granted, matching the grant just made on the application.
            screen.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[ask.requestedPermissions.length]);
        }
        // Runs every main-looper task due within five seconds, past the four seconds after which
        // the splash test shows home opening.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Only one further screen is followed; anything that screen starts is not shown.
        if (next != null) {
            show(next);
        }
    }

    private static Activity show(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Work the activity posted during setup runs before its texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen " + type.getSimpleName() + ":" + texts);
        return activity;
    }

    /**
     * Walks the view tree depth first in child order, adding in brackets each non-empty TextView's
     * text and each WaveLoadingView's top and center titles; views of those two kinds are not
     * descended into.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        } else if (view instanceof WaveLoadingView) {
            WaveLoadingView wave = (WaveLoadingView) view;
            texts.append(" [").append(wave.getTopTitle()).append(' ').append(wave.getCenterTitle()).append(']');
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
