/*
 * Calls facebookInterstitialAd with the application and expects the static interstitialAd and cnt
 * fields to be set, plus exactly one StartAppAd log entry, which the test's name gives as the
 * fallback for a failed interstitial.
 */
package com.galrozo.fullbatterysaverplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FBLoadAdTest {

    @Test
    public void aFailedInterstitialFallsBackToStartApp() {
        Application app = RuntimeEnvironment.getApplication();
        FBLoadAd.facebookInterstitialAd(app);

        assertNotNull(FBLoadAd.interstitialAd);
        assertEquals(app, FBLoadAd.cnt);
        assertEquals(1, ShadowLog.getLogsForTag("StartAppAd").size());
    }
}
