/*
 * Shows a splash screen with a custom font, then opens BatteryAlarm_Home four seconds later if
 * storage access is already available. On API 23 and above without that access, it requests both
 * storage permissions instead. The home screen is then opened from the permission callback, but
 * only when both are granted. Before any of this, it runs a connectivity check and initializes the
 * ad SDK.
 */
package com.galrozo.fullbatterysaverplus.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.galrozo.fullbatterysaverplus.MainAds;
import com.galrozo.fullbatterysaverplus.R;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class BatteryAlarm_SplashActivity extends Activity {

    TextView title;
    /**
     * Request code that routes the permission result to the matching case in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 201;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash_activity);
        isNewwokCHeck();

        StartAppSDK.init(this, MainAds.Start_Ads, true);

        title = (TextView) findViewById(R.id.txt);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");
        title.setTypeface(typeface);
        // A false result means a permission dialog is pending, so no delayed launch is scheduled
        // and navigation is left to the callback.
        if (checkWritePermission()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(BatteryAlarm_SplashActivity.this, BatteryAlarm_Home.class);
                    startActivity(i);
                    Log.e("AddMob", "Ad1");
                    // Finishing after the launch removes the splash from the back stack, so Back
                    // from the home screen does not return here.
                    finish();
                }

            }, 4000);
        }
    }

    /**
     * Below API 23 it returns true without checking. On 23 and above it returns false right after
     * starting the request, because the user's answer arrives asynchronously.
     */
    public boolean checkWritePermission() {

        if (Build.VERSION.SDK_INT >= 23) {

            // Asks for storage access only when neither permission has been granted yet
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                return false;
            } else {
                return true;
            }

        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {

                // Results come in the order requested, so index 0 is write storage and index 1 is
                // read storage.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    finish();
                    Intent i = new Intent(BatteryAlarm_SplashActivity.this, BatteryAlarm_Home.class);
                    // CLEAR_TOP brings an existing home instance forward and drops any activities
                    // above it.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);

                } else {
                    // After a denial the splash stays open and nothing further navigates away from
                    // it.
                    Toast.makeText(this, "Permission not granted...", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * A null active network (no connection) gives false, and so does a network that is neither
     * connected nor connecting.
     */
    public boolean isNewwokCHeck() {

        Boolean isInternetOn;
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connec.getActiveNetworkInfo();

        // ARE WE CONNECTED TO THE NET

        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            isInternetOn = true;
        } else {
            isInternetOn = false;
        }
        return isInternetOn;
    }
}
