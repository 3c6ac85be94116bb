/*
 * Exercises the background service as the host creates it. setUp arms the alarm through IS_SET and
 * gives every media source 1000 ms of media info. service() creates the service and polls for its
 * battery receiver. Each test then sends sticky battery broadcasts and checks the player, the
 * notification and the alarm screen the service starts. Thresholds and the "isLowRun" flag are
 * stored through TinyDB before the service is created.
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
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;

import com.galrozo.fullbatterysaverplus.util.Constants;
import com.galrozo.fullbatterysaverplus.util.TinyDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatteryAlarm_BgServiceTest {
    private Application app;
    private TinyDB db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = new TinyDB(app);
        db.putBoolean(Constants.IS_SET, true);
        // Clears a screen left in the static Instance by another test.
        BatteryAlarm_ActivityAlarm.Instance = null;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Creates the service as the host does and waits, as the app does, for its receiver. */
    private BatteryAlarm_BgService service() throws InterruptedException {
        // create() runs onCreate, but the receiver may register later. The loop therefore polls
        // every 50 ms for at most 100 rounds, about five seconds, and the assert then requires
        // exactly one registration.
        BatteryAlarm_BgService service = Robolectric.buildService(BatteryAlarm_BgService.class).create().get();
        for (int wait = 0; wait < 100 && registrations(service) == 0; wait++) {
            Thread.sleep(50);
        }
        assertEquals(1, registrations(service));
        return service;
    }

    /**
     * Counts only registered receivers whose context is the service's base context and whose
     * filter includes ACTION_BATTERY_CHANGED, so receivers of other components are left out.
     */
    private int registrations(BatteryAlarm_BgService service) {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getContext() == service.getBaseContext()
                    && wrapper.getIntentFilter().hasAction(Intent.ACTION_BATTERY_CHANGED)) {
                count++;
            }
        }
        return count;
    }

    private void battery(int level, int status) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_STATUS, status));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Notification> notifications(BatteryAlarm_BgService service) {
        return shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * An alarm here means four things: the first notification is titled "Alarm" with the given
     * text, the player is playing, and BatteryAlarm_ActivityAlarm is the next activity the
     * application started.
     */
    private void assertAlarm(BatteryAlarm_BgService service, String text) {
        Notification alarm = notifications(service).get(0);
        assertEquals("Alarm", shadowOf(alarm).getContentTitle().toString());
        assertEquals(text, shadowOf(alarm).getContentText().toString());
        assertTrue(service.mPlayer.isPlaying());
        assertEquals(BatteryAlarm_ActivityAlarm.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theReceiverIsRegisteredOnceAndGoesWithTheService() throws Exception {
        BatteryAlarm_BgService service = service();
        // Waiting 2.5 s after the receiver appears checks that no second registration follows;
        // after onDestroy, the same wait checks that the receiver is gone.
        Thread.sleep(2500);
        assertEquals(1, registrations(service));
        service.onDestroy();
        assertNull(BatteryAlarm_BgService.instance);
        Thread.sleep(2500);
        assertEquals(0, registrations(service));
    }

    @Test
    public void chargingAtTheMaxRingsTheChosenToneElseTheBundledOne() throws Exception {
        db.putInt(Constants.MAX_BATTERY, 90);
        // The path is stored as the max ring; later the player's data source is matched against a
        // Uri parsed from it.
        String tone = app.getFilesDir() + "/tone.mp3";
        db.putString(Constants.MAX_RING, tone);
        BatteryAlarm_BgService service = service();
        // At 89, one below the stored maximum of 90, charging starts no player.
        battery(89, BatteryManager.BATTERY_STATUS_CHARGING);
        assertNull(service.mPlayer);

        battery(90, BatteryManager.BATTERY_STATUS_CHARGING);
        assertAlarm(service, "Battery on maximum lavel");
        assertEquals(DataSource.toDataSource(app, Uri.parse(tone)), shadowOf(service.mPlayer).getDataSource());

        // Unplugging while ringing releases the player.
        battery(90, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertNull(service.mPlayer);

        // The provider now returns null media info for the chosen tone only, so that source is
        // unusable, and the next charging broadcast at 90 is expected to ring R.raw.ring_one
        // instead.
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(DataSource.toDataSource(app, Uri.parse(tone))) ? null : new ShadowMediaPlayer.MediaInfo(1000, 0));
        battery(90, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals(R.raw.ring_one, shadowOf(service.mPlayer).getSourceResId());
        assertTrue(service.mPlayer.isPlaying());
    }

    @Test
    public void withLowRunDischargingAtTheMinRingsTheBundledTone() throws Exception {
        db.putBoolean("isLowRun", true);
        db.putInt(Constants.MIN_BATTERY, 20);
        BatteryAlarm_BgService service = service();
        // Discharging at 50, above the minimum of 20, neither rings nor notifies.
        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertNull(service.mPlayer);
        assertTrue(notifications(service).isEmpty());

        battery(20, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertAlarm(service, "Battery on minimum lavel");
        // This test stores no ring, and the bundled tone plays.
        assertEquals(R.raw.ring_one, shadowOf(service.mPlayer).getSourceResId());

        // Plugging in at the minimum releases the player.
        battery(20, BatteryManager.BATTERY_STATUS_CHARGING);
        assertNull(service.mPlayer);
    }

    @Test
    public void disarmingStopsTheToneAndAStopHoldsUntilThePlugChanges() throws Exception {
        BatteryAlarm_BgService service = service();
        // This test stores no maximum, yet a full battery at 100 still rings.
        battery(100, BatteryManager.BATTERY_STATUS_FULL);
        assertTrue(service.mPlayer.isPlaying());
        // Disarming through IS_SET takes effect on the next broadcast, which releases the player.
        db.putBoolean(Constants.IS_SET, false);
        battery(100, BatteryManager.BATTERY_STATUS_FULL);
        assertNull(service.mPlayer);

        db.putBoolean(Constants.IS_SET, true);
        battery(100, BatteryManager.BATTERY_STATUS_CHARGING);
        // These two calls leave the state that Stop leaves, isPaush set and no player, and a
        // further charging broadcast stays silent while isPaush holds.
        service.paushAction();
        service.stopMediaPlayer();
        battery(100, BatteryManager.BATTERY_STATUS_CHARGING);
        assertNull(service.mPlayer);
        // A discharging broadcast clears isPaush, so the next charging broadcast at 100 rings
        // again.
        battery(100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertFalse(service.isPaush);
        battery(100, BatteryManager.BATTERY_STATUS_CHARGING);
        assertTrue(service.mPlayer.isPlaying());
    }

    @Test
    public void theBootReceiverStartsTheServiceOnlyWhenArmed() {
        // The boot broadcast is expected to start the service only while IS_SET is true.
        db.putBoolean(Constants.IS_SET, false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        db.putBoolean(Constants.IS_SET, true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BatteryAlarm_BgService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
