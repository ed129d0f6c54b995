/* Stand-in for the Adjust SDK 5.x (not served here): takes the calls and reports nothing. */
package com.adjust.sdk;

public class AdjustAdRevenue {
    public AdjustAdRevenue(String source) {
    }

    public void setRevenue(Double revenue, String currency) {
    }

    public void addCallbackParameter(String key, String value) {
    }
}
