/*
 * Checks that the SDK start brings up the statistics under Robolectric: the tj manager service,
 * DNLogicManager's context and init time, the SDK field block, background tracking driven by the
 * game screen's lifecycle, and key-behaviour reporting. Before each test, statisticsQuiet waits
 * until the start's background work has released DNLogicManager's lock, and other statistics and
 * tracking tests call the same static helper.
 */
package com.brilavan.tj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brilavan.core.common.router.ManagerService;
import com.brilavan.tj.dnstatistics.business.DNLogicManager;
import com.brilavan.tj.dnstatistics.data.VariableData;
import com.brilavan.track.keybehaviors.bean.KeyBehaviorsBean;
import com.brilavan.track.keybehaviors.utils.ConditionUtils;
import com.brilavan.track.keybehaviors.utils.KeyBehaviorsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import game.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class TJManagerTest {

    @Before
    public void quiet() throws InterruptedException {
        // Runs before every test so no start task is still writing under the DNLogicManager lock
        // while the test reads or reports.
        statisticsQuiet();
    }

    @Test
    public void theStartBringsUpStatistics() {
        // The static field on ManagerService holds this package's TjManagerServiceImp once the
        // start has run.
        assertTrue(ManagerService.TjManagerServiceImp instanceof TjManagerServiceImp);
        assertTrue(DNLogicManager.getInstance().mContext instanceof game.GameApplication);
        // A positive init time shows the start recorded when the statistics came up.
        assertTrue(VariableData.getInstance().getInitTime() > 0);
    }

    @Test
    public void crashCaptureStopsWhereItsNativeLibraryIsMissing() {
        // CrashCollector.init stops at loading libcrashcollector, so no handler is installed,
        // and the native-crash check after the statistics init finds no crash file
        assertFalse(Thread.getDefaultUncaughtExceptionHandler() instanceof androidx.support.crash.CrashCollector);
        androidx.support.crash.CrashCollector.checkNativeCrash();
    }

    @Test
    public void facebookStartStopsAtTheHiddenProcessLookup() {
        // both Facebook agents start only in the main process, whose name is looked up through hidden names
        assertFalse(com.facebook.FacebookSdk.isInitialized());
    }

    @Test
    public void theSdkFieldBlockCarriesTheDeviceAndAnEmptyEventsSlot() throws Exception {
        org.json.JSONObject field = com.brilavan.tj.dnstatistics.business.DNFieldManager.getInstance().getSDKField();

        // The message argument prints the whole field block if the device model is not in it.
        assertTrue(field.toString(), field.toString().contains(android.os.Build.MODEL));
        assertEquals(0, field.getJSONArray(kotlin.jvm.internal.m_2.b(59, new byte[]{})).length());
    }

    @Test
    public void theGameScreenLifecycleReachesTheStatistics() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Pause sets isInBackground and resume clears it, both driven by MainActivity's lifecycle.
        assertFalse(DNLogicManager.isInBackground);
        controller.pause();
        assertTrue(DNLogicManager.isInBackground);
        controller.resume();
        assertFalse(DNLogicManager.isInBackground);
    }

    @Test
    public void aKeyBehaviourIsReportedOnceWhenItsRulesAreMet() {
        // Both registries are keyed by name, so the test works under its own key test and leaves
        // the start's modules alone.
        ConditionUtils.registerConditionUtils("test", new ConditionUtils());
        KeyBehaviorsUtils.registerKeyBehaviorsUtils("test", new KeyBehaviorsUtils());
        KeyBehaviorsBean.DataBean bean = new KeyBehaviorsBean.DataBean();
        bean.event = "behaviour";
        KeyBehaviorsBean.DataBean.RulesBean rule = new KeyBehaviorsBean.DataBean.RulesBean();
        rule.eventid = "level_up";
        // times 2 asks for two level_up events; the rule sits in its own AND map under its event
        // id, and both check maps start empty.
        rule.times = 2;
        ConcurrentHashMap<String, KeyBehaviorsBean.DataBean.RulesBean> and = new ConcurrentHashMap<>();
        and.put(rule.eventid, rule);
        rule.setLogicAndBeansMap(and);
        rule.setCheckLogicAndMap(new ConcurrentHashMap<>());
        rule.setCheckLogicOrMap(new ConcurrentHashMap<>());
        bean.setRules(new CopyOnWriteArrayList<>(Arrays.asList(rule)));
        KeyBehaviorsUtils.getKeyBehaviorsUtils("test").dataBeanList.add(bean);
        List<String> reported = new ArrayList<>();
        // Each report is written as key/value, here the registry key and the bean's event.
        ConditionUtils.getConditionUtils("test").addCallBackReportListener((key, value) -> reported.add(key + "/" + value));

        // Three events pass the threshold of two once; a single entry in reported shows the third
        // does not report again.
        for (int i = 0; i < 3; i++) {
            TJManager.getInstance().event(RuntimeEnvironment.getApplication(), "level_up");
        }

        assertEquals(Arrays.asList("test/behaviour"), reported);
    }

    /**
     * Waits until no background task of the start (envcheck, the pools, the report tick) holds the
     * statistics lock. Under Robolectric their preference writes finish only as the main looper's
     * clock moves, so the main thread keeps it moving instead of blocking on that lock.
     */
    public static void statisticsQuiet() throws InterruptedException {
        // The probe can only enter the synchronized block once no other thread holds
        // DNLogicManager's monitor; the call inside just gives the block a body.
        Thread probe = new Thread(() -> {
            synchronized (DNLogicManager.getInstance()) {
                DNLogicManager.getInstance().getClass();
            }
        });
        probe.start();
        // Up to 200 rounds, each moving the main looper's clock 100 ms and then waiting 10 ms for
        // the probe, so at most about 20 s of looper time; the loop ends as soon as the probe
        // finishes, and returns without failing if it never does.
        for (int i = 0; i < 200 && probe.isAlive(); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            probe.join(10);
        }
    }
}
