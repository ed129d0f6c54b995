/*
 * Tests the reward video's signal objects under Robolectric against a LocalServer that records
 * request lines. Each test gets a new server, an SDK initialised with no keys, an activity, and
 * one campaign whose click and notice URLs point at that server. pageSignal builds a preloaded
 * MBridgeBTWebView over that campaign and takes the VideoSignalImpl2 from its WindVane child.
 * Requests and database writes finish after the call returns, so waitFor idles the main looper and
 * polls until a condition holds. The server is closed after each test.
 */
package com.mbridge.msdk.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import com.mbridge.msdk.LocalServer;
import com.mbridge.msdk.foundation.db.DatabaseManager;
import com.mbridge.msdk.foundation.db.SignalDao;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.entity.ReportEventData;
import com.mbridge.msdk.mbsignalcommon.windvane.WindVaneWebView;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.video.bt.module.MBridgeBTVideoView;
import com.mbridge.msdk.video.bt.module.MBridgeBTWebView;
import com.mbridge.msdk.video.module.MBridgeContainerView;
import com.mbridge.msdk.video.signal.impl.ContainerSignalHandler;
import com.mbridge.msdk.video.signal.impl.VideoSignalImpl2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The reward video's signals: the JS object the BT web view gives its template page (click, init
 * data, events, notice click), the container's signal, and what the BT views tell their pages (video
 * progress, orientation). Hidden keys are the decoders' markers; the click and notice URLs point at a
 * local server.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSignalJobsTest {
    /**
     * A new server is started for each test and closed in stop, so request lists never mix between
     * tests.
     */
    private LocalServer server;
    private Activity activity;
    private CampaignEx campaign;

    @Before
    public void start() throws Exception {
        server = new LocalServer("");
        MBridgeSDKFactory.getMBridgeSDK().init(new HashMap<>(), RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        campaign = new CampaignEx();
        campaign.setId("c-1");
        // Click and notice go to the same server and are told apart only by their path.
        campaign.setClickURL(server.url() + "click");
        campaign.setNoticeUrl(server.url() + "notice");
    }

    @After
    public void stop() {
        server.close();
    }

    /** The JS object of the template page the BT web view loads, over that view's campaigns. */
    private VideoSignalImpl2 pageSignal() {
        MBridgeBTWebView view = new MBridgeBTWebView(activity);
        // The unit id has to be set before preload, because the init-data test reads it back from
        // the page's JS object.
        view.setUnitId("unit-1");
        view.setCampaigns(List.of(campaign));
        view.preload();
        // preload creates the WindVane child at index 0, and that child's object is the page
        // signal.
        return (VideoSignalImpl2) ((WindVaneWebView) view.getChildAt(0)).getObject();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The loop runs at most 100 rounds of 50 ms, about five seconds, and idles the main looper
        // each round so posted work runs. The final assert fails if the condition never held.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void aClickWithCoordinatesReachesTheClickUrlWithThemInPixels() throws Exception {
        // The coordinates arrive as the strings "10" and "20" and are appended as
        // /click?click_x=10&click_y=20.
        pageSignal().click(1, "{\"params\":{\"x\":\"10\",\"y\":\"20\"}}");
        waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith("GET /click?click_x=10&click_y=20")));
        // The same click also requests the notice URL.
        waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith("GET /notice")));
    }

    @Test
    public void theInitDataCarriesTheUnitAndCampaignsAndMarksThePageReady() throws Exception {
        VideoSignalImpl2 signal = pageSignal();
        JSONObject init = new JSONObject(signal.getInitData());
        assertEquals("c-1", init.getJSONArray(kotlin.jvm.internal.m_2.b(168, new byte[0])).getJSONObject(0).getString("id"));
        assertEquals("unit-1", init.getJSONObject(e.a_2.a(213, new byte[0])).getString(e.a_2.a(245, new byte[0])));
        // After getInitData has been called, isReady answers true.
        assertTrue(signal.isReady());
    }

    @Test
    public void anEventThePageReportsIsStoredAndReadBack() throws Exception {
        // The stored payload uses the plain keys name and value, and gets the view campaign's id
        // added as campaignId.
        JSONObject event = new JSONObject().put(e.a_2.a(119, new byte[0]), "play").put(e.a_2.a(13, new byte[0]), "42");
        pageSignal().reportEvent(2, event.toString());
        SignalDao dao = SignalDao.getInstance(DatabaseManager.getInstance(activity.getApplication()));
        // The event is written later, so the test polls the DAO until a row of that type exists.
        waitFor(() -> !dao.queryByType(e.a_2.a(108, new byte[0])).isEmpty());
        ReportEventData stored = dao.queryByType(e.a_2.a(108, new byte[0])).get(0);
        JSONObject payload = new JSONObject(stored.getPayload());
        assertEquals("play", payload.getString("name"));
        assertEquals("42", payload.getString("value"));
        assertEquals("c-1", payload.getString("campaignId"));
    }

    @Test
    public void aNoticeClickWhoseNoticeUrlIsTheJumpGoesThereAlone() throws Exception {
        // With notice_jump=2 in the notice URL, the handler requests it, opens it as the data of
        // the next started activity, and never requests the click URL.
        campaign.setNoticeUrl(server.url() + "notice?notice_jump=2");
        pageSignal().handleNoticeClick(campaign, activity);
        waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith("GET /notice?notice_jump=2")));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(server.url() + "notice?notice_jump=2",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertTrue(server.requests.stream().noneMatch(r -> r.startsWith("GET /click")));
    }

    @Test
    public void aClickOfTypeThreeWithALeadAmountOfMinusOneFinishesTheAdOnceTheClickUrlIsFollowed() throws Exception {
        MBridgeBTWebView view = new MBridgeBTWebView(activity);
        view.setCampaigns(List.of(campaign));
        com.mbridge.msdk.videocommon.setting.VideoUnitSetting setting = new com.mbridge.msdk.videocommon.setting.VideoUnitSetting();
        // A lead amount of -1 together with click type 3 is the case under test.
        setting.setLeadAmount(-1);
        view.setRewardUnitSetting(setting);
        view.preload();
        VideoSignalImpl2 signal = (VideoSignalImpl2) ((WindVaneWebView) view.getChildAt(0)).getObject();
        // A concurrent list lets the polling reads see additions made to it from any thread.
        java.util.List<Boolean> finished = new java.util.concurrent.CopyOnWriteArrayList<>();
        signal.setListener(new com.mbridge.msdk.video.signal.impl.SignalEvents.Listener() {
            public void onFinish(boolean reward) { finished.add(reward); }
            public void onH5Exception(int code, String msg) { }
            public void onClose() { }
            public void onInitSuccess() { }
        });
        signal.click(3, null);
        // The ad must finish with a reward of true, and the click URL must have been requested.
        waitFor(() -> finished.contains(true));
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("GET /click")));
    }

    @Test
    public void theContainerSignalTurnsTheScreenShowsTheCloseButtonAndBuildsThePayload() throws Exception {
        MBridgeContainerView container = new MBridgeContainerView(activity);
        container.setCampaign(campaign);
        container.setUnitID("unit-1");
        ContainerSignalHandler signal = new ContainerSignalHandler(activity, container);
        signal.applyOrientation(codec.StringDecoder.decode(24, new byte[0]));
        // A requested orientation of 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE.
        assertEquals(0, activity.getRequestedOrientation());
        signal.notifyCloseBtn(1);
        // notifyCloseBtn(1) makes the container's first child visible.
        assertEquals(View.VISIBLE, container.getChildAt(0).getVisibility());
        // The payload carries the unit id and a campaigns array whose first entry has id c-1.
        JSONObject payload = new JSONObject(signal.buildSignalPayload());
        assertEquals("unit-1", payload.getString(kotlin.jvm.internal.m_2.b(51, new byte[0])));
        assertEquals("c-1", payload.getJSONArray(codec.StringDecoder.decode(90, new byte[0])).getJSONObject(0).getString("id"));
    }

    @Test
    public void aPlayingBtVideoTellsItsPageTheProgressAsAnEvent() throws Exception {
        WindVaneWebView page = new WindVaneWebView(activity);
        MBridgeBTVideoView video = new MBridgeBTVideoView(activity);
        video.setCampaign(campaign);
        video.setCreateWebView(page);
        // Data is preloaded before play, and the test works in that order.
        video.preLoadData();
        video.play();
        // Runs the main looper so the progress script has been evaluated before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(page).getLastEvaluatedJavascript();
        // Splitting on quotes puts the second quoted argument at index 3: fn("a","b") splits into
        // fn(, a, ",", b, and ).
        JSONObject data = new JSONObject(new String(Base64.decode(js.split("\"")[3], Base64.NO_WRAP)));
        assertTrue(js.contains(codec.StringDecoder.decode(110, new byte[0])));
        // Right after play the reported progress is "0".
        assertEquals("0", data.getString(kotlin.jvm.internal.m_2.b(14, new byte[0])));
        // The video view is released so it does not outlive the test.
        video.onDestory();
    }

    @Test
    public void theBtWebViewTellsItsPageTheNewOrientation() {
        MBridgeBTWebView view = new MBridgeBTWebView(activity);
        view.preload();
        android.content.res.Configuration landscape = new android.content.res.Configuration();
        landscape.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        // The configuration change passes through the BT web view to its WindVane child, which
        // then evaluates a script holding the orientation marker.
        view.dispatchConfigurationChanged(landscape);
        String js = shadowOf((android.webkit.WebView) view.getChildAt(0)).getLastEvaluatedJavascript();
        assertTrue(js.contains(decoding.StringDecoder.decode(71, new byte[0])));
    }
}
