// Stand-in for the OMID SDK (the ad SDK's own build, com.iab.omid.library.mmadbridge): a video ad's media event sender, held by the video views.
package com.iab.omid.library.mmadbridge.adsession.media;

public final class MediaEvents {
}
