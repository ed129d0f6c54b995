package com.mbridge.msdk.mbbid.out;

/** What a header-bidding request tells the app. */
public interface BidListennning {
    void onFailed(String msg);

    void onSuccessed(BidResponsed bidResponsed);
}
