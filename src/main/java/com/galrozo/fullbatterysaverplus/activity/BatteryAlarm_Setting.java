/*
 * Edits the alarm settings kept in TinyDB: the full-battery threshold, the optional low-battery
 * threshold and the alarm tone. Each seek bar's position is an offset that is converted to a
 * percentage and saved on every change. A tone is either picked from an audio chooser or reset to
 * a raw resource. Either way it is copied into Constants.BatteryAlarmRingFolder as
 * Constants.FullBatetryRing, and MAX_RING is saved as that copy's path. The static
 * Constants.ringId picks which tone label is shown and is set by reset (0) and by a successful
 * pick (1). Back returns to BatteryAlarm_Home.
 */
package com.galrozo.fullbatterysaverplus.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.galrozo.fullbatterysaverplus.MainAds;
import com.galrozo.fullbatterysaverplus.R;
import com.galrozo.fullbatterysaverplus.util.Constants;
import com.galrozo.fullbatterysaverplus.util.ExternalStorageFilePath;
import com.galrozo.fullbatterysaverplus.util.TinyDB;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BatteryAlarm_Setting extends Activity {
    TextView txtRingtone, txtMax, txtMin,change,min,max,reset,range,tone;
    SwitchCompat swtchLow;
    AppCompatSeekBar seekBar_max, seekBar_min;
    ImageView iv_change,iv_reset;
    TextView title;
    /**
     * Passed to startActivityForResult and checked in onActivityResult.
     */
    int REQUESRT_CODE = 101;
    Animation push;
    RelativeLayout rltLow;
    Context context = this;
    TinyDB tinyDB;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        tinyDB = new TinyDB(context);
        AdLoadBanner();
        AdLoadNative();

        Typeface fontName = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");
        push = AnimationUtils.loadAnimation(this, R.anim.push);
        title = findViewById(R.id.txt_title);
        txtMin = findViewById(R.id.txt_min);
        txtMax = findViewById(R.id.txt_max);
        range = findViewById(R.id.range);
        max = findViewById(R.id.max);
        min = findViewById(R.id.min);
        tone = findViewById(R.id.tone);
        txtRingtone = findViewById(R.id.txt_ringtone);

        seekBar_max = (AppCompatSeekBar) findViewById(R.id.seekBar_max);
        seekBar_min = (AppCompatSeekBar) findViewById(R.id.seekBar_min);
        rltLow = findViewById(R.id.rlt_min);
        swtchLow = findViewById(R.id.sw_islow);

        iv_change = findViewById(R.id.iv_change);
        iv_reset = findViewById(R.id.iv_reset);


        title.setTypeface(fontName);
        txtMax.setTypeface(fontName);
        txtMin.setTypeface(fontName);
        txtRingtone.setTypeface(fontName);
        range.setTypeface(fontName);
        max.setTypeface(fontName);
        min.setTypeface(fontName);
        tone.setTypeface(fontName);

        // Seek bars store the offset from the lowest selectable percentage
        seekBar_max.setProgress(tinyDB.getInt(Constants.MAX_BATTERY, Constants.DEF_MAX) - 50);
        // The saved percentage becomes a position by removing the offset: a saved min of 20 gives
        // progress 12, and a saved max of 80 gives progress 30. The listeners are attached later,
        // so these setProgress calls don't write back to TinyDB.
        seekBar_min.setProgress(tinyDB.getInt(Constants.MIN_BATTERY, Constants.DEF_MIN) - 8);

        txtMin.setText(tinyDB.getInt(Constants.MIN_BATTERY, Constants.DEF_MIN) + " %");
        txtMax.setText(tinyDB.getInt(Constants.MAX_BATTERY, Constants.DEF_MAX) + " %");

        // ringId 0 shows the default file name, and 1 shows the saved picked name, with its own
        // fallback. Any other value leaves the label's layout text.
        if (Constants.ringId == 0) {
            txtRingtone.setText("Default_alarmtone.mp3");
        }
        if (Constants.ringId == 1) {

            txtRingtone.setText(tinyDB.getString("full_battery_ring_name", "alarm_tone.mp3 (Default)"));
        }

        // Both the checked state and the low-battery row's visibility come from isLowRun. The
        // switch listener is attached later, so this doesn't save anything.
        swtchLow.setChecked(tinyDB.getBoolean("isLowRun", false));
        if (tinyDB.getBoolean("isLowRun", false)) {
            rltLow.setVisibility(View.VISIBLE);
        }

        seekBar_min.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress 12 gives "20 %", and 20 is saved as MIN_BATTERY. It is saved on every
                // move, not only when the drag ends.
                txtMin.setText((i + 8) + " %");
                tinyDB.putInt(Constants.MIN_BATTERY, i + 8);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBar_max.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress 30 gives "80 %", and 80 is saved as MAX_BATTERY.
                txtMax.setText((i + 50) + " %");
                tinyDB.putInt(Constants.MAX_BATTERY, i + 50);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        iv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                view.startAnimation(push);
                // Opens a chooser for any audio type. The chosen item returns through
                // onActivityResult with REQUESRT_CODE.
                Intent intent = new Intent();
                intent.setType("audio/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, REQUESRT_CODE);

            }
        });
        iv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                view.startAnimation(push);
                // The folder must exist before copyFiletoExternalStorage writes into it. A failed
                // mkdirs is only logged.
                File file = new File(Environment.getExternalStorageDirectory(), Constants.BatteryAlarmRingFolder);
                if (!file.exists()) {
                    if (!file.mkdirs()) {
                        Log.e("App", "failed to create directory");
                    }
                }
                // The raw tone is first written to the folder as Default_alarmtone.mp3.
                // CopyAudioFile then copies it again under the FullBatetryRing name, and MAX_RING
                // points to that second copy. If the second copy fails, MAX_RING points at
                // Default_alarmtone.mp3 itself, and the label and ringId are left as they were.
                copyFiletoExternalStorage(R.raw.ring_one, "Default_alarmtone.mp3");
                String tostoreDB = Environment.getExternalStorageDirectory()+"/"+Constants.BatteryAlarmRingFolder + "/" +"Default_alarmtone.mp3";
                File mfile=null;
                try {

                    mfile = new File(tostoreDB);
                    Log.e("selected rintone ", "file name ::" + mfile.getName());
                    tinyDB.putString("full_battery_ring_name", mfile.getName());
                    CopyAudioFile(tostoreDB, file.getAbsolutePath());
                    tinyDB.putString(Constants.MAX_RING, file.getAbsolutePath() + "/" + Constants.FullBatetryRing);
                    txtRingtone.setText(tinyDB.getString("full_battery_ring_name"));
                    Constants.ringId = 0;

                } catch (Exception e) {
                    e.printStackTrace();
                    tinyDB.putString(Constants.MAX_RING, tostoreDB);
                    Log.e("catch", e.toString());

                }

            }
        });


        // The row is shown or hidden and isLowRun is saved on every toggle.
        swtchLow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    rltLow.setVisibility(View.VISIBLE);
                } else {
                    rltLow.setVisibility(View.GONE);
                }
                tinyDB.putBoolean("isLowRun", b);

            }
        });

    }
    @Override
    public void onBackPressed() {
        // Home finished itself when opening settings, so it is started again here before this
        // activity finishes.
        super.onBackPressed();
        startActivity(new Intent(context, BatteryAlarm_Home.class));
        finish();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is handled whatever the resultCode is. Null data, as when the chooser returns
        // nothing, skips the copy. The interstitial is requested after every result, whatever the
        // request code.
        if (requestCode == REQUESRT_CODE) {

            if (data != null) {

                File file = new File(Environment.getExternalStorageDirectory(), Constants.BatteryAlarmRingFolder);
                if (!file.exists()) {
                    if (!file.mkdirs()) {
                        Log.e("App", "failed to create directory");
                    }
                }

                File mfile=null;
                try {

                    // API 19 and below reads the path from the MediaStore data column. Newer
                    // versions resolve it with ExternalStorageFilePath.getPath. Any exception from
                    // here on saves the URI's own path as MAX_RING instead.
                    String path = Build.VERSION.SDK_INT <= 19 ? _getRealPathFromURI(context, data.getData()) : ExternalStorageFilePath.getPath(context, data.getData());
                    Log.e("path",path);
                    mfile = new File(path);
                    Log.e("selected rintone ", "file name ::" + mfile.getName());
                    // The name is saved before the copy. A failed copy therefore leaves the new
                    // name in TinyDB, while the label and ringId stay unchanged.
                    tinyDB.putString("full_battery_ring_name", mfile.getName());
                    CopyAudioFile(path, file.getAbsolutePath());
                    tinyDB.putString(Constants.MAX_RING, file.getAbsolutePath() + "/" + Constants.FullBatetryRing);
                    txtRingtone.setText(tinyDB.getString("full_battery_ring_name"));
                    Constants.ringId = 1;

                } catch (Exception e) {
                    e.printStackTrace();
                    tinyDB.putString(Constants.MAX_RING, data.getData().getPath());

                }

            }

        }
        AdloadInterstitialAd();
    }

    /**
     * Queries only the data column and returns it from the first row. The cursor is closed in
     * finally even when reading throws.
     */
    private String _getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Copies in 1 KB chunks. Errors are logged and passed on, so the caller's catch stores its
     * fallback MAX_RING instead.
     */
    private void CopyAudioFile(String inputPath, String outputPath) throws IOException {

        InputStream in = null;
        OutputStream out = null;
        try {

            //create output directory if it doesn't exist
            File dir = new File(outputPath);
            // The output directory is created if missing. The file written inside it is always
            // named Constants.FullBatetryRing, and any earlier copy is overwritten.
            if (!dir.exists()) {
                dir.mkdirs();
            }


            in = new FileInputStream(inputPath);
            out = new FileOutputStream(outputPath + "/" + Constants.FullBatetryRing);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Each stream is set to null once closed, so the finally block closes only streams
            // left open by an exception.
            in.close();
            in = null;


            out.flush();
            out.close();
            out = null;

        } catch (FileNotFoundException fnfe) {
            Log.e("tag", fnfe.getMessage());
            throw fnfe;
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }

    }

    /**
     * Writes a raw resource to the ring folder under the given name. The folder is not created
     * here, so the caller must create it first. Errors are only printed and not passed on, so
     * reset goes on to its second copy either way.
     */
    private void copyFiletoExternalStorage(int resourceId, String resourceName) {

        String pathSDCard = Environment.getExternalStorageDirectory() + "/" + Constants.BatteryAlarmRingFolder + "/" + resourceName;
        try {
            FileOutputStream out = new FileOutputStream(pathSDCard);
            InputStream in = getResources().openRawResource(resourceId);
            byte[] buff = new byte[1024];
            int read = 0;
            try {
                while ((read = in.read(buff)) > 0) {
                    out.write(buff, 0, read);
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Must run after setContentView, because the banner is added to this layout's bannerFB
     * container.
     */
    private void AdLoadBanner() {
        AdView adView = new AdView(this, MainAds.fb_Banner, AdSize.BANNER_HEIGHT_50);
        RelativeLayout banner_ad_container = (RelativeLayout) findViewById(R.id.bannerFB);
        banner_ad_container.addView(adView);
        adView.loadAd();
    }

    /**
     * The native ad is rendered at the 300 height type into the nativeAds container only once it
     * loads. Load errors are ignored, so the container simply stays empty.
     */
    private void AdLoadNative() {
        final NativeAd nativeAd = new NativeAd(this, MainAds.fb_Native);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

                View adView = NativeAdView.render(BatteryAlarm_Setting.this, nativeAd, NativeAdView.Type.HEIGHT_300);
                RelativeLayout native_ad_container = (RelativeLayout) findViewById(R.id.nativeAds);
                native_ad_container.addView(adView);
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
        });

        nativeAd.loadAd();
    }
    /**
     * Works like Home's version: it shows the interstitial once loaded and falls back to a
     * StartApp ad on error.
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
