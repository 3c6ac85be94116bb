/*
 * Loads a Facebook Audience Network interstitial and shows it from the load callback, as soon as
 * loading finishes; if loading fails, a StartApp ad is shown through the same context instead. The
 * ad and context sit in static fields, so each call replaces those of the previous call.
 */
package com.galrozo.fullbatterysaverplus;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class FBLoadAd {
    public static InterstitialAd interstitialAd;
    public static Context cnt;
    public static void facebookInterstitialAd(final Context context) {
        interstitialAd = new InterstitialAd(context, MainAds.fb_Interstitial);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                StartAppAd.showAd(context);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The caller never calls show; a successful load alone puts the ad on screen.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }
        });
        interstitialAd.loadAd();
        cnt = context;
    }
}
