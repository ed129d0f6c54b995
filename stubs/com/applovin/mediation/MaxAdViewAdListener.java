// Stand-in for AppLovin MAX (not served here): a plain ad service that fills each load with a placeholder ad.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
