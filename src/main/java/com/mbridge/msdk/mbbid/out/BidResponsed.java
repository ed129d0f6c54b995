package com.mbridge.msdk.mbbid.out;

/** A header-bidding answer: the bid's id, its token for the load, price and currency. */
public class BidResponsed {
    protected String bidId;
    protected String bidToken;
    protected String price;
    protected String cur;

    public String getBidId() { return bidId; }
    public String getBidToken() { return bidToken; }
    public String getPrice() { return price; }
    public String getCur() { return cur; }
}
