/*
 * Shows the live battery level and charging state, lets the user switch the full-battery alarm on
 * or off, and links to settings, sharing, rating and a grid of other apps. A battery broadcast
 * receiver is registered in onCreate and unregistered in onDestroy, and it draws into views that
 * onCreate must find first. The alarm's on/off state is the TinyDB flag Constants.IS_SET, which
 * the start button toggles and which onCreate and onResume read to pick the button icon. The
 * background service is started only when its static instance is null. A storage-permission
 * request (code 112) comes back through onRequestPermissionsResult, which replays the start click.
 */
package com.galrozo.fullbatterysaverplus.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.grabner.circleprogress.CircleProgressView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.galrozo.fullbatterysaverplus.BatteryAlarm_BgService;
import com.galrozo.fullbatterysaverplus.FrameGridAdapter;
import com.galrozo.fullbatterysaverplus.MainAds;
import com.galrozo.fullbatterysaverplus.R;
import com.galrozo.fullbatterysaverplus.util.Constants;
import com.galrozo.fullbatterysaverplus.util.TinyDB;
import com.startapp.android.publish.adsCommon.StartAppAd;

import me.itangqi.waveloadingview.WaveLoadingView;

import java.util.Arrays;
import java.util.List;

public class BatteryAlarm_Home extends Activity{
    Animation push;
    LinearLayout lnrStart,lnrExit,lnrRateUs,lnrSetting,lnrShare;
    TextView title;
    ImageView txtAction;
    WaveLoadingView waveLoadingView;
    CircleProgressView circleProgressView;
    Context context = this;
    TinyDB db;
    /**
     * The more-apps grid's names, icon file names and store package ids, read at the same position.
     */
    public static List<String> appnamelist, appiconList, appopenlist;
    /**
     * Registered for ACTION_BATTERY_CHANGED, so each update redraws the level and charge state. A
     * missing level extra reads as 0. For example, a level of 73 gives "73%", a wave at 73 and a
     * circle at 73.
     */
    private BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            Log.e("Don Service","Battery");
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

            waveLoadingView.setCenterTitle(String.valueOf(level) + "%");
            waveLoadingView.setProgressValue(level);
            circleProgressView.setValue(level);

            // A missing status gives -1, which matches no case, so the title falls through to
            // "OFF".
            int statusInt = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // Charging or full counts as plugged in
            boolean isCharging = false;
            switch (statusInt) {
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    isCharging = true;
                    break;
                case BatteryManager.BATTERY_STATUS_FULL:
                    isCharging = true;
                    break;
            }

