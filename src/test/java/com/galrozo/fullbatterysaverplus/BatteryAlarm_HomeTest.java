/*
 * Checks five parts of the home screen: the live battery display and service start, the arm toggle
 * with its storage permission path, the share, rate, settings and exit buttons, and the more-apps
 * grid. Battery state arrives as sticky broadcasts, which are delivered by idling the main looper.
 * setUp clears the static service instance, so each test chooses whether one exists.
 */
package com.galrozo.fullbatterysaverplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrozo.fullbatterysaverplus.activity.BatteryAlarm_Home;
import com.galrozo.fullbatterysaverplus.activity.BatteryAlarm_Setting;
import com.galrozo.fullbatterysaverplus.util.Constants;
import com.galrozo.fullbatterysaverplus.util.TinyDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import at.grabner.circleprogress.CircleProgressView;
import me.itangqi.waveloadingview.WaveLoadingView;

@RunWith(RobolectricTestRunner.class)
public class BatteryAlarm_HomeTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BatteryAlarm_BgService.instance = null;
    }

    private void battery(int level, int status) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_STATUS, status));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private BatteryAlarm_Home home() {
        return Robolectric.buildActivity(BatteryAlarm_Home.class).setup().get();
    }

    /**
     * Returns the resource id the toggle's icon drawable was made from: stop_m reads as armed,
     * start_m as disarmed.
     */
    private int icon(BatteryAlarm_Home home) {
        return shadowOf(((ImageView) home.findViewById(R.id.txt_action)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheLiveLevelAndStartsTheService() {
        // Sent before the screen opens, so the sticky state reaches the screen when it registers:
        // the wave and the circle show 42 and the top title reads "ON".
        battery(42, BatteryManager.BATTERY_STATUS_CHARGING);
        ActivityController<BatteryAlarm_Home> controller = Robolectric.buildActivity(BatteryAlarm_Home.class).setup();
        BatteryAlarm_Home home = controller.get();
        WaveLoadingView wave = home.findViewById(R.id.waveLoadingView);
        assertEquals("42%", wave.getCenterTitle());
        assertEquals(42, wave.getProgressValue());
        assertEquals(42f, ((CircleProgressView) home.findViewById(R.id.circle_prog)).getValue(), 0f);
        assertEquals("ON", wave.getTopTitle());
        // Opening the screen is expected to start BatteryAlarm_BgService.
        assertEquals(BatteryAlarm_BgService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Charging and full both read "ON" and discharging reads "OFF", while the level text
        // follows each broadcast.
        battery(100, BatteryManager.BATTERY_STATUS_FULL);
        assertEquals("100%", wave.getCenterTitle());
        assertEquals("ON", wave.getTopTitle());
        battery(30, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals("30%", wave.getCenterTitle());
        assertEquals("OFF", wave.getTopTitle());

        controller.pause().stop().destroy();
        // Destroying the screen unregisters its battery receiver.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).isEmpty());
    }

    @Test
    public void theToggleArmsAndDisarms() {
        // With storage already granted, the toggle acts at once without asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Built without onCreate and set as the static instance with isPaush true, so the test can
        // see the toggle clear the flag.
        BatteryAlarm_BgService service = Robolectric.buildService(BatteryAlarm_BgService.class).get();
        BatteryAlarm_BgService.instance = service;
        service.isPaush = true;
        BatteryAlarm_Home home = home();
        TinyDB db = new TinyDB(app);
        // Nothing has set IS_SET, so the screen opens disarmed.
        assertEquals(R.drawable.start_m, icon(home));

        // Arming stores IS_SET true, swaps the icon to stop_m and clears the service's pause flag.
        home.findViewById(R.id.lnr_start).performClick();
        assertTrue(db.getBoolean(Constants.IS_SET, false));
        assertEquals(R.drawable.stop_m, icon(home));
        assertFalse(service.isPaush);

        // A playing player is set so that disarming can be seen to release it.
        service.mPlayer = MediaPlayer.create(app, R.raw.ring_one);
        service.mPlayer.start();
        home.findViewById(R.id.lnr_start).performClick();
        assertFalse(db.getBoolean(Constants.IS_SET, true));
        assertEquals(R.drawable.start_m, icon(home));
        assertNull(service.mPlayer);
    }

    @Test
    public void withoutStorageTheToggleAsksAndAGrantCompletesIt() {
        BatteryAlarm_Home home = home();
        // Without storage held, the toggle only requests the permission, with request code 112,
        // and leaves the alarm disarmed.
        home.findViewById(R.id.lnr_start).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(home).getLastRequestedPermission();
        assertEquals(112, ask.requestCode);
        TinyDB db = new TinyDB(app);
        assertFalse(db.getBoolean(Constants.IS_SET, false));

        // A denial shows a toast and still leaves IS_SET false.
        home.onRequestPermissionsResult(112, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("You need to grant permission", ShadowToast.getTextOfLatestToast());
        assertFalse(db.getBoolean(Constants.IS_SET, false));

        // The grant is made on the application before the result is delivered, and the granted
        // result completes the arming.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.onRequestPermissionsResult(112, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(db.getBoolean(Constants.IS_SET, false));
    }

    @Test
    public void shareRateUsSettingsAndExit() {
        BatteryAlarm_Home home = home();
        String link = "details?id=" + app.getPackageName();
        home.findViewById(R.id.lnr_share).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/" + link));

        home.findViewById(R.id.lnr_rateus).performClick();
        assertEquals("market://" + link, shadowOf(home).getNextStartedActivity().getDataString());

        // Settings opens BatteryAlarm_Setting and finishes home, so a second home is built for the
        // exit button.
        home.findViewById(R.id.lnr_setting).performClick();
        assertEquals(BatteryAlarm_Setting.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());

        BatteryAlarm_Home other = home();
        other.findViewById(R.id.lnr_exit).performClick();
        assertTrue(other.isFinishing());
        // By this point the test expects exactly two log entries under the StartAppAd tag.
        assertEquals(2, ShadowLog.getLogsForTag("StartAppAd").size());
    }

    @Test
    public void theMoreAppsGridOpensAStorePage() {
        BatteryAlarm_Home home = home();
        RecyclerView grid = home.findViewById(R.id.rcv_more_apps);
        // Idling runs posted work before the grid's children are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // The grid holds three apps, all laid out, and the second one is named "Compass".
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(3, grid.getChildCount());
        assertEquals("Compass", ((TextView) grid.getChildAt(1).findViewById(R.id.appname)).getText().toString());

        ImageView icon = grid.getChildAt(1).findViewById(R.id.grid_image);
        // The icon shows the placeholder drawable, and a tap opens that app's Play Store page
        // through an https link.
        assertEquals(R.drawable.placeholder, shadowOf(icon.getDrawable()).getCreatedFromResId());

        icon.performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.compass", store.getDataString());
    }
}
