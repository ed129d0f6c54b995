/* Stand-in for the Adjust SDK 5.x (not served here): takes the calls and reports nothing. */
package com.adjust.sdk;

public class AdjustAttribution {
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
    public String fbInstallReferrer;
}
