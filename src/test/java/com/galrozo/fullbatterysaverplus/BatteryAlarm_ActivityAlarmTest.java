/*
 * Checks the alarm screen against a service whose player is already ringing. setUp builds the
 * service without creating it, stores it as the static instance, starts the bundled tone and
 * reports 85 percent charging. Each test then opens the screen and presses Stop or Cancel.
 */
package com.galrozo.fullbatterysaverplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class BatteryAlarm_ActivityAlarmTest {
    private Application app;
    private BatteryAlarm_BgService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Gives each data source media info with a duration of 1000 ms, so the shadow player can
        // create and start the bundled tone.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // get() without create() leaves onCreate unrun; the fields the screen reaches are set by
        // hand below.
        service = Robolectric.buildService(BatteryAlarm_BgService.class).get();
        BatteryAlarm_BgService.instance = service;
        service.mPlayer = MediaPlayer.create(app, R.raw.ring_one);
        service.mPlayer.start();
        battery(85);
    }

    private void battery(int level) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        // Idling the main looper delivers the broadcast to registered receivers before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheLevelAndStopSilencesAndCloses() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A posted notification gives Stop something to clear.
        notifications.notify(0, new Notification());
        ActivityController<BatteryAlarm_ActivityAlarm> controller = Robolectric.buildActivity(BatteryAlarm_ActivityAlarm.class).setup();
        BatteryAlarm_ActivityAlarm alarm = controller.get();
        assertEquals(alarm, BatteryAlarm_ActivityAlarm.Instance);
        // The screen shows the sticky level on opening and then follows the live level, reading 90
        // after the next broadcast.
        assertEquals("85 % Charged!!!", alarm.txt_charge.getText().toString());
        battery(90);
        assertEquals("90 % Charged!!!", alarm.txt_charge.getText().toString());

        alarm.btnStop.performClick();
        // Stop is expected to mark the service paused, release its player, cancel all
        // notifications and finish the screen.
        assertTrue(service.isPaush);
        assertNull(service.mPlayer);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertTrue(alarm.isFinishing());
        controller.pause().stop().destroy();
        // Destroying the screen clears the static Instance and unregisters its battery receiver.
        assertNull(BatteryAlarm_ActivityAlarm.Instance);
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).isEmpty());
    }

    @Test
    public void cancelOnlyCloses() {
        BatteryAlarm_ActivityAlarm alarm = Robolectric.buildActivity(BatteryAlarm_ActivityAlarm.class).setup().get();
        alarm.btnCancel.performClick();
        assertTrue(alarm.isFinishing());
        // Cancel only finishes the screen: the service stays unpaused and the tone keeps playing.
        assertFalse(service.isPaush);
        assertTrue(service.mPlayer.isPlaying());
    }
}
