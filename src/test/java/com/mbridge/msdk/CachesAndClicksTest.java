/*
 * Tests the ad SDK's caches and click reporting: BufferCache's campaign records, strings and
 * capped lists, the two LRU caches, the click retry manager sending to a local server, offer-event
 * reporting, and error-code offsets with a version flag. Tests that read SDK settings call
 * MBridgeSDKTest.start first.
 */
package com.mbridge.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mbridge.msdk.click.retry.BoundedLruCache;
import com.mbridge.msdk.click.retry.ClickRetryManager;
import com.mbridge.msdk.click.retry.RetryEntry;
import com.mbridge.msdk.click.utils.ClickEventReporter;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.same.buffer.BufferCache;
import com.mbridge.msdk.foundation.same.buffer.JsonLruCache;
import com.mbridge.msdk.util.CodeOffsetParser;
import com.mbridge.msdk.util.FeatureFlags;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kotlin.jvm.internal.m_2;

@RunWith(RobolectricTestRunner.class)
public class CachesAndClicksTest {

    @Test
    public void theAdBuffersKeepRequestsStringsAndCappedLists() {
        MBridgeSDKTest.start();
        // Records a load event for unit-1 under request id rid-1 with code 200; removal goes by
        // request id and leaves the unit's map empty.
        BufferCache.recordCampaign("unit-1", "load", "rid-1", 1L, 2L, 3L, "200");
        assertEquals("200", BufferCache.getCampaigns("unit-1").get("load").getCode());
        BufferCache.removeCampaign("unit-1", "rid-1");
        assertTrue(BufferCache.getCampaigns("unit-1").isEmpty());

        BufferCache.putString("names", "a", "1");
        // A second put under the same name and key replaces the value.
        BufferCache.putString("names", "a", "2");
        assertEquals("2", BufferCache.getStringEntry("names", "a").getValue());

        // With a limit of 2, adding z pushes out x, the oldest, so y becomes the first item.
        for (String v : new String[]{"x", "y", "z"}) BufferCache.addLimited("ids", v, 2);
        assertEquals("y", BufferCache.getFirstItem("ids"));
    }

    @Test
    public void theLruCachesDropTheLeastRecentlyUsedEntry() throws Exception {
        JsonLruCache json = new JsonLruCache(2);
        json.put("a", new JSONObject());
        json.put("b", new JSONObject());
        // Reading a marks it as used, so when c goes over the capacity of 2, b is the least
        // recently used and is dropped.
        json.get("a");
        json.put("c", new JSONObject());
        assertNull(json.get("b"));
        assertTrue(json.keys().contains("a"));

        BoundedLruCache retries = new BoundedLruCache(1);
        retries.put("u1", new RetryEntry("u1", null));
        // Capacity 1 keeps only the latest put, so u1 is gone.
        retries.put("u2", new RetryEntry("u2", null));
        assertNull(retries.get("u1"));
        assertEquals("u2", retries.get("u2").getUrl());
    }

    @Test
    public void aClickWhoseRetryWindowIsOverIsReportedAtOnce() throws Exception {
        MBridgeSDKTest.start();
        try (LocalServer server = new LocalServer("")) {
            CampaignEx campaign = new CampaignEx();
            campaign.setRequestId("rid-9");
            // the default settings give no retry window, so the click report goes out at once
            ClickRetryManager.getInstance().submitRetry(server.url() + "notice", null, campaign, "rid-9", true, false, ClickRetryManager.TYPE_5);
            // waitFor polls until the server has logged a request; the first request line starts
            // with the method and path.
            assertTrue(Loopers.waitFor(() -> !server.requests.isEmpty()));
            assertTrue(server.requests.get(0).startsWith("GET /notice"));
        }
    }

    @Test
    public void onlyTpOffersAreReportedOnClick() {
        MBridgeSDKTest.start();
        CampaignEx offer = new CampaignEx();
        // An offer with tpOffer 1 and fac 1 is reported and returns true; a fresh CampaignEx
        // without them is not.
        offer.setTpOffer(1);
        offer.setFac(1);
        assertTrue(ClickEventReporter.reportOfferEvent(offer, "http://127.0.0.1/c", ClickEventReporter.TYPE_ONE));
        assertFalse(ClickEventReporter.reportOfferEvent(new CampaignEx(), "x", ClickEventReporter.TYPE_ONE));
    }

    @Test
    public void errorCodesGetTheirOffsetAndVersionFlagsReadTheVersion() {
        // Each code string adds its own offset to the base 1000: 601 for one, 801 for the other,
        // and an unknown string adds none.
        assertEquals(1601, CodeOffsetParser.parseCodeOffset(1000, m_2.b(156, new byte[0])));
        assertEquals(1801, CodeOffsetParser.parseCodeOffset(1000, m_2.b(18, new byte[0])));
        assertEquals(1000, CodeOffsetParser.parseCodeOffset(1000, "unknown"));
        // The version flag reads false under the default settings.
        assertFalse(FeatureFlags.isVersionTwo());
    }
}
