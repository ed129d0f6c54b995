/*
 * Tests the game API as the game screen starts it and as script bridges call it. Before each test
 * System.out is redirected into a buffer, the game activity is built, and the main looper runs
 * four virtual seconds so the API singleton can come up. What the API sends to the script is then
 * asserted as text in that buffer. Tests that swap a static service reset it before asserting, so
 * a failing assertion cannot leave it swapped.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.RecordingTj;
import com.brilavan.core.common.router.ManagerService;
import com.brilavan.core.common.router.service.TjManagerService;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.game.GameApi;
import com.brilavan.game.GameApiImpl;
import com.brilavan.game.GameManager;
import com.brilavan.integrate.game.manager.R;

import kotlin.jvm.internal.m_2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/** The game API (GameManager → GameApiImpl) as the game screen starts it and the script calls it. */
@RunWith(RobolectricTestRunner.class)
public class GameApiTest {
    /**
     * Collects everything printed to standard out, which is where the calls into the script land
     * in this setup.
     */
    private final ByteArrayOutputStream script = new ByteArrayOutputStream();
    private PrintStream stdout;
    private MainActivity activity;
    private GameApi api;

    @Before
    public void start() {
        stdout = System.out;
        // Autoflush makes each printed line appear in the buffer straight away.
        System.setOut(new PrintStream(script, true));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(4);
        api = GameManager.getInstance();
    }

    @After
    public void restore() {
        System.setOut(stdout);
    }

    private static void idle(int seconds) {
        // Advances the main looper's virtual clock, running any callbacks due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void theGameScreenStartsTheSdkFacade() {
        // `GameManager.getInstance()` must hand back the implementation singleton itself, not a
        // wrapper.
        assertSame(GameApiImpl.getInstance(), api);
        assertTrue(GameApiImpl.getInstance().isInit);
        assertSame(activity, GameApiImpl.getInstance().context);
        assertEquals(Utils.get_appid(), api.getAppid());
    }

    @Test
    public void scriptAdCallsReachTheAdsAndTheirResultComesBack() {
        JSBridge.showVideoAD("video");
        idle(1);
        // With no ad loaded for "video", the script gets event type 20 with false as its first
        // argument.
        assertTrue(script.toString().contains("natvieCallJs('gameEvent','{\"type\":20,\"args\":[false,\"video\"]}')"));
        JSBridge.checkVideoAD("video");
        JSBridge.closeAD("video");
        idle(1);
        // After a check and a close with no ad shown, the script's "video" callback gets code
        // "-1".
        assertTrue(script.toString().contains("natvieCallJs('video','{\"code\":\"-1\",\"type\":\"1\",\"extra\":\"\"}')"));
        // A position with nothing loaded reports a banner height of 0 and empty native data.
        assertEquals(0, api.getBannerHeight("video"));
        assertEquals("", api.getNativeData("video"));
    }

