/*
 * Turns Sensoro beacon SDK setting enums into short display labels. getTransmitPower picks a
 * per-model table from the type string and returns an approximate range. getAdvertisingInterval
 * returns the interval in milliseconds. Both methods start from an empty string and return it
 * unchanged when no case matches, so callers get "" rather than null for anything unmapped.
 */
package com.valravia.intelligent.debug.utils;

import android.content.Context;
import android.text.TextUtils;

import com.sensoro.beacon.kit.BaseSettings;

public class SensoroUtil {

    public static String getTransmitPower(Context context, BaseSettings.TransmitPower tp, String type) {
        String tpString = "";

        // An empty or null type returns "" before the switch runs, so a null tp is never examined
        // in that case.
        if (TextUtils.isEmpty(type)) {
            return tpString;
        }

        // The type match is exact and case-sensitive: "b0" or any other model string falls to the
        // end and returns "". Model B0 has cases only for LEVEL0–LEVEL7, so ("B0", LEVEL9) returns
        // "", while ("C0", LEVEL9) gives "~45m".
        if (type.equals("B0")) {
            switch (tp) {
                case LEVEL0:
                    tpString = "~2m";
                    break;

                case LEVEL1:
                    tpString = "~7m";
                    break;

                case LEVEL2:
                    tpString = "~10m";
                    break;

                case LEVEL3:
                    tpString = "~15m";
                    break;

                case LEVEL4:
                    tpString = "~22m";
                    break;

                case LEVEL5:
                    tpString = "~27m";
                    break;

                case LEVEL6:
                    tpString = "~50m";
                    break;

                case LEVEL7:
                    tpString = "~90m";
                    break;
            }
        } else if (type.equals("C0")) {
            // C0 maps twelve levels, LEVEL0–LEVEL11, from "~5cm" up to "~100m". For example,
            // LEVEL3 gives "~1.5m". A null tp here, as in the B0 branch, throws
            // NullPointerException when the enum switch runs.
            switch (tp) {
                case LEVEL0:
                    tpString = "~5cm";
                    break;

                case LEVEL1:
                    tpString = "~50cm";
                    break;

                case LEVEL2:
                    tpString = "~80cm";
                    break;

                case LEVEL3:
                    tpString = "~1.5m";
                    break;

                case LEVEL4:
                    tpString = "~2m";
                    break;

                case LEVEL5:
                    tpString = "~7m";
                    break;

                case LEVEL6:
                    tpString = "~15m";
                    break;

                case LEVEL7:
                    tpString = "~20m";
                    break;

                case LEVEL8:
                    tpString = "~25m";
                    break;

                case LEVEL9:
                    tpString = "~45m";
                    break;

                case LEVEL10:
                    tpString = "~70m";
                    break;

                case LEVEL11:
                    tpString = "~100m";
                    break;

            }
        }
        return tpString;
    }

    public static String getAdvertisingInterval(Context context, BaseSettings.AdvertisingInterval adInterval) {
        String adIntervalString = "";

        // The switch runs on every call, so a null adInterval throws NullPointerException. An enum
        // value not listed leaves the label as "".
        switch (adInterval) {
            case ADVERTISING_INTERVAL_100:
                adIntervalString = "100ms";
                break;

            case ADVERTISING_INTERVAL_152_5:
                adIntervalString = "152.5ms";
                break;

            case ADVERTISING_INTERVAL_211_25:
                adIntervalString = "211.25ms";
                break;

            case ADVERTISING_INTERVAL_318_75:
                adIntervalString = "318.75ms";
                break;

            case ADVERTISING_INTERVAL_417_5:
                adIntervalString = "417.5ms";
                break;

            case ADVERTISING_INTERVAL_546_25:
                adIntervalString = "546.25ms";
                break;

            case ADVERTISING_INTERVAL_760:
                adIntervalString = "760ms";
                break;

            case ADVERTISING_INTERVAL_852_5:
                adIntervalString = "852.5ms";
                break;

            case ADVERTISING_INTERVAL_1022_5:
                adIntervalString = "1022.5ms";
                break;

            case ADVERTISING_INTERVAL_1285:
                adIntervalString = "1285ms";
                break;
        }
        return adIntervalString;
    }
}
