/*
 * Robolectric tests of the core helpers, each independent of the others: API host choice, the
 * ip/city reply, NTP calibration, the project id and class-name mapping, zip trailer bytes,
 * request signatures, device and reflection helpers, statistics reporting, justified text, cutouts
 * and MockActivity. The NTP test plays the time server on the loopback address for one packet. The
 * two drawing tests subclass Canvas to record where each piece of text would land instead of
 * reading pixels.
 */
package com.brilavan.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import com.brilavan.core.common.net.HttpResponse;
import com.brilavan.core.common.utils.HostUtils;
import com.brilavan.core.common.utils.DNTimeUtils;
import com.brilavan.core.common.utils.MD5Util;
import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.core.common.utils.NetIpCityUtils;
import com.brilavan.core.common.utils.ObFileRealUtils;
import com.brilavan.core.common.utils.RomUtils;
import com.brilavan.core.common.utils.ZipFileUtils;
import com.brilavan.core.common.utils.device_info.BaseDeviceChannelInfo;
import com.brilavan.core.common.utils.encrypt.GZIPUtil;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.core.kinetic.extensions.CDKey;
import com.brilavan.core.kinetic.ui.JustifyTextView;
import com.brilavan.core.kinetic.ui.ViewUtil;
import com.brilavan.core.kinetic.util.mock.MockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.TreeMap;

