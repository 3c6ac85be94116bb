package com.galrozo.fullbatterysaverplus;

/**
 * Ad placement ids handed to the ad SDKs.
 */
public class MainAds {
    public static String fb_Banner = "fb_banner_placement";
    public static String fb_Interstitial = "fb_interstitial_placement";
    public static String fb_Native = "fb_native_placement";
    public static String Start_Ads = "startapp_app_id";
}
