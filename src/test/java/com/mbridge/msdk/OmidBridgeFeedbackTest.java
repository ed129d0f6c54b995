/*
 * Exercises three pieces: the OMID helper, the report bridge that answers calls from H5 pages, and
 * the feedback manager that places a feedback button and opens click URLs. Creating an OMID
 * session depends on the service script held in MBridgeConstans, which these tests set directly.
 * The bridge answers through a ValueCallback with Base64-encoded JSON. The feedback tests keep
 * state in the FeedBackManager instance, looked up by unit id.
 */
package com.mbridge.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.Base64;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.iab.omid.library.mmadbridge.Omid;
import com.iab.omid.library.mmadbridge.adsession.AdSession;
import com.iab.omid.library.mmadbridge.adsession.CreativeType;
import com.mbridge.msdk.foundation.db.DatabaseManager;
import com.mbridge.msdk.foundation.db.SignalDao;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.feedback.FeedBackManager;
import com.mbridge.msdk.mbsignalcommon.Report.ReportBridge;
import com.mbridge.msdk.omsdk.OmidHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.internal.m_2;

@RunWith(RobolectricTestRunner.class)
public class OmidBridgeFeedbackTest {
    /**
     * An empty byte array passed with each marker lookup below.
     */
    private static final byte[] B = new byte[0];

    @Test
    public void omidSessionsAreMadeOnceTheServiceScriptIsThere() {
        Application app = RuntimeEnvironment.getApplication();
        // With the service script empty, no native session is made and null comes back.
        MBridgeConstans.OMID_JS_SERVICE_CONTENT = "";
        assertNull(OmidHelper.createNativeSession(app, true, "[]", "omid", "rid", "cid", "", "ridn"));

        MBridgeConstans.OMID_JS_SERVICE_CONTENT = "service-js";
        // Once the script is non-empty, the same call yields a session and OMID reports itself
        // active.
        AdSession nativeSession = OmidHelper.createNativeSession(app, true, "[]", "omid", "rid", "cid", "", "ridn");
        assertNotNull(nativeSession);
        assertTrue(Omid.isActive());

        WebView webView = new WebView(app);
        AdSession html = OmidHelper.createHtmlAdSession(app, webView, "omid", CreativeType.HTML_DISPLAY);
        // The HTML session's ad view must be the very WebView passed in.
        assertSame(webView, html.getAdView());
    }

    @Test
    public void theH5ScriptIsPutIntoAPage() {
        MBridgeConstans.OMID_JS_H5_CONTENT = "<script>h5</script>";
        // The page wraps the template marker, which replaceScriptTemplate swaps for the H5 script,
        // leaving the surrounding html tags as they were.
        String page = "<html>" + m_2.b(94, B) + "</html>";
        assertEquals("<html><script>h5</script></html>", OmidHelper.replaceScriptTemplate(page));
    }

    @Test
    public void anH5ReportCallIsAnsweredAndItsRecordKept() throws Exception {
        MBridgeSDKTest.start();
        List<String> answers = new CopyOnWriteArrayList<>();
        ValueCallback<String> page = answers::add;

        // The page gets its answer through the callback as Base64 JSON with no line wrapping. For
        // this call, the field read below is 0.
        ReportBridge.getInstance().handleRequest(page, m_2.b(74, B), new JSONArray().put(new JSONObject()), 1);
        JSONObject answer = new JSONObject(new String(Base64.decode(answers.get(0), Base64.NO_WRAP)));
        assertEquals(0, answer.getInt(m_2.b(212, B)));

        // A second call, with another name and null arguments, gets 1 in the same field, read from
        // the second answer in the list.
        ReportBridge.getInstance().handleRequest(page, m_2.b(19, B), null, 2);
        assertEquals(1, new JSONObject(new String(Base64.decode(answers.get(1), Base64.NO_WRAP))).getInt(m_2.b(212, B)));

        SignalDao signals = SignalDao.getInstance(DatabaseManager.getInstance(RuntimeEnvironment.getApplication()));
        // saveRecord must add exactly one row to the signal table, counted against the rows
        // already there.
        int before = signals.count();
        ReportBridge.getInstance().saveRecord("event", 1, 2, 3, 4, "payload", "perf", 5, "reason", 6, "msg");
        assertEquals(before + 1, signals.count());
    }

    @Test
    public void aFeedbackClickWithoutAnActivityOpensTheCampaignsClickUrl() {
        MBridgeSDKTest.start();
        CampaignEx campaign = new CampaignEx();
        campaign.setClickURL("http://127.0.0.1/click");
        FeedBackManager.getInstance().setCampaign("unit-f", campaign);
        // Setting a campaign for a unit is enough for getButton to return a button for it.
        assertNotNull(FeedBackManager.getInstance().getButton("unit-f"));

        // With no activity given, showOrHide starts an ACTION_VIEW intent for the campaign's click
        // URL, which the shadow application records as the next started activity.
        FeedBackManager.getInstance().showOrHide("unit-f", 0, null);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1/click", opened.getDataString());
    }

    @Test
    public void theFeedbackButtonGoesIntoItsContainerOnceTheSettingsAreThere() {
        MBridgeSDKTest.start();
        // Settings are saved under the SDK's own app key before updateView runs.
        com.mbridge.msdk.setting.SettingManager2.getInstance().saveSettings(
                com.mbridge.msdk.foundation.controller.SdkController.getInstance().getAppKey(), new com.mbridge.msdk.setting.AppSetting().toJson());
        FeedBackManager.getInstance().setCampaign("unit-g", new CampaignEx());
        android.widget.FrameLayout container = new android.widget.FrameLayout(RuntimeEnvironment.getApplication());
        FeedBackManager.getInstance().updateView("unit-g", 0, container);
        // The button must end up as a child of the container passed to updateView.
        assertSame(container, FeedBackManager.getInstance().getButton("unit-g").getParent());

        // a button colour the settings give that can't be read leaves the default one
        FeedBackManager.getInstance().setDimensions("unit-g", 40, 20, 4, 0, 0, 1f, "#ffffff", "not-a-colour", 12f, null);
        // The button background is read as a GradientDrawable, and its colour is compared with the
        // default colour string parsed the same way.
        android.graphics.drawable.GradientDrawable background =
                (android.graphics.drawable.GradientDrawable) FeedBackManager.getInstance().getButton("unit-g").getBackground();
        assertEquals(android.graphics.Color.parseColor(com.mbridge.msdk.widget.FeedBackButton.FEEDBACK_BTN_BACKGROUND_COLOR_STR),
                background.getColor().getDefaultColor());
    }
}
