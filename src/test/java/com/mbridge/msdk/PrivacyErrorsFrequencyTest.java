/*
 * Checks three things: privacy consent switching, the mapping from error codes to report indexes,
 * and pruning of expired frequency records kept in shared preferences.
 */
package com.mbridge.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mbridge.msdk.foundation.controller.PrivacyConfig;
import com.mbridge.msdk.foundation.db.middle.FrequencyDaoMiddle;
import com.mbridge.msdk.foundation.entity.FrequencyInfo;
import com.mbridge.msdk.foundation.error.ErrorCodes;
import com.mbridge.msdk.foundation.error.SdkError;
import com.mbridge.msdk.foundation.tools.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyErrorsFrequencyTest {

    @Test
    public void consentHoldsWithoutACmpAndNeedsThePurposesWithOne() {
        PrivacyConfig privacy = new PrivacyConfig(RuntimeEnvironment.getApplication());
        // Consent is on for a freshly made config, and consent mode 1 turns it off.
        assertTrue(privacy.isConsentEnabled());
        privacy.setConsentMode(1);
        assertFalse(privacy.isConsentEnabled());
    }

    @Test
    public void errorCodesMapToTheirReportIndex() {
        assertEquals(1, ErrorCodes.mapCodeToIndex(880002));
        assertEquals(11, ErrorCodes.mapCodeToIndex(880021));
        // A code with no mapping, such as 123, comes back as 880024 rather than as an index.
        assertEquals(880024, ErrorCodes.mapCodeToIndex(123));
        SdkError error = ErrorCodes.createError(880002, "timeout");
        // An error created from 880002 carries category 1, the same value as its index.
        assertEquals(1, error.getCategory());
    }

    @Test
    public void expiredFrequencyRecordsAreAllDropped() {
        MBridgeSDKTest.start();
        FrequencyInfo info = new FrequencyInfo();
        info.setId("k1");
        info.setLimit(3);
        // The record is 60 seconds old, so removeExpired with the current time drops it. The list
        // stored under "FrequencyDaoMiddle" is then the empty JSON array.
        info.setTimestamp(System.currentTimeMillis() - 60000);
        FrequencyDaoMiddle.Companion.getInstance().add(info);
        FrequencyDaoMiddle.Companion.getInstance().removeExpired(System.currentTimeMillis());
        assertEquals("[]", PreferenceUtils.get(RuntimeEnvironment.getApplication(), "FrequencyDaoMiddle", ""));
    }
}
