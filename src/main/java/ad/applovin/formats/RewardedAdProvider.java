/*
 * Loads and plays rewarded videos and tracks whether the user earned the reward, so the outcome is
 * reported only when the ad is hidden. The MaxRewardedAd comes from getInstance for the ad code
 * rather than being constructed, and it enters the id-keyed map only after a successful load. As
 * in the interstitial provider, load results, hides and closes go through the AdProviderBase hooks
 * to update the adapter's load cache and request the next load.
 */
package ad.applovin.formats;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.max.adapter.MaxAdapter;

/**
 * Handles rewarded video ad loading, displaying, and destroying for Applovin.
 */
public final class RewardedAdProvider extends AdProviderBase {

    /**
     * Holds only loaded ads. An id missing here makes show fail with "Ad not ready", including
     * while a load is still running.
     */
    private final SparseArray<MaxRewardedAd> rewardedAds = new SparseArray<>();

    /**
     * Id of the ADParam whose listener is currently attached to the shared instance of each code.
     */
    private final Map<String, Integer> listenerIds = new HashMap<>();

    public RewardedAdProvider(MaxAdapter adapter) {
        super(adapter);
    }

    @Override
    public void close(final ADParam adParam) {
        // After removing the entry, onTimeout requests a new load for this code without changing
        // the load-success cache.
        destroy(adParam);
        onTimeout(adParam.getCode());
    }

    @Override
    public void show(final ADParam adParam, final ADContainer container) {
        MaxRewardedAd rewardedAd = rewardedAds.get(adParam.getId());
        if (rewardedAd != null && rewardedAd.isReady()) {
            rewardedAd.showAd(ActivityHolder.getActivity());
        } else {
            LogUtil.e("ad-applovin", "Rewarded ad not ready for opening.");
            adParam.openFail("-1", "Ad not ready");
        }
    }

    @Override
    public void destroy(final ADParam adParam) {
        // Clearing the listener, when it still belongs to this ADParam, stops later events,
        // including onAdHidden, from reaching this ADParam.
        MaxRewardedAd rewardedAd = rewardedAds.get(adParam.getId());
        Integer ownerId = listenerIds.get(adParam.getCode());
        if (rewardedAd != null && ownerId != null && ownerId.equals(adParam.getId())) {
            rewardedAd.setListener(null);
        }
        rewardedAds.remove(adParam.getId());
    }

    @Override
    public void load(final ADParam adParam) {
        if (ActivityHolder.getActivity() == null) {
            LogUtil.e("ad-applovin", "Activity is null in ADParam for Rewarded Ad.");
            adParam.setStatusLoadFail("-1", "Activity is null");
            return;
        }

        final String code = adParam.getCode(); 

        MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(code);

        rewardedAd.setListener(new MaxRewardedAdListener() {

            // A flag owned by this listener, set only by onUserRewarded and read in onAdHidden.
            // Each load attaches a new listener, so the flag starts false for every load.
            boolean isSuccessful = false;

            @Override
            public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
                String rewardLabel = reward.getLabel();
                int rewardAmount = reward.getAmount();
                LogUtil.d("ad-applovin", "User rewarded: " + rewardLabel + " " + rewardAmount + "id : " + adParam.getId());

                adParam.onADReward();
                isSuccessful = true;
            }

            @Override
            public void onAdLoaded(final MaxAd ad) {
                LogUtil.d("ad-applovin", "Rewarded ad loaded: " + ad.getAdUnitId());
                // The instance is put in the map only now, so show cannot play an ad that has not
                // finished loading.
                rewardedAds.put(adParam.getId(), rewardedAd);
                adParam.setStatusLoadSuccess();

                onLoadSucceeded(code, adParam);

                LogUtil.d("ad-applovin", "当前加载的广告商 : " +  ad.getNetworkName() );
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                LogUtil.e("ad-applovin", "Rewarded ad failed to load: " + adUnitId + ", error: " + error.getMessage());
                adParam.setStatusLoadFail(String.valueOf(error.getCode()), error.getMessage());
                rewardedAds.remove(adParam.getId());

                onLoadFailed(code);
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
                LogUtil.d("ad-applovin", "Rewarded ad displayed: " + ad.getAdUnitId());

                double revenue = ad.getRevenue(); 
                String placementId = ad.getAdValue("placement_id"); 
                // Uses the same scaling as the interstitial provider: revenue 0.0125 gives the
                // price "1250" and a logged value of 12.5.
                String price = String.valueOf((int) (revenue * 100000));

                adParam.setMediationInfo(placementId, price);
                LogUtil.d("ad-applovin", "Rewarded ad revenue: " + (revenue * 1000) + " placement_id : " + placementId);

                // openSuccess is not sent here. It waits for onAdHidden and depends on whether a
                // reward was granted.
                adParam.onShow();

                LogUtil.d("ad-applovin", "当前展示的广告商 : " +  ad.getNetworkName() );
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                LogUtil.d("ad-applovin", "Rewarded ad id : " + adParam.getId() + "hidden: " + ad.getAdUnitId() + " isSuccessful : " + isSuccessful );
                adParam.setStatusClosed();
                // If onUserRewarded fired before the ad was hidden, success is reported. Closing
                // early reports failure with an empty code. In both cases the status is set to
                // closed first.
                if (isSuccessful) {
                    adParam.openSuccess();
                } else {
                    adParam.openFail("", "视频未观看完");
                }

                // Clears this code from the load-success cache and starts the next load, whether
                // or not the reward was earned.
                onShowFinished(adParam.getCode());
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                LogUtil.e("ad-applovin", "Rewarded ad failed to display: " + ad.getAdUnitId() + ", error: " + error.getMessage());
                adParam.openFail(String.valueOf(error.getCode()), error.getMessage());
                // Removing the entry makes a retried show report "Ad not ready" until another load
                // succeeds.
                rewardedAds.remove(adParam.getId());
                onShowFinished(code);
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
                LogUtil.d("ad-applovin", "Rewarded ad clicked: " + ad.getAdUnitId());
                adParam.onClicked();

                LogUtil.d("ad-applovin", "当前点击的广告商 : " +  ad.getNetworkName() );
            }

        });

        listenerIds.put(code, adParam.getId());
        rewardedAd.loadAd();
    }
}
