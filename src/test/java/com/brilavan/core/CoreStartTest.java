/*
 * Checks the start-up path. The application sets up CoreManager and the statistics module before
 * any activity exists, and the game activity becomes CoreManager's current activity. setMMConfig
 * and setAdConfig parse JSON, tell the registered callback SUCCESS or FAIL, and keep the last good
 * configuration.
 */
package com.brilavan.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.brilavan.core.common.router.ManagerService;
import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.core.kinetic.api.Constant;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.config.ConfigVigame;
import com.brilavan.tj.TjManagerServiceImp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import game.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class CoreStartTest {

    @Test
    public void theApplicationStartsTheCoreAndItsConfigurations() {
        CoreManager core = CoreManager.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), core.getContext());
        assertTrue(ManagerService.TjManagerServiceImp instanceof TjManagerServiceImp); // the statistics module
        // No ad configuration exists before the first successful setAdConfig.
        assertNull(core.getAdConfig());

        Activity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(game, core.getActivity());
        assertSame(game, core.getCurrentActivity());

        List<String> told = new ArrayList<>();
        // A callback added late is told at once of the MM load's state so far, which is FAIL at
        // this point.
        core.addCfgLoadCallback((type, code) -> told.add(type + ":" + code));
        assertTrue(told.contains("CTYPE_MM:FAIL"));
        core.setMMConfig("{\"copyright\":\"1\",\"custom\":\"{\\\"x5\\\":\\\"on\\\"}\"}");
        assertEquals("CTYPE_MM:SUCCESS", told.get(told.size() - 1));
        assertTrue(ConfigVigame.getInstance().isCopyright());
        assertEquals("on", com.brilavan.core.kinetic.jni.MmChnlManager.getCustomerValue("x5"));
        core.setAdConfig("{\"limitParam\":\"{\\\"n\\\":3}\"}");
        assertEquals("{\"n\":3}", core.getAdConfig().getLimitParam());
        core.setMMConfig("not json"); // reported as failed, the kept configurations stay
        assertEquals("CTYPE_MM:FAIL", told.get(told.size() - 1));
        // Truncated JSON for the ad config fails the same way, and the limit param set earlier is
        // still returned.
        core.setAdConfig("[1,2");
        assertEquals("CTYPE_AD:FAIL", told.get(told.size() - 1));
        assertEquals("{\"n\":3}", core.getAdConfig().getLimitParam());
        assertTrue(ConfigVigame.getInstance().isCopyright());

        // MMKV's stand-in keeps the configurations in SharedPreferences
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("mmkv.default", Context.MODE_PRIVATE)
                .getString("core_mm_cfg", "").contains("copyright"));
        // One start leaves core_active at 1 in MMKV.
        assertEquals(1, MMKVUtils.getInt("core_active", 0));
    }
}
