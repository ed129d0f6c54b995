// Stand-in for the OMID SDK (the ad SDK's own build, com.iab.omid.library.mmadbridge): takes the calls and reports nothing.
package com.iab.omid.library.mmadbridge.adsession;

public final class Partner {
    private final String name;
    private final String version;

    private Partner(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public static Partner createPartner(String name, String version) {
        return new Partner(name, version);
    }

    public String getName() { return name; }
    public String getVersion() { return version; }
}
