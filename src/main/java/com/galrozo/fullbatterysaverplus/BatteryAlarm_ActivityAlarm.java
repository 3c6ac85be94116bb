/*
 * Shows the full-screen alarm that the background service opens when a battery threshold is
 * reached. onCreate publishes the activity through the static Instance field, styles the views,
 * starts a native ad load and registers a receiver for battery broadcasts that shakes the alarm
 * image and shows the level. onDestroy clears Instance and unregisters that receiver, so the two
 * must stay paired. The stop button pauses the service's alarm and silences its player before
 * leaving, while cancel only leaves.
 */
package com.galrozo.fullbatterysaverplus;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;

public class BatteryAlarm_ActivityAlarm extends Activity {
    /**
     * While this is non-null, the service's runNotification returns before posting its
     * notification too, not just before starting this screen.
     */
    public static BatteryAlarm_ActivityAlarm Instance;
    TextView btnStop;
    Animation push, shake;
    Button btnCancel;
    ImageView alarm;
    TextView txt_charge, title, heading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Recorded so the service's runNotification skips relaunching this screen while an
        // instance is set; onDestroy clears it so the next alarm opens the screen again.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        Instance = this;
        // The ad load starts before the views are looked up; the ad view is only added later, from
        // the load callback, into the nativeAds container.
        AdLoadNative();
        // One typeface from assets is shared by the four text views below; btnCancel keeps its
        // default font.
        Typeface typeface=Typeface.createFromAsset(getAssets(),"fonts/font.ttf");
        txt_charge = (TextView) findViewById(R.id.txt_charge);

        heading = (TextView) findViewById(R.id.heading);
        title = (TextView) findViewById(R.id.txt_title);
        alarm = (ImageView) findViewById(R.id.iv_theft);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnStop = (TextView) findViewById(R.id.btn_stop);

        push = AnimationUtils.loadAnimation(this, R.anim.push);
        shake = AnimationUtils.loadAnimation(this, R.anim.shake_anim);

        title.setTypeface(typeface);
        heading.setTypeface(typeface);
        btnStop.setTypeface(typeface);
        txt_charge.setTypeface(typeface);

        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push);
                // Pausing comes before stopping the sound: paushAction records the charging state
                // so the service's next poll, 2 s later, doesn't start the player again. If the
                // service isn't running, instance is null and the exception is swallowed, so
                // notifications are still cleared and the screen still closes.
                try {
                    BatteryAlarm_BgService.instance.paushAction();
                    BatteryAlarm_BgService.instance.stopMediaPlayer();
                } catch (Exception e) {

                }
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // This also removes the service's "Alarm" notification, posted under id 0, along
                // with any other notification of the app.
                notificationManager.cancelAll();
                onBackPressed();
            }
        });
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state at once and
        // the level text is filled right away, then refreshed on each change.
        registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without pausing the service or stopping its sound.
                onBackPressed();
            }
        });
    }
    @Override
    protected void onDestroy() {
        Instance = null;
        unregisterReceiver(batteryInfoReceiver);
        super.onDestroy();
    }
    private void AdLoadNative() {
        final NativeAd nativeAd = new NativeAd(this, MainAds.fb_Native);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // If loading fails, onError does nothing and the nativeAds container stays empty.
                View adView= NativeAdView.render(BatteryAlarm_ActivityAlarm.this,nativeAd,NativeAdView.Type.HEIGHT_300);
                RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.nativeAds);
                relativeLayout.addView(adView);
            }
            @Override
            public void onError(Ad ad, AdError adError) {
            }
            @Override
            public void onAdClicked(Ad ad) {
            }
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }
    /**
     * Each broadcast replays the shake; a missing level extra shows as 0, and level 85 shows "85 %
     * Charged!!!".
     */
    private BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("Don Service", "Battery");
            alarm.startAnimation(shake);
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            txt_charge.setText(String.valueOf(level) + " % Charged!!!");
        }
    };
}
