/*
 * Watches the battery in the background and sounds an alarm when the charge reaches full or the
 * user's maximum while charging, or, if enabled, the minimum while unplugged. A chain of threads
 * re-registers mBatInfoReceiver every 2 seconds, and each delivery compares level and charging
 * status with thresholds read from TinyDB, then posts a notification, opens the alarm screen and
 * plays a tone, or stops the tone. The alarm screen reaches the service through the static
 * instance to pause it; a pause lasts until the charging state changes. onDestroy clears instance,
 * which ends the polling chain, and unregisters the receiver.
 */
package com.galrozo.fullbatterysaverplus;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.galrozo.fullbatterysaverplus.util.Constants;
import com.galrozo.fullbatterysaverplus.util.TinyDB;

public class BatteryAlarm_BgService extends Service{

    /**
     * Shared by play and stop; null means no player exists, and stopMediaPlayer resets it so the
     * next alarm creates a fresh one.
     */
    MediaPlayer mPlayer;
    /**
     * Rewritten by each broadcast; paushAction reads it to record the state a pause began in.
     */
    boolean isCharging;
    public boolean isPaush = false;
    /**
     * 1 means the pause began while charging, 0 while not charging.
     */
    int paushStatus = 0;
    /**
     * Tells both the polling thread and onDestroy whether a registration exists to undo.
     */
    boolean registered;
    /**
     * Set in onCreate and cleared in onDestroy; the polling thread compares it with its own
     * service to know when to stop.
     */
    public static BatteryAlarm_BgService instance;
    TinyDB db;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        db = new TinyDB(getApplicationContext());
        // The first registration happens only after the 2 s sleep, so no battery check runs in the
        // first 2 seconds.
        scheduleBatteryCheck();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Each call starts a new thread that sleeps, registers once and calls this method again before
     * ending, so polling is a chain of short threads, not one looping thread.
     */
    void scheduleBatteryCheck()
    {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Each pass swaps the last registration for a new one, so the sticky battery state
                // is read again every 2 s without piling up receivers. The loop ends with the service.
                synchronized (BatteryAlarm_BgService.this) {
                    // onDestroy is synchronized on the same object, so this check and the
                    // registration below can't interleave with teardown; once instance is cleared
                    // the chain stops here.
                    if (instance != BatteryAlarm_BgService.this) {
                        return;
                    }
                    if (registered) {
                        unregisterReceiver(mBatInfoReceiver);
                    }
                    registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                    registered = true;
                }
                scheduleBatteryCheck();
            }
        }).start();
    }

    @Override
    public synchronized void onDestroy() {
        instance = null;
        if (registered) {
            unregisterReceiver(mBatInfoReceiver);
        }
        super.onDestroy();
    }

    /**
     * Does nothing without a player, so receiver branches and the alarm screen may call it
     * repeatedly.
     */
    public void stopMediaPlayer() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            // A missing status (-1) counts as not charging.
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            if (status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL) {
                isCharging = true;
            } else {
                isCharging = false;
            }
            if (!isPaush) {
                if (db.getBoolean(Constants.IS_SET, false)) {
                    // With a maximum of 100 or less, level 100 also enters the maximum branch
                    // below; the second play call finds the player already running and the second
                    // notification is skipped while the screen is open.
                    if (100 == level && isCharging) {
                        runNotification("Battery full");
                        playMediaPlayer();
                    }
                    // Example: maximum 80, level 85 and charging rings; unplug at 85 and the next
                    // poll stops the sound.
                    if (db.getInt(Constants.MAX_BATTERY, Constants.DEF_MAX) <= level) {
                        if (isCharging) {
                            runNotification("Battery on maximum lavel");
                            playMediaPlayer();
                        } else {
                            stopMediaPlayer();
                        }
                    } else if (db.getBoolean("isLowRun", false) && db.getInt(Constants.MIN_BATTERY, Constants.DEF_MIN) >= level) {
                        if (!isCharging) {
                            runNotification("Battery on minimum lavel");
                            playMediaPlayer();
                        } else {
                            stopMediaPlayer();
                        }
                    }
                } else {
                    // With IS_SET false the alarm is off, so any playing tone is stopped.
                    stopMediaPlayer();
                }
            } else {
                // A paused alarm resumes once the charging state changes from what it was at pause time
                if (paushStatus == 1) {
                    if (!isCharging) {
                        isPaush = false;
                    }
                } else {
                    if (isCharging) {
                        isPaush = false;
                    }
                }
            }
        }
    };
/**
 * An empty MAX_RING means no custom tone was chosen, so the bundled ring_one plays. Any exception
 * while parsing or creating the custom tone, or a tone that can't be opened, falls back to ring_one
 * as well.
 */
private void playMediaPlayer() {
    // Created only when null, so triggers every 2 s during an alarm reuse the same player.
    if (mPlayer == null) {

        try {
            if(!db.getString(Constants.MAX_RING).contentEquals("")) {
                mPlayer = MediaPlayer.create(BatteryAlarm_BgService.this, Uri.parse(db.getString(Constants.MAX_RING)));
            }
            else
            {
                mPlayer= MediaPlayer.create(this, R.raw.ring_one);
            }
        }
        catch (Exception ex)
        {
            mPlayer= MediaPlayer.create(this, R.raw.ring_one);
        }
        if (mPlayer == null) {
            mPlayer = MediaPlayer.create(this, R.raw.ring_one);
        }
    }
    // Checked on every call, so repeated triggers leave ongoing playback alone.
    if (!mPlayer.isPlaying()) {
        mPlayer.start();
    }
}
    /**
     * Returns early while the alarm screen is open, so no notification, wake lock or new screen is
     * produced then. Notification id 0 makes each post replace the last one.
     */
    private void runNotification(String msg) {
        if (BatteryAlarm_ActivityAlarm.Instance != null) {
            return;
        }

        Intent intent = new Intent(this, BatteryAlarm_ActivityAlarm.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(BatteryAlarm_BgService.this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Alarm")
                .setContentText(msg)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, mNotifyBuilder.build());
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // Both wake locks time out after 10 s, releasing themselves without an explicit
            // release call.
            if (!pm.isScreenOn()){
                PowerManager.WakeLock wakeLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE),"MyLock");
                wakeLock.acquire(10000);
                PowerManager.WakeLock cpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"MyCpuLock");
                cpuWakeLock.acquire(10000);
            }
            // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a service context.
            startActivity(new Intent(instance, BatteryAlarm_ActivityAlarm.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private void playDefaultMediaPlayer() {
        mPlayer = MediaPlayer.create(this, R.raw.ring_one);
        if (!mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }


    /**
     * Records which charging state the pause began in; paused while unplugged gives 0, and
     * connecting a charger resumes alarms.
     */
    public void paushAction() {
        isPaush = true;
        if (isCharging) {
            paushStatus = 1;
        } else {
            paushStatus = 0;
        }
    }
}
