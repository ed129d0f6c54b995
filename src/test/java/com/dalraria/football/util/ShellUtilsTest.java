/*
 * Checks the shell utilities that read the default locale and time zone, store and read shared
 * preference values, and tell whether an app can handle the alipays link scheme. The locale and
 * time zone defaults are changed globally here and are not put back.
 */
package com.dalraria.football.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.LocaleList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ShellUtilsTest {

    @Test
    public void localeAndTimeZoneAreRead() {
        LocaleList.setDefault(new LocaleList(Locale.SIMPLIFIED_CHINESE));
        // The country comes from the default locale list, and the language is written as
        // language-COUNTRY, zh-CN here.
        assertEquals("CN", I18NUtils.getCountry());
        assertEquals("zh-CN", I18NUtils.getLang());
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // Asia/Kolkata is UTC+5:30, so getHourOffset gives 5, dropping the half hour.
        assertEquals(5, I18NUtils.getHourOffset());
    }

    @Test
    public void preferencesAndAliPayCheck() {
        Context context = RuntimeEnvironment.getApplication();
        CommonUtil.setSPLongValue(context, "sp", "time", 42L);
        CommonUtil.setSPStringValue(context, "sp", "name", "x");
        assertEquals(Long.valueOf(42L), CommonUtil.getSPLongValue(context, "sp", "time"));
        assertEquals("x", CommonUtil.getSPStringValue(context, "sp", "name"));
        // A key never set reads as an empty string, not null.
        assertEquals("", CommonUtil.getSPStringValue(context, "sp", "other"));

        // While the package manager knows no matching activity, the check is false.
        assertFalse(CommonUtil.isAliPayInstalled(context));
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("alipays");
        // The DEFAULT category is added because the platform only resolves implicit intents to
        // activities whose filters declare it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName alipay = new ComponentName("com.eg.android.AlipayGphone", "Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(alipay);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(alipay, filter);
        // With an activity resolving the alipays: view intent, the check turns true.
        assertTrue(CommonUtil.isAliPayInstalled(context));
    }
}
