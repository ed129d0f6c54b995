/*
 * Checks BidRequester failure paths on an initialised SDK. A bid whose request type lacks a time
 * range fails synchronously through the listener, and that early failure does not leave the
 * requester refusing the next bid. It also checks that BidDeviceInfoRequest adds device
 * parameters.
 */
package com.mbridge.msdk.formats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mbridge.msdk.foundation.same.net.wrapper.RequestParams;
import com.mbridge.msdk.mbbid.common.middle.BidRequester;
import com.mbridge.msdk.mbbid.common.net.BidDeviceInfoRequest;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidResponsed;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Header bidding through BidRequester. */
@RunWith(RobolectricTestRunner.class)
public class BidTest {
    private final Recorder rec = new Recorder();

    @org.junit.Before
    public void start() {
        // The SDK is initialised before each test, so bids see a started SDK.
        Recorder.startSdk(RuntimeEnvironment.getApplication());
    }

    @Test
    public void bannerBidWithoutTimeRangeFailsAtOnce() {
        BidRequester requester = new BidRequester("pid", "uid", "1");
        requester.setBidListener(rec.of(BidListennning.class));
        requester.setRequestType(296);
        // The failure is delivered before requestBid returns, so calls.get(0) is read without
        // waiting.
        requester.requestBid(false);
        assertEquals("onFailed", rec.calls.get(0));
    }

    @Test
    public void aBidThatFailsEarlyLetsTheNextBidRun() {
        BidRequester requester = new BidRequester("pid", "uid", "1");
        List<String> messages = new ArrayList<>();
        requester.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String msg) {
                messages.add(msg);
            }

            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
            }
        });
        requester.setRequestType(297);
        // Both calls fail synchronously, so messages already holds both entries when the
        // assertions run.
        requester.requestBid(false);
        requester.requestBid(false);
        // the second bid fails for its own missing time range, not as "already requesting"
        assertEquals(2, messages.size());
        assertEquals(messages.get(0), messages.get(1));
    }

    @Test
    public void deviceParamsAreAdded() {
        RequestParams params = new RequestParams();
        new BidDeviceInfoRequest(RuntimeEnvironment.getApplication()).addExtraParams("", params);
        // More than ten entries is a loose floor showing the device fields were added; the key
        // prefix passed is empty.
        assertTrue(params.getParams().size() > 10);
    }
}
