// Stand-in for the Google Mobile Ads SDK, which no registry serves: only what the app calls.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
