/* Stand-in for the ad service (Google Mobile Ads SDK, not served by any registry): no ad is ever served. */
package com.google.ads.mediation.admob;

/** Names the AdMob network for AdRequest.Builder.addNetworkExtrasBundle. */
public class AdMobAdapter {
}
