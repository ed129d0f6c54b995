// Stand-in for AppLovin MAX (not served here): a plain ad service that fills each load with a placeholder ad.
// The placeholder ad every load is filled with: fixed revenue, network name and values.
package com.applovin.mediation;

public final class StandInAd implements MaxAd, MaxReward, MaxError {
    public static final double REVENUE = 0.001;
    public static final String NETWORK = "AppLovin";
    private final String adUnitId;
    private final String message;

    public StandInAd(String adUnitId) {
        this(adUnitId, "");
    }

    private StandInAd(String adUnitId, String message) {
        this.adUnitId = adUnitId;
        this.message = message;
    }

    /** A display failure of this ad unit. */
    public static MaxError error(String adUnitId, String message) {
        return new StandInAd(adUnitId, message);
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public double getRevenue() {
        return REVENUE;
    }

    @Override
    public String getNetworkName() {
        return NETWORK;
    }

    @Override
    public String getAdValue(String key) {
        return "placeholder";
    }

    @Override
    public String getLabel() {
        return "reward";
    }

    @Override
    public int getAmount() {
        return 1;
    }

    @Override
    public int getCode() {
        return -1;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