import game.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class CoreUtilsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void apiHostComesFromTheManualSettingElseTheDefault() {
        String byDefault = Utils.getHostUrl("api", "func");
        assertTrue(byDefault, byDefault.contains("api"));
        HostUtils.setOverseasHostName("127.0.0.1:8080");
        // Both host names are set so the check holds whichever one getHostUrl picks.
        HostUtils.setHostName("127.0.0.1:8080");
        String url = Utils.getHostUrl("api", "func");
        assertTrue(url, url.contains("127.0.0.1:8080") && url.contains("api") && url.contains("func"));
    }

    @Test
    public void ipCityReplyIsKept() {
        NetIpCityUtils.getInstance().reqIpAndCity(); // its address is hidden: the request can't be made
        HttpResponse reply = new HttpResponse();
        reply.body = "{\"StringDecoder#179\":\"Paris\",\"m_2#170\":\"1.2.3.4\",\"m_2#230\":\"FR\"}";
        // The callback is driven directly with a reply built by hand; its keys are the marker
        // strings the parser looks for.
        new NetIpCityUtils.IpCityCallback().onRequestFinish(reply);
        assertEquals("1.2.3.4", MMKVUtils.getString("m_2#93", ""));
        assertEquals("Paris", MMKVUtils.getString("StringDecoder#76", ""));
        // The ip and city are kept in MMKV, while getCountry still gives the default locale's
        // country rather than the reply's.
        assertEquals(java.util.Locale.getDefault().getCountry(), NetIpCityUtils.getInstance().getCountry());
    }

    @Test
    public void ntpCalibratesTheClockFromALocalServer() throws Exception {
        DatagramSocket server;
        try {
            // Port 123 is the NTP port; binding it can fail without privileges, and then the test
            // is skipped through assumeTrue rather than failed.
            server = new DatagramSocket(123, InetAddress.getLoopbackAddress());
        } catch (Exception e) {
            assumeTrue("port 123 needs root", false);
            return;
        }
        // One hour in milliseconds: the server's clock is this far ahead of the local one.
        long offset = 3_600_000L;
        Thread t = new Thread(() -> {
            try {
                // A single 48-byte NTP packet is read and sent back changed.
                byte[] b = new byte[48];
                DatagramPacket p = new DatagramPacket(b, 48);
                server.receive(p);
                // Echoes the client's transmit timestamp (bytes 40 to 47) as the originate
                // timestamp (bytes 24 to 31), which is how an NTP client matches a reply to its
                // request.
                System.arraycopy(b, 40, b, 24, 8);
                long now = System.currentTimeMillis() + offset;
                // 0x1C is leap indicator 0, version 3, mode 4 (server); the next byte sets stratum
                // 1.
                b[0] = 0x1C;
                b[1] = 1;
                // Receive (byte 32) and transmit (byte 40) times are both now plus the offset, so
                // the server adds no processing time and the client's offset comes out near one
                // hour.
                ntp(b, 32, now);
                ntp(b, 40, now);
                server.send(new DatagramPacket(b, 48, p.getSocketAddress()));
            } catch (Exception ignored) {
            }
        });
        t.start();
        DNTimeUtils time = DNTimeUtils.getInstance();
        // The client is pointed at the loopback server, and the result of checkTime is awaited by
        // polling isCalibrated every 100 ms for up to 5 s.
        time.setNtpServers(new String[]{"127.0.0.1"});
        time.checkTime();
        for (int i = 0; i < 50 && !time.isCalibrated; i++) Thread.sleep(100);
        server.close();
        assertTrue(time.isCalibrated);
        long diff = time.getDate().getTime() - System.currentTimeMillis();
        // getDate must run about one hour ahead of the local clock, within 2 s for network and
        // scheduling delay.
        assertTrue("offset " + diff, Math.abs(diff - offset) < 2000);
    }

    /**
     * Writes ms as a big-endian 64-bit NTP timestamp: whole seconds since 1900 (2208988800 s
     * before the 1970 epoch), then the fraction of a second in units of 1/2^32. For 1500 ms the
     * seconds field is 2208988801 and the fraction is 500 * 2^32 / 1000 = 0x80000000.
     */
    private static void ntp(byte[] b, int at, long ms) {
        long s = ms / 1000 + 2208988800L, f = (ms % 1000) * 0x100000000L / 1000;
        for (int i = 0; i < 4; i++) {
            // i = 0 takes bits 24 to 31, the most significant byte, so the bytes go from high to
            // low; the byte cast keeps only the low 8 bits of each shift.
            b[at + i] = (byte) (s >> (24 - 8 * i));
            b[at + 4 + i] = (byte) (f >> (24 - 8 * i));
        }
    }

    @Test
    public void obfuscatedFilesFallBackToThePlainNames() throws Exception {
        // the project id: manifest meta-data under its (hidden) key
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = new android.os.Bundle();
        // Puts the project id into the application's manifest meta-data, where get_prjid reads it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("StringDecoder#110", "10001");
        assertEquals("10001", Utils.get_prjid());
        ObFileRealUtils ob = ObFileRealUtils.getInstance(app);
        // With no mapping in effect, a class path maps to itself and isObs is false.
        assertEquals("a.b.C", ob.getMappingPath("a.b.C"));
        assertFalse(ob.isObs());
        assertNull(ZipFileUtils.zipFileAesDecode(app)); // the encrypted asset's name is hidden
    }

    @Test
    public void zipTrailerBytesRoundTrip() {
        assertEquals(1234567, ZipFileUtils.byteToInt(ZipFileUtils.intToBytes(1234567)));
        assertEquals(5L, ZipFileUtils.bytesToLong(ZipFileUtils.longToBytes(5L).clone()));
        assertEquals(7L, ZipFileUtils.bytesToLong(ZipFileUtils.longToBytes(7L).clone()));
    }

    @Test
    public void signaturesAreTheMd5OfTheSortedParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        params.put("e", "");
        // Expected sign: keys in sorted order (a before b), the empty value for e left out, and
        // each key, separator, value and pair separator joined. A trailing marker and the key come
        // last, and the whole string is MD5 hashed and upper-cased.
        String expected = MD5Util.MD5Encode("a" + "StringDecoder#79" + "1" + "StringDecoder#241"
                + "b" + "StringDecoder#79" + "2" + "StringDecoder#241" + "m_2#73" + "key").toUpperCase();
        assertEquals(expected, GZIPUtil.map2sign(params, "key"));
        assertNull(GZIPUtil.wrapperCompress("text", "0123456789abcdef")); // its cipher name is hidden

        // CDKey writes its sign into params itself; the expected text uses its own separators,
        // leaves out e, ends with the app key and is not upper-cased.
        CDKey.map2sign(params); // the CD-key request's sign
        assertEquals(MD5Util.MD5Encode("aStringDecoder#1091StringDecoder#8bStringDecoder#1092StringDecoder#8StringDecoder#65"
                + Utils.get_appkey()), params.get("m_2#179"));
    }

    @Test
    public void deviceAppAndProcessInfo() {
        BaseDeviceChannelInfo info = BaseDeviceChannelInfo.getChannelInfo();
        assertEquals(info.getSystemName(), RomUtils.getRomOs());
        // The channel info reports the same system version as RomUtils.
        assertEquals(info.getSystemVersion(), RomUtils.getRomInfo().getVersion());
        assertEquals("", new com.brilavan.core.common.utils.device_info.OppoInfo().getSystemVersion()); // no version property here
        assertEquals(Utils.get_uuid(), Utils.get_uuid());
        for (com.brilavan.core.common.displaycutout.VDisplayCutout brand : new com.brilavan.core.common.displaycutout.VDisplayCutout[]{
                new com.brilavan.core.common.displaycutout.HuaWeiDisplayCutout(), new com.brilavan.core.common.displaycutout.XiaomiDisplayCutout(),
                new com.brilavan.core.common.displaycutout.OppoDisplayCutout(), new com.brilavan.core.common.displaycutout.VivoDisplayCutout()}) {
            assertFalse(brand.getClass().getSimpleName(), brand.checkHasCutout(app)); // no brand notch API here
        }
        com.brilavan.core.common.utils.Size size = new com.brilavan.core.common.utils.Size(3, 4);
        // setField writes a field by name, here height from 4 to 9, and invokeMethod reads it back
        // through the getter.
        com.brilavan.core.common.utils.ReflexUtil.setField(size, "height", 9);
        assertEquals(9, com.brilavan.core.common.utils.ReflexUtil.invokeMethod(size, "getHeight"));
        assertEquals(3, com.brilavan.core.common.utils.ReflexUtil.getField(size, "width"));
        // An unknown field or method gives null instead of an exception.
        assertNull(com.brilavan.core.common.utils.ReflexUtil.getField(size, "depth"));
        assertNull(com.brilavan.core.common.utils.ReflexUtil.invokeMethod(size, (Object) null, "missing", new Object[0]));
    }

    @Test
    public void adReadinessIsReportedToStatistics() {
        RecordingTj tj = new RecordingTj();
        com.brilavan.core.common.router.service.TjManagerService started = com.brilavan.core.common.router.ManagerService.TjManagerServiceImp;
        // The static statistics service is swapped for a recorder and restored in finally, so
        // later tests see the original even if the report throws.
        com.brilavan.core.common.router.ManagerService.TjManagerServiceImp = tj;
        try {
            com.brilavan.core.common.utils.DataReportUtil.reportIsHasAdEvent(app, "video");
        } finally {
            com.brilavan.core.common.router.ManagerService.TjManagerServiceImp = started;
        }
        // The event's parameters are read at the index where its name was recorded.
        int at = tj.names.indexOf("m_2#242");
        assertEquals("video", tj.events.get(at).get("StringDecoder#136"));
        assertEquals("0", tj.events.get(at).get("StringDecoder#172"));
    }

    @Test
    public void ageTextGoesIntoJustifiedViews() {
        LinearLayout box = new LinearLayout(app);
        ViewUtil.setAgeContentOnJustifyTextView("line one", box);
        // A non-null text adds exactly one JustifyTextView holding it.
        assertEquals(1, box.getChildCount());
        JustifyTextView tv = (JustifyTextView) box.getChildAt(0);
        assertEquals("line one", tv.getText().toString());
        tv.measure(400, 400);
        assertTrue(tv.getMeasuredHeight() > 0);
        // The extra line spacing is 10 dp converted to pixels.
        assertEquals(ViewUtil.dip2px(app, 10f), (int) tv.getLineSpacingExtra());
        ViewUtil.setAgeContentOnTextViewIfNotReturn(null, box);
        // The IfNotReturn variant still adds a view for null text, but the justify variant adds
        // nothing for null.
        assertEquals(2, box.getChildCount());
        ViewUtil.setAgeContentOnJustifyTextView(null, box);
        assertEquals(2, box.getChildCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void justifiedLinesAreDrawnInsideThePadding() {
        LinearLayout box = new LinearLayout(app);
        // Sixty words force several lines; with 30 px of padding on each side of a 400 px width,
        // text may only span x = 30 to 370.
        ViewUtil.setAgeContentOnJustifyTextView("word ".repeat(60).trim(), box);
        JustifyTextView tv = (JustifyTextView) box.getChildAt(0);
        tv.setPadding(30, 0, 30, 0);
        tv.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tv.layout(0, 0, 400, tv.getMeasuredHeight());
        float[] span = {Float.MAX_VALUE, 0f};
        // translate calls are summed into dx so each drawText position can be turned into view
        // coordinates; drawText only records spans and draws nothing.
        tv.draw(new Canvas(Bitmap.createBitmap(400, tv.getMeasuredHeight(), Bitmap.Config.ARGB_8888)) {
            private float dx;

            @Override
            public void translate(float x, float y) {
                dx += x;
                super.translate(x, y);
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                span[0] = Math.min(span[0], dx + x);
                span[1] = Math.max(span[1], dx + x + paint.measureText(text));
            }
        });
        assertTrue(tv.getLayout().getLineCount() > 1);
        // The left edge meets the padding within 0.5 px.
        assertEquals(30f, span[0], 0.5f);
        assertEquals(370f, span[1], 2f); // justified up to the right padding
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aParagraphsLastLineIsNotStretchedBeforeAShortLastLine() {
        LinearLayout box = new LinearLayout(app);
        // Three paragraphs: a long one that wraps, then "end of it", then "ab".
        ViewUtil.setAgeContentOnJustifyTextView("word ".repeat(30).trim() + "\nend of it\nab", box);
        JustifyTextView tv = (JustifyTextView) box.getChildAt(0);
        tv.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tv.layout(0, 0, 400, tv.getMeasuredHeight());
        java.util.TreeMap<Float, Float> rights = new java.util.TreeMap<>();
        tv.draw(new Canvas(Bitmap.createBitmap(400, tv.getMeasuredHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // Keyed by baseline y, keeping the rightmost end drawn on each line; the TreeMap
                // orders lines from top to bottom.
                rights.merge(y, x + paint.measureText(text), Math::max);
            }
        });
        int lines = tv.getLayout().getLineCount();
        assertTrue(lines > 2);
        // One entry per laid-out line, so every line was drawn and none shared a baseline.
        assertEquals(lines, rights.size());
        Float[] ends = rights.values().toArray(new Float[0]);
        assertTrue(ends[lines - 2] < 200f); // "end of it" ends its paragraph: drawn as it is, not spread to 400
    }

    @Test
    public void theGameScreenHasNoCutoutAndItsSafeAreaIsItsFrame() {
        // visible() attaches the decor view so it has a display frame to compare.
        Activity game = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        assertFalse(com.brilavan.core.common.utils.DeviceUtil.checkHasCutout(game));
        android.graphics.Rect frame = new android.graphics.Rect();
        game.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // Without a cutout, the safe rect equals the window's visible display frame.
        assertEquals(frame, com.brilavan.core.common.utils.DeviceUtil.getScreenSafeRect(game));
    }

    @Test
    public void mockActivityLendsTheCurrentWindow() {
        Activity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        MockActivity mock = MockActivity.getInstance();
        // MockActivity hands out the current activity's window and the app's package name.
        assertSame(game.getWindow(), mock.getWindow());
        assertEquals(app.getPackageName(), mock.getPackageName());
    }
}