    @Test
    public void aLoadedRewardedAdOpensFromTheScriptAndItsRewardComesBack() {
        RecordingTj tj = new RecordingTj();
        // The tracking service is static. The original is kept so it can be put back before any
        // assertion runs.
        TjManagerService kept = ManagerService.TjManagerServiceImp;
        ManagerService.TjManagerServiceImp = tj;
        HashMap<String, String> values = new HashMap<>();
        values.put(ADParam.KEY_PLATFORM, m_2.b(243, new byte[0]));
        values.put(ADParam.KEY_POSITION, "reward");
        values.put(ADParam.KEY_TYPE, e.a_2.a(190, new byte[0]));
        values.put(ADParam.KEY_CODE, "unit-r");
        ADParam ad = new ADParam(values);
        // The ad source is loaded before the ad that uses it, and the two-second idle lets both
        // complete.
        SDKManager.getInstance().loadAdSource(new ADSourceParam(values.get(ADParam.KEY_PLATFORM), "sdk-key"));
        SDKManager.getInstance().loadAD(ad);
        idle(2);
        ad.setValue(ADParam.KEY_TYPE, m_2.b(82, new byte[0])); // the type MaxAdapter opens a rewarded ad by
        JSBridge.showVideoAD("reward");
        idle(1);
        ManagerService.TjManagerServiceImp = kept;
        // Finds the first recorded event with this name and checks its field value is "1".
        assertEquals("1", tj.events.get(tj.names.indexOf("m_2#242")).get("StringDecoder#172"));
        // This time the type 20 event carries true, since the rewarded ad was loaded.
        assertTrue(script.toString().contains("{\"type\":20,\"args\":[true,\"reward\"]}"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0).performClick();
        idle(1);
        assertTrue(script.toString().contains("\"m_2#79\":1")); // m_2#79: the reward status
    }

    @Test
    public void theFirstBannerOpenReachesTheAds() {
        api.openAd(m_2.b(70, new byte[0]), 0, 0, 0, 0);
        idle(1);
        assertTrue(script.toString().contains("{\"type\":20,\"args\":[false,\"m_2#70\"]}"));
    }

    @Test
    public void anAdsStateChangeReachesTheScript() throws Exception {
        HashMap<String, String> values = new HashMap<>();
        values.put(ADParam.KEY_POSITION, "hero's video");
        // `onClicked` is private, so it is called by reflection to fake an ad state change.
        Method clicked = ADManager.class.getDeclaredMethod("onClicked", ADParam.class);
        clicked.setAccessible(true);
        clicked.invoke(ADManager.getInstance(), new ADParam(values));
        idle(1);
        assertTrue(script.toString().contains("natvieCallJs('adEvent','{"));
        // The apostrophe reaches the script escaped, as hero\'s video, so it cannot end the
        // single-quoted JS argument early.
        assertTrue(script.toString().contains("\"positionName\":\"hero\\'s video\""));
    }

    @Test
    public void gameInfoAndServiceRepliesGoToTheScript() {
        api.setSceneName("level1");
        api.getNodeInfo();
        // The scene name goes out as type 10 with the name as its only argument, and the node info
        // request as type 18 with none.
        assertTrue(script.toString().contains("{\"type\":10,\"args\":[\"level1\"]}"));
        assertTrue(script.toString().contains("{\"type\":18,\"args\":[]}"));
        api.ohayooSetInitCallback("m_2#79", "a", "b", "c", "d");
        assertTrue(script.toString().contains("{\"type\":31,\"args\":[\"m_2#236\",\"a\",\"b\",\"c\",\"d\"]}"));
        new com.brilavan.game.IntegralEventBridge().queryResult("coupons");
        // The progress 5 is sent both as a number and as a string: [5,"5"].
        new com.brilavan.game.ChestBoxEventBridge().onProgress(5);
        new com.brilavan.game.UserDataResponseBridge().onResponse("rank", 1, "ok");
        assertTrue(script.toString().contains("{\"type\":6,\"args\":[\"StringDecoder#124\",\"coupons\"]}"));
        assertTrue(script.toString().contains("{\"type\":32,\"args\":[5,\"5\"]}"));
        assertTrue(script.toString().contains("{\"type\":23,\"args\":[\"rank\",1,\"ok\"]}"));
    }

    @Test
    public void aNewGameConfigStillReachesTheScriptAfterTheFirstCustomEvent() {
        api.TJCustomEvent(m_2.b(237, new byte[0])); // the event that requests the game config
        // Earlier output is dropped, so only what the config change prints is checked.
        script.reset();
        CoreManager.getInstance().setGameConfig("{\"level\":2}");
        idle(1);
        // The buffer is the failure message, to show what was sent instead.
        assertTrue(script.toString(), script.toString().contains("{\"type\":12,\"args\":[0,"));
    }

    @Test
    public void socialLoginWithoutAnAgentAnswersFailure() {
        AtomicReference<String> answer = new AtomicReference<>();
        api.login(1, (ok, json) -> answer.set(ok + " " + json));
        // With no social agent, login answers false at once, synchronously.
        assertTrue(answer.get().startsWith("false "));
        api.openWxCustomer("corp", "url", (ok, json) -> answer.set(json));
        assertTrue(answer.get().contains("no social agent"));
    }

    @Test
    public void theLoginNoticeReplyShowsThePopup() throws Exception {
        api.getLoginNoticeConfig();
        String notice = "{\"m_2#56\":1,\"StringDecoder#162\":1,\"m_2#62\":{\"StringDecoder#131\":[{\"m_2#178\":\"n1\","
                + "\"StringDecoder#212\":\"Server maintenance\",\"StringDecoder#17\":\"Notice\",\"StringDecoder#37\":\"1\","
                + "\"StringDecoder#173\":\"1003\",\"StringDecoder#70\":\"2\",\"StringDecoder#166\":\"2\","
                + "\"StringDecoder#16\":\"n1\",\"StringDecoder#239\":\"1\"}]}}";
        // The notice singleton is cleared by reflection so the next reply builds a fresh one.
        java.lang.reflect.Field noticeInstance = com.brilavan.game.utils.notice.Notice.class.getDeclaredField("instance");
        noticeInstance.setAccessible(true);
        noticeInstance.set(null, null);
        // a notice whose index is not a number is skipped, not a crash
        api.CallNoticeConfigListener("notice", 0, notice.replace("\"StringDecoder#37\":\"1\"", "\"StringDecoder#37\":\"\""));
        idle(2);
        // The notice with an empty index is skipped, so no dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());
        // Cleared again, since the skipped reply may still have created the instance.
        noticeInstance.set(null, null);
        api.CallNoticeConfigListener("notice", 0, notice);
        idle(2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("Notice", ((TextView) dialog.findViewById(R.id.login_notice_title)).getText().toString());
        assertEquals("Server maintenance", ((TextView) dialog.findViewById(R.id.login_notice_tip)).getText().toString());
    }

    @Test
    public void theCdKeyDialogTakesACode() {
        api.openCDKeyDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.cdkey_input)).setText("ABC123");
        ((Button) dialog.findViewById(R.id.cdkey_use)).performClick();
        idle(1);
        // A code typed and submitted closes the dialog within one idle second.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void privacyPolicyOpensTheConfiguredPage() {
        // The privacy page URL is read from this config key.
        CoreManager.getInstance().setMMConfig("{\"privacy_url\":\"http://127.0.0.1/privacy\"}");
        JSBridge.OpenPrivacyPolicy();
        idle(1);
        Intent page = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://127.0.0.1/privacy", page.getDataString());
    }

