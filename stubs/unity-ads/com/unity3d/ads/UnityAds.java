// Stand-in for the Unity Ads SDK (com.unity3d.ads, not served by the registries): only the member the
// CrackleSdk mediation adapter reads, its private static "version" (read by reflection for the SSP's mediation tag).
package com.unity3d.ads;

public final class UnityAds {
    private static String version = "4.12.0";

    private UnityAds() {
    }
}
