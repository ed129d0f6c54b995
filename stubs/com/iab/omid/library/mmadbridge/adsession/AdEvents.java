// Stand-in for the OMID SDK (the ad SDK's own build, com.iab.omid.library.mmadbridge): an ad session's event sender, held by the video views.
package com.iab.omid.library.mmadbridge.adsession;

public final class AdEvents {
}
