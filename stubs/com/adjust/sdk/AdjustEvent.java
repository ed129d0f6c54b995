/* Stand-in for the Adjust SDK 5.x (not served here): takes the calls and reports nothing. */
package com.adjust.sdk;

public class AdjustEvent {
    public AdjustEvent(String eventToken) {
    }

    public void setRevenue(double revenue, String currency) {
    }

    public void addCallbackParameter(String key, String value) {
    }

    public void setOrderId(String orderId) {
    }
}
