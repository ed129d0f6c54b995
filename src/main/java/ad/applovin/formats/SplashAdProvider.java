/*
 * Loads and shows app-open ads, one MaxAppOpenAd per ADParam id, created with the current Activity
 * and stored before loading starts. All outcomes are reported only to the ADParam. No adapter
 * cache hooks are called, unlike in the interstitial and rewarded providers, so no follow-up load
 * is requested. A shown ad is cleaned up by its own listener: hiding it closes the ADParam and
 * runs destroy, which clears the listener and drops the entry.
 */
package ad.applovin.formats;

import android.app.Activity;
import android.util.SparseArray;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.max.adapter.MaxAdapter;

/**
 * Handles app open (splash) ad loading, displaying, and destroying for Applovin.
 */
public final class SplashAdProvider extends AdProviderBase {

    /**
     * Entries are removed on load failure, display failure, hide and destroy. A missing entry
     * makes show report "Ad not ready".
     */
    private final SparseArray<MaxAppOpenAd> appOpenAds = new SparseArray<>();

    public SplashAdProvider(MaxAdapter adapter) {
        super(adapter);
    }

    @Override
    public void close(final ADParam adParam) {
        destroy(adParam);
    }

    @Override
    public void show(final ADParam adParam, final ADContainer container) {
        MaxAppOpenAd appOpenAd = appOpenAds.get(adParam.getId());
        if (appOpenAd != null && appOpenAd.isReady()) {
            // Called without arguments because the Activity was already given to the constructor
            // in load.
            appOpenAd.showAd();
        } else {
            LogUtil.e("ad-applovin", "Splash ad not ready for opening.");
            adParam.openFail("-1", "Ad not ready");
        }
    }

    @Override
    public void destroy(final ADParam adParam) {
        MaxAppOpenAd appOpenAd = appOpenAds.get(adParam.getId());
        if (appOpenAd != null) {
            // Only the listener is cleared and the entry removed. Unlike BannerAdProvider.destroy,
            // no closed status is set here, so onAdHidden sets it before calling this method.
            appOpenAd.setListener(null);
        }
        appOpenAds.remove(adParam.getId());
    }

    @Override
    public void load(final ADParam adParam) {
        final Activity activity = ActivityHolder.getActivity();
        if (activity == null) {
            LogUtil.e("ad-applovin", "Activity is null in ADParam for Splash Ad.");
            adParam.setStatusLoadFail("-1", "Activity is null");
            return;
        }

        // The Activity checked above is the one passed in. A null Activity ends the load with code
        // "-1" before anything is stored.
        MaxAppOpenAd appOpenAd = new MaxAppOpenAd(adParam.getCode(), activity);
        appOpenAds.put(adParam.getId(), appOpenAd);

        appOpenAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                LogUtil.d("ad-applovin", "Splash ad loaded: " + ad.getAdUnitId());
                adParam.onDataLoaded();
                adParam.setStatusLoadSuccess();
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                LogUtil.e("ad-applovin", "Splash ad failed to load: " + adUnitId + ", error: " + error.getMessage());
                adParam.setStatusLoadFail(String.valueOf(error.getCode()), error.getMessage());
                appOpenAds.remove(adParam.getId());
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
                LogUtil.d("ad-applovin", "Splash ad displayed: " + ad.getAdUnitId());
                // Only onShow is reported. openSuccess is never sent for splash ads.
                adParam.onShow();
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                LogUtil.d("ad-applovin", "Splash ad hidden: " + ad.getAdUnitId());
                adParam.setStatusClosed();
                // Running destroy inside the callback clears this same listener and removes the
                // entry, so the same ad cannot be shown twice.
                destroy(adParam);
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                LogUtil.e("ad-applovin", "Splash ad failed to display: " + ad.getAdUnitId() + ", error: " + error.getMessage());
                adParam.openFail(String.valueOf(error.getCode()), error.getMessage());
                appOpenAds.remove(adParam.getId());
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
                LogUtil.d("ad-applovin", "Splash ad clicked: " + ad.getAdUnitId());
                adParam.onClicked();
            }


        });

        appOpenAd.loadAd();
    }
}
