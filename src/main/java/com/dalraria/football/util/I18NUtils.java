/*
 * Reads the device's locale, time zone and network country from the system defaults at call time.
 */
package com.dalraria.football.util;

import android.content.Context;
import android.os.LocaleList;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.TimeZone;

public class I18NUtils {
        /**
         * 获取当前的国家码
         */

    public static String getCountry() {
        return LocaleList.getDefault().get(0).getCountry();
    }
        /**
         * 获取当前的语言和国家码
         */

    public static String getLang() {
        Locale locale = LocaleList.getDefault().get(0);
        // Joins language and country with a dash, as in "zh-CN"; a locale without a country gives
        // "zh-".
        return locale.getLanguage() + "-" + locale.getCountry();
    }
    /**
     * 获取当前时区
     */

    public static String getTimeZone() {
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }
        /**
         * 获取时区和gmt偏移时间
         */

    public static int getHourOffset() {
        // Converts the raw offset in milliseconds to whole hours, truncating: +5:30 (19800000 ms)
        // gives 5. Daylight saving is ignored.
        return (TimeZone.getDefault().getRawOffset() / 60 / 60 / 1000);
    }

    /**
     * 系统网络表示的国家码
     */
    public static String getCountryCodeByNetwork(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkCountryIso();
    }

}
