/*
 * Starts the SDK the same way the other test classes do, then checks what init leaves behind. That
 * covers the loaded status, the app key, the key-value store directory and the device ids written
 * by the background tasks. start is package-private and is called first by tests across the
 * package that need a running SDK.
 */
package com.mbridge.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mbridge.msdk.foundation.buffer.sharedperference.SharedPreferenceCache;
import com.mbridge.msdk.foundation.controller.SdkController;
import com.mbridge.msdk.foundation.controller.SdkInitializer;
import com.mbridge.msdk.foundation.same.Constants;
import com.mbridge.msdk.foundation.tools.CodecUtils;
import com.mbridge.msdk.foundation.tools.FastKV;
import com.mbridge.msdk.foundation.same.directory.DirectoryManager;
import com.mbridge.msdk.foundation.same.directory.DirectoryType;
import com.mbridge.msdk.out.MBridgeSDKFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.m_2;

@RunWith(RobolectricTestRunner.class)
public class MBridgeSDKTest {

    /**
     * Puts "app-1" under two keys in the init map. Later tests rely on SdkController reporting
     * that app key.
     */
    static void start() {
        Context ctx = RuntimeEnvironment.getApplication();
        Map<String, Object> keys = new HashMap<>();
        // the init map's keys are hidden: the same calls give the same markers
        keys.put(m_2.b(54, new byte[0]), "app-1");
        keys.put(decoder.StringDecoder.decode(73, new byte[0]), "app-1");
        MBridgeSDKFactory.getMBridgeSDK().init(keys, ctx);
    }

    @Test
    public void initStartsTheSdkWithItsKeysAndDirectories() {
        start();
        assertEquals(MBridgeSDK.PLUGIN_LOAD_STATUS.COMPLETED, MBridgeSDKFactory.getMBridgeSDK().getStatus());
        assertEquals("app-1", SdkController.getInstance().getAppKey());
        // The key-value store directory must exist on disk after init, not merely have a path.
        String kvDir = DirectoryManager.Companion.getPath(DirectoryType.KV_STORE);
        assertNotNull(kvDir);
        assertTrue(new File(kvDir).isDirectory());

        SharedPreferenceCache.getInstance().putString("k", "v");
        assertEquals("v", SharedPreferenceCache.getInstance().getString("k"));
    }

    @Test
    public void initWithoutAContextLeavesTheSdkUnstarted() {
        MBridgeSDK sdk = new MBridgeSDK();
        // With a null context, init leaves the status at INITIAL, as checked below.
        sdk.init(new HashMap<>(), null);
        assertEquals(MBridgeSDK.PLUGIN_LOAD_STATUS.INITIAL, sdk.getStatus());
    }

    @Test
    public void theDeviceIdsAreKeptInTheKeyValueStore() {
        start();
        // The ids are set before startBackgroundTasks so those tasks have values to write. The
        // store is then reopened from its directory to read the values back.
        Constants.primaryId = "p-1";
        Constants.secondaryId = "s-1";
        SdkInitializer.getInstance().startBackgroundTasks();
        // the store's name and keys are hidden: the same calls give the same markers
        FastKV kv = new FastKV.Builder(DirectoryManager.Companion.getPath(DirectoryType.KV_STORE),
                CodecUtils.encode(m_2.b(36, new byte[0]))).build();
        // The default "" makes a missing entry fail as a mismatch rather than throw.
        assertEquals("p-1", kv.getString(CodecUtils.encode(decoder.StringDecoder.decode(6, new byte[0])), ""));
        assertEquals("s-1", kv.getString(CodecUtils.encode(m_2.b(245, new byte[0])), ""));
    }
}
