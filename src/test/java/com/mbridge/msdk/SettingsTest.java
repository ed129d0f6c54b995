/*
 * Drives the settings loader against a LocalServer. The tests cover fetching app settings,
 * requesting unit settings, and rotating through spare setting hosts. Each network test points
 * DomainHostConfig at the local server, calls refreshSettingUrls, runs the loader, then polls the
 * server's request log.
 */
package com.mbridge.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mbridge.msdk.foundation.same.net.utils.DomainHostConfig;
import com.mbridge.msdk.setting.AppSetting;
import com.mbridge.msdk.setting.SettingLoader;
import com.mbridge.msdk.setting.SettingManager2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import kotlin.jvm.internal.m_2;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static final byte[] B = new byte[0];

    @Test
    public void fetchedSettingsAreStoredAndTheirOmidScriptIsDownloaded() throws Exception {
        MBridgeSDKTest.start();
        Context ctx = RuntimeEnvironment.getApplication();
        try (LocalServer server = new LocalServer("")) {
            JSONObject settings = new JSONObject();
            settings.put(m_2.b(136, B), "app-from-server");
            // The settings point the OMID service script at the same local server.
            settings.put(m_2.b(12, B), server.url() + "omid.js"); // the OMID service script URL
            server.answer(200, settings.toString());
            DomainHostConfig.getInstance().setSettingHost(server.url());
            // Each network test calls refreshSettingUrls after setSettingHost and before the
            // loader runs.
            DomainHostConfig.getInstance().refreshSettingUrls();

            new SettingLoader().fetchSetting(ctx, "app-1", "secret");

            // Two requests are expected: the settings POST first, then the GET for the script.
            assertTrue(Loopers.waitFor(() -> server.requests.size() >= 2));
            assertTrue(server.requests.get(0).startsWith("POST /"));
            AppSetting stored = SettingManager2.getInstance().loadSettings("app-1");
            assertEquals("app-from-server", stored.getAppId());
            assertTrue(server.requests.get(1).startsWith("GET /omid.js"));
            // The server answers every request with the same body, so the downloaded script equals
            // the settings JSON itself.
            assertTrue(Loopers.waitFor(() -> settings.toString().equals(MBridgeConstans.OMID_JS_SERVICE_CONTENT)));
        }
    }

    @Test
    public void unitSettingsAreRequestedFromTheSettingHost() throws Exception {
        MBridgeSDKTest.start();
        try (LocalServer server = new LocalServer("{}")) {
            DomainHostConfig.getInstance().setSettingHost(server.url());
            DomainHostConfig.getInstance().refreshSettingUrls();
            new SettingLoader().requestUnitSetting(RuntimeEnvironment.getApplication(), "app-1", "key-1", "unit-7");
            // Any request reaching the server is enough here; the "{}" reply is not checked.
            assertTrue(Loopers.waitFor(() -> !server.requests.isEmpty()));
        }
    }

    @Test
    public void aFailedHostRotatesToTheNextSpareHost() {
        DomainHostConfig hosts = DomainHostConfig.getInstance();
        // With one spare host, index 0 can switch to it. Once the index is 1 there is none left,
        // so switchToNextHost returns false.
        hosts.setTcpMode(false);
        hosts.setSpareSettingHosts(new ArrayList<>());
        hosts.getSpareSettingHosts().add("http://127.0.0.1:1/");
        hosts.setSpareSettingIndex(0);
        assertTrue(hosts.switchToNextHost());
        assertEquals("http://127.0.0.1:1/", hosts.getSettingHost());
        hosts.setSpareSettingIndex(1);
        assertFalse(hosts.switchToNextHost());
    }
}
