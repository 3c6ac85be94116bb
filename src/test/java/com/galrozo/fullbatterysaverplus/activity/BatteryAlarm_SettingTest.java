/*
 * Checks four parts of the settings screen: the two seek bars against the stored levels, the
 * low-alarm switch, picking a tone through ACTION_GET_CONTENT, and resetting to the bundled tone.
 * setUp zeroes the static Constants.ringId so no earlier test's value carries over. It also fixes
 * the ring file, BatteryAlarmRing/FullBatteryRing.mp3 under external storage, where both picked
 * and reset tones are written.
 */
package com.galrozo.fullbatterysaverplus.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.galrozo.fullbatterysaverplus.R;
import com.galrozo.fullbatterysaverplus.util.Constants;
import com.galrozo.fullbatterysaverplus.util.TinyDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BatteryAlarm_SettingTest {
    private Application app;
    private TinyDB db;
    private File ring;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = new TinyDB(app);
        Constants.ringId = 0;
        ring = new File(Environment.getExternalStorageDirectory(), "BatteryAlarmRing/FullBatteryRing.mp3");
    }

    private BatteryAlarm_Setting setting() {
        return Robolectric.buildActivity(BatteryAlarm_Setting.class).setup().get();
    }

    @Test
    public void theSeekBarsOpenOnTheStoredLevelsAndStoreNewOnes() {
        db.putInt(Constants.MAX_BATTERY, 90);
        db.putInt(Constants.MIN_BATTERY, 20);
        // The bars are offset from the levels. The maximum bar reads level minus 50, so 90 gives
        // 40 and progress 0 gives 50 %. The minimum bar reads level minus 8, so 20 gives 12 and
        // progress 7 gives 15 %. Moving a bar stores the new level at once.
        BatteryAlarm_Setting setting = setting();
        assertEquals(40, setting.seekBar_max.getProgress());
        assertEquals(12, setting.seekBar_min.getProgress());
        assertEquals("90 %", setting.txtMax.getText().toString());
        assertEquals("20 %", setting.txtMin.getText().toString());

        setting.seekBar_max.setProgress(0);
        setting.seekBar_min.setProgress(7);
        assertEquals("50 %", setting.txtMax.getText().toString());
        assertEquals(50, db.getInt(Constants.MAX_BATTERY, 0));
        assertEquals("15 %", setting.txtMin.getText().toString());
        assertEquals(15, db.getInt(Constants.MIN_BATTERY, 0));
    }

    @Test
    public void theLowSwitchStoresAndShowsTheMinRow() {
        BatteryAlarm_Setting setting = setting();
        // The low row stays hidden until "isLowRun" is set. Checking the switch stores the flag
        // and shows the row, and a newly opened screen reads the stored flag and shows the row
        // too.
        assertEquals(View.GONE, setting.rltLow.getVisibility());
        setting.swtchLow.setChecked(true);
        assertTrue(db.getBoolean("isLowRun", false));
        assertEquals(View.VISIBLE, setting.rltLow.getVisibility());
        assertEquals(View.VISIBLE, setting().rltLow.getVisibility());

        setting.swtchLow.setChecked(false);
        assertEquals(false, db.getBoolean("isLowRun", true));
        assertEquals(View.GONE, setting.rltLow.getVisibility());
    }

    /**
     * Taps the change button, checks that it asks for any audio type with ACTION_GET_CONTENT, and
     * feeds back RESULT_OK with the picked Uri, or with no data Intent when picked is null.
     */
    private Intent pick(BatteryAlarm_Setting setting, Uri picked) {
        setting.iv_change.performClick();
        Intent ask = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, ask.getAction());
        assertEquals("audio/*", ask.getType());
        shadowOf(setting).receiveResult(ask, Activity.RESULT_OK, picked == null ? null : new Intent().setData(picked));
        return ask;
    }

    @Test
    public void aPickedToneIsCopiedStoredAndNamed() throws Exception {
        BatteryAlarm_Setting setting = setting();
        File file = new File(app.getCacheDir(), "song.mp3");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        // A file Uri is copied byte for byte to the ring file, whose path becomes MAX_RING, and
        // the picked file's own name is shown.
        pick(setting, Uri.fromFile(file));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(ring.toPath()));
        assertEquals(ring.getPath(), db.getString(Constants.MAX_RING));
        assertEquals("song.mp3", setting.txtRingtone.getText().toString());

        File media = new File(app.getCacheDir(), "media.mp3");
        Files.write(media.toPath(), new byte[]{4, 5});
        // This content Uri has no document segment, so a lookup like
        // ExternalStorageFilePath.getPath queries the Uri itself for its "_data" column, which the
        // RoboCursor answers with the media file's path.
        Uri content = Uri.parse("content://downloads/public_downloads/7");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList("_data"));
        cursor.setResults(new Object[][]{{media.getPath()}});
        shadowOf(app.getContentResolver()).setCursor(content, cursor);
        pick(setting, content);
        assertArrayEquals(new byte[]{4, 5}, Files.readAllBytes(ring.toPath()));
        assertEquals("media.mp3", setting.txtRingtone.getText().toString());

        // A result without data changes neither the ring file, nor the stored path, nor the shown
        // name.
        pick(setting, null);
        assertArrayEquals(new byte[]{4, 5}, Files.readAllBytes(ring.toPath()));
        assertEquals(ring.getPath(), db.getString(Constants.MAX_RING));
        assertEquals("media.mp3", setting.txtRingtone.getText().toString());
    }

    @Test
    public void resetWritesTheBundledToneAndBackOpensHome() throws Exception {
        BatteryAlarm_Setting setting = setting();
        setting.iv_reset.performClick();
        // Reset writes the bytes of R.raw.ring_one to the ring file and shows a fixed name instead
        // of a file name.
        try (InputStream bundled = app.getResources().openRawResource(R.raw.ring_one)) {
            assertArrayEquals(bundled.readAllBytes(), Files.readAllBytes(ring.toPath()));
        }
        assertEquals(ring.getPath(), db.getString(Constants.MAX_RING));
        assertEquals("Default_alarmtone.mp3", setting.txtRingtone.getText().toString());

        // Back starts the home screen and finishes the settings screen.
        setting.onBackPressed();
        assertEquals(BatteryAlarm_Home.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setting.isFinishing());
    }
}
