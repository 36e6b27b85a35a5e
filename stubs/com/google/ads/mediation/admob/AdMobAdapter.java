// Stand-in for the Google Mobile Ads SDK, which no registry serves: only what the app calls.
package com.google.ads.mediation.admob;

/** Names the AdMob network in AdRequest.Builder.addNetworkExtrasBundle. */
public class AdMobAdapter {
}