            if (isCharging == true) {
                waveLoadingView.setTopTitle("ON");
            } else {
                waveLoadingView.setTopTitle("OFF");
            }


        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_app);
        // The screen is kept on only while this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must come after setContentView, because the banner is added to the bannerFB container
        // from this layout.
        AdLoadBanner();
        db = new TinyDB(context);
        Typeface fontName = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");
        push = AnimationUtils.loadAnimation(this, R.anim.push);

        circleProgressView = (CircleProgressView) findViewById(R.id.circle_prog);
        txtAction = (ImageView) findViewById(R.id.txt_action);
        title = findViewById(R.id.txt_title);
        lnrStart = findViewById(R.id.lnr_start);
        lnrExit = findViewById(R.id.lnr_exit);
        lnrRateUs = findViewById(R.id.lnr_rateus);
        lnrSetting = findViewById(R.id.lnr_setting);
        lnrShare = findViewById(R.id.lnr_share);

        title.setTypeface(fontName);
        waveLoadingView = (WaveLoadingView)findViewById(R.id.waveLoadingView);
        // The interstitial is only requested here, and the activity finishes at once. The ad is
        // shown later from the listener in AdloadInterstitialAd, if it loads.
        lnrExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdloadInterstitialAd();

                view.startAnimation(push);
                finish();
            }
        });
        lnrShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push);
                // Any failure to open the share chooser is swallowed, so the tap just does
                // nothing.
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_SUBJECT, "BatteryAlarm");
                    share.putExtra(Intent.EXTRA_TEXT, "\nAwesome Full Battery Alarm App is Here... \n\nhttps://play.google.com/store/apps/details?id=" + getPackageName() + " \n\n");
                    startActivity(Intent.createChooser(share, "choose one"));
                } catch (Exception e) {
                }
            }
        });
        lnrStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push);
                // The alarm can't be toggled until write-storage permission is granted. Request
                // code 112 must match the case in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(BatteryAlarm_Home.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            112);

                } else {
                    // Flips the persisted flag. Turning it off also stops the service's player. If
                    // the service instance is null, that call throws, the exception is swallowed,
                    // and the flag and icon still change.
                    if (db.getBoolean(Constants.IS_SET, false)) {

                        db.putBoolean(Constants.IS_SET, false);
                        try {
                            BatteryAlarm_BgService.instance.stopMediaPlayer();
                        } catch (Exception e) {
                        }
                        txtAction.setImageResource(R.drawable.start_m);
                    } else {
                        db.putBoolean(Constants.IS_SET, true);
                        txtAction.setImageResource(R.drawable.stop_m);

                        try {
                            // Turning the alarm on clears isPaush on the running service. A null
                            // instance is ignored the same way.
                            BatteryAlarm_BgService.instance.isPaush = false;
                        } catch (Exception e) {
                        }

                    }
                }
            }
        });

        // Home finishes when settings opens. BatteryAlarm_Setting.onBackPressed starts Home again.
        lnrSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdloadInterstitialAd();
                view.startAnimation(push);
                startActivity(new Intent(context, BatteryAlarm_Setting.class));
                finish();
            }
        });

        lnrRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            }
        });

        // Sets the start/stop icon from the saved flag. onResume repeats this after returning from
        // elsewhere.
        if (db.getBoolean(Constants.IS_SET, false)) {

            txtAction.setImageResource(R.drawable.stop_m);
        }
        else {
            txtAction.setImageResource(R.drawable.start_m);
        }

        // Registered after all the views it updates are assigned. onDestroy undoes this.
        registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // The service is started only when it has no static instance. Any exception during the
        // check also falls back to starting it.
        try {
            if (BatteryAlarm_BgService.instance == null)
                startService(new Intent(context, BatteryAlarm_BgService.class));
        }
        catch (Exception e){
            startService(new Intent(context, BatteryAlarm_BgService.class));
        }
        waveLoadingView.setBorderColor(Color.BLACK);

        // The three arrays are filled before the adapter is created. The grid shows them three per
        // row.
        appnamelist = Arrays.asList(getResources().getStringArray(R.array.more_app_names));
        appiconList = Arrays.asList(getResources().getStringArray(R.array.more_app_icons));
        appopenlist = Arrays.asList(getResources().getStringArray(R.array.more_app_ids));
        RecyclerView moreApps = findViewById(R.id.rcv_more_apps);
        moreApps.setLayoutManager(new GridLayoutManager(context, 3));
        moreApps.setAdapter(new FrameGridAdapter(context));


    }

    @Override
    public void onResume() {
        // Sets the icon again on each return to the screen, since the flag may have changed while
        // away.
        if (db.getBoolean(Constants.IS_SET, false)) {

            txtAction.setImageResource(R.drawable.stop_m);
        }
        else {
            txtAction.setImageResource(R.drawable.start_m);
        }

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Matches the registerReceiver call in onCreate. Without it the receiver would outlive the
        // activity.
        unregisterReceiver(batteryInfoReceiver);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case 112:

                // Only a single granted result counts. performClick re-runs the start handler,
                // which now passes the check and toggles the alarm. A denial or an empty result (a
                // cancelled dialog) shows the toast.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    lnrStart.performClick();
                } else {
                    Toast.makeText(context, "You need to grant permission", Toast.LENGTH_LONG).show();
                }
                break;


        }
    }
    private void AdLoadBanner() {
        AdView adView = new AdView(this, MainAds.fb_Banner, AdSize.BANNER_HEIGHT_50);
        RelativeLayout banner_ad_container = (RelativeLayout) findViewById(R.id.bannerFB);
        banner_ad_container.addView(adView);
        adView.loadAd();
    }
    /**
     * Each call builds a new interstitial, shows it as soon as it loads, and shows a StartApp ad
     * instead if loading fails. The listener refers to the final local to call show.
     */
    private void AdloadInterstitialAd() {
        final InterstitialAd interstitialAd = new InterstitialAd(this, MainAds.fb_Interstitial);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                StartAppAd.showAd(context);

            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        interstitialAd.loadAd();

    }
}
