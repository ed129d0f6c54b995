/*
 * Relays MaxAdView events for one banner to the ADParam captured at construction: load success,
 * load failure with the numeric error code as text, and clicks. The display and hide callbacks are
 * empty, and the show is reported by BannerAdProvider.show instead.
 */
package ad.applovin.formats;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.utils.LogUtil;

final class BannerAdListener implements MaxAdViewAdListener {


            final ADParam param;


            BannerAdListener(ADParam param) {
                this.param = param;
            }

            @Override
            public void onAdExpanded(MaxAd maxAd) {
                LogUtil.d("ad-applovin", "Banner ad expanded: " + maxAd.getAdUnitId());
            }

            @Override
            public void onAdCollapsed(MaxAd maxAd) {
                LogUtil.d("ad-applovin", "Banner ad collapsed: " + maxAd.getAdUnitId());
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                LogUtil.d("ad-applovin", "Banner ad loaded: " + maxAd.getAdUnitId());
                // onDataLoaded is signalled before the status becomes load-success, the same order
                // used by the interstitial and splash providers.
                param.onDataLoaded();
                param.setStatusLoadSuccess();
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                LogUtil.e("ad-applovin", "Banner ad failed to load: " + s + ", error: " + maxError.getMessage());
                // MaxError's int code is converted with String.valueOf, so code 204 is passed as
                // "204".
                param.setStatusLoadFail(String.valueOf(maxError.getCode()), maxError.getMessage());
            }

            /**
             * Left empty because BannerAdProvider.show calls onShow when it attaches the view.
             */
            @Override
            public void onAdDisplayed(MaxAd maxAd) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                LogUtil.d("ad-applovin", "Banner ad clicked: " + maxAd.getAdUnitId());
                param.onClicked();
            }

}