    @Test
    public void cocosScriptCallsReachTheSdkDialogs() {
        StringBuilder shown = new StringBuilder();
        // A recording dialog service replaces the static one. Only the two methods under test
        // record anything.
        com.brilavan.core.common.router.ManagerService.customDialogService =
                new com.brilavan.core.common.router.service.CustomDialogService() {
                    public void tryShowBlacklistDialog(String res, String msg) { }
                    public void checkAndShowDialogIfBlacklist() { shown.append("blacklist;"); }
                    public void showCdKeyDialog(String msg) { shown.append("cdkey ").append(msg); }
                    public void showTipDialog(String title, String content) { }
                };
        com.brilavan.creatorbridge.CreatorBridge.checkAndShowDialogIfBlacklist();
        com.brilavan.creatorbridge.CreatorBridge.showCdKeyDialog("K1");
        idle(1);
        // Reset before asserting, so a failure cannot leave the recorder installed.
        com.brilavan.core.common.router.ManagerService.customDialogService = null;
        assertEquals("blacklist;cdkey K1", shown.toString());
    }

    @Test
    public void aStreamIsReadWholeThroughItsShortReads() {
        byte[] text = "a pipe hands its data over a byte at a time".getBytes();
        // Hands over one byte per bulk read, so the reader must keep reading until -1 to get the
        // whole text.
        java.io.InputStream trickle = new java.io.InputStream() {
            private int at;

            @Override
            public int read() {
                return at < text.length ? text[at++] : -1;
            }

            @Override
            public int read(byte[] b, int off, int len) {
                if (at >= text.length) return -1;
                b[off] = text[at++];
                return 1;
            }
        };
        assertEquals(new String(text), api.getStrFromBufferInputSteam(new java.io.BufferedInputStream(trickle)));
    }

    @Test
    public void theBannerIsLiftedAboveAPlaceholderOfTheMarginsHeight() {
        com.brilavan.game.utils.BannerUtil.init(activity, 20);
        idle(1);
        android.widget.FrameLayout parent = new android.widget.FrameLayout(activity);
        android.view.View banner = new android.view.View(activity);
        parent.addView(banner, new android.widget.FrameLayout.LayoutParams(100, 50));

        assertTrue(com.brilavan.game.utils.BannerUtil.adjustBanner(banner, activity));
        // The margin in dp is converted to pixels and rounded: at density 2, 20 dp gives 40.5,
        // which truncates to 40.
        int px = (int) (20 * activity.getResources().getDisplayMetrics().density + 0.5f);
        assertEquals(px, ((android.view.ViewGroup.MarginLayoutParams) banner.getLayoutParams()).bottomMargin);
        // The placeholder is added after the banner, as the parent's second child, and its minimum
        // height equals the margin.
        assertEquals(px, ((TextView) parent.getChildAt(1)).getMinHeight());
    }
}
