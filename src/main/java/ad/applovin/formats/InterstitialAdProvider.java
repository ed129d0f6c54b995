/*
 * Manages one MaxInterstitialAd per ADParam id: load creates and stores it, show plays it if it is
 * ready, and the listener maps MAX events onto ADParam state. Successful loads, failed loads,
 * hides and closes also go through the AdProviderBase hooks, so the adapter updates its load cache
 * and starts another load for the same code. Entries are dropped on load failure, display failure
 * and destroy, after which show reports "Ad not ready".
 */
package ad.applovin.formats;

import android.util.SparseArray;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.max.adapter.MaxAdapter;

/**
 * Handles interstitial ad loading, displaying, and destroying for Applovin.
 */
public final class InterstitialAdProvider extends AdProviderBase {

    private final SparseArray<MaxInterstitialAd> interstitialAds = new SparseArray<>();

    public InterstitialAdProvider(MaxAdapter adapter) {
        super(adapter);
    }

    @Override
    public void close(final ADParam adParam) {
        // Destroys first, then onTimeout asks the adapter to load again for this code without
        // touching the load-success cache.
        destroy(adParam);
        onTimeout(adParam.getCode());
    }

    @Override
    public void show(final ADParam adParam, final ADContainer container) {
        MaxInterstitialAd interstitialAd = interstitialAds.get(adParam.getId());
        // Both conditions are needed because the ad is stored before loading finishes, so an entry
        // that is present may still be loading.
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.showAd(ActivityHolder.getActivity());
        } else {
            LogUtil.e("ad-applovin", "Interstitial ad not ready for opening.");
            adParam.openFail("-1", "Ad not ready");
        }
    }

    @Override
    public void destroy(final ADParam adParam) {
        MaxInterstitialAd interstitialAd = interstitialAds.get(adParam.getId());
        if (interstitialAd != null) {
            // Detaching the listener first stops any further events from reaching this ADParam.
            interstitialAd.setListener(null);
            interstitialAd.destroy();
        }
        interstitialAds.remove(adParam.getId());
    }

    @Override
    public void load(final ADParam adParam) {
        if (ActivityHolder.getActivity() == null) {
            LogUtil.e("ad-applovin", "Activity is null in ADParam for Interstitial Ad.");
            adParam.setStatusLoadFail("-1", "Activity is null");
            return;
        }

        final String code = adParam.getCode(); 

        MaxInterstitialAd interstitialAd = new MaxInterstitialAd(code);
        // Stored before loadAd so that show and destroy can find the ad while it is still loading.
        interstitialAds.put(adParam.getId(), interstitialAd);

        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                LogUtil.d("ad-applovin", "Interstitial ad loaded: " + ad.getAdUnitId());
                adParam.onDataLoaded();
                adParam.setStatusLoadSuccess();

                onLoadSucceeded(code, adParam);
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                LogUtil.e("ad-applovin", "Interstitial ad failed to load: " + adUnitId + ", error: " + error.getMessage());
                adParam.setStatusLoadFail(String.valueOf(error.getCode()), error.getMessage());
                destroy(adParam);

                onLoadFailed(code);
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
                LogUtil.d("ad-applovin", "Interstitial ad displayed: " + ad.getAdUnitId());
                double revenue = ad.getRevenue(); 

                String placementId = ad.getAdValue("placement_id"); 
                // Revenue is scaled by 100000 and truncated. For example, 0.0125 becomes "1250",
                // and anything below 0.00001 becomes "0".
                String price = String.valueOf((int) (revenue * 100000));

                adParam.setMediationInfo(placementId, price);
                LogUtil.d("ad-applovin", "Interstitial ad revenue: " + (revenue * 1000) + " placement_id : " + placementId);

                adParam.onShow();
                // Success is reported at display time, whereas the rewarded provider waits until
                // the ad is hidden.
                adParam.openSuccess();
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                LogUtil.d("ad-applovin", "Interstitial ad hidden: " + ad.getAdUnitId());
                adParam.setStatusClosed();

                // Marks the ADParam closed before onShowFinished clears this code from the
                // load-success cache and starts the next load.
                onShowFinished(code);
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                LogUtil.e("ad-applovin", "Interstitial ad failed to display: " + ad.getAdUnitId() + ", error: " + error.getMessage());
                adParam.openFail(String.valueOf(error.getCode()), error.getMessage());
                // Removing the entry makes a later show report "Ad not ready". No reload is
                // requested here.
                interstitialAds.remove(adParam.getId());
                onShowFinished(code);
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
                LogUtil.d("ad-applovin", "Interstitial ad clicked: " + ad.getAdUnitId());
                adParam.onClicked();
            }
        });

        interstitialAd.loadAd();
    }
}
