// Stand-in for Google's mobile ads SDK (com.google.ads.mediation.admob.AdMobAdapter), which no registry serves: see com.google.android.gms.ads.StandInAds.
package com.google.ads.mediation.admob;

/** The key under which a request's extras bundle for the SDK's own network travels (AdRequest's network extras). */
public final class AdMobAdapter {
}
