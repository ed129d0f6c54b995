// Stand-in for AppLovin MAX (not served here): a plain ad service that fills each load with a placeholder ad.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();

    double getRevenue();

    String getNetworkName();

    String getAdValue(String key);
}
