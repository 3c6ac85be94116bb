/*
 * Checks the splash screen's two ways to home. With both storage permissions held, it opens home
 * four seconds after setup. Without them, it asks for them and opens home only on a grant.
 */
package com.galrozo.fullbatterysaverplus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BatteryAlarm_SplashActivityTest {

    @Test
    public void withStorageHeldHomeOpensAfterFourSeconds() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        BatteryAlarm_SplashActivity splash = Robolectric.buildActivity(BatteryAlarm_SplashActivity.class).setup().get();
        assertEquals("Battery Alarm", splash.title.getText().toString());

        // At 3.9 s nothing has started; the next 100 ms reach the four-second mark, and home opens
        // as the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(BatteryAlarm_Home.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutStorageItAsksAndADenialToastsWhereAGrantOpensHome() {
        BatteryAlarm_SplashActivity splash = Robolectric.buildActivity(BatteryAlarm_SplashActivity.class).setup().get();
        // Missing permissions bring a request with code 201.
        ShadowActivity.PermissionsRequest ask = shadowOf(splash).getLastRequestedPermission();
        assertEquals(201, ask.requestCode);
        // Clearing earlier starts means the check after five idle seconds sees only what the delay
        // would start, and nothing is expected while the request is open.
        shadowOf(splash).clearNextStartedActivities();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // A denial of both permissions shows a toast and keeps the splash open.
        splash.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permission not granted...", ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Granting both opens home and finishes the splash.
        splash.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(BatteryAlarm_Home.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
