/*
 * Shared defaults and keys: default minimum and maximum battery levels, string keys for level,
 * ringtone and set-state values, and the alarm sound folder and file names.
 */
package com.galrozo.fullbatterysaverplus.util;

public class Constants {

    public static final int DEF_MIN = 8;
    public static final int DEF_MAX = 100;

    public static String MIN_BATTERY = "min_level";
    public static String MAX_BATTERY = "max_level";

    public static String MIN_RING = "audio_path_low";
    public static String MAX_RING = "audio_path_high";
    public static String IS_SET = "is_set";

    /**
     * Mutable static shared by every class that reads or writes it.
     */
    public static int ringId;

    public static String BatteryAlarmRingFolder = "BatteryAlarmRing";
    public static String FullBatetryRing = "FullBatteryRing.mp3";

}
