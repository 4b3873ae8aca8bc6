// Stand-in for Google's mobile ads SDK API (com.google.android.gms.ads), which no registry serves: see StandInAds.
package com.google.android.gms.ads;

import android.os.Bundle;
import java.util.LinkedHashMap;
import java.util.Map;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;
    protected final Map<String, String> customTargeting = new LinkedHashMap<>();
    protected final Map<String, Bundle> networkExtras = new LinkedHashMap<>();
    protected String contentUrl;

    public Map<String, String> getCustomTargeting() { return customTargeting; }
    public String getContentUrl() { return contentUrl; }

    public Bundle getNetworkExtrasBundle(Class<?> adapter) {
        return networkExtras.get(adapter.getName());
    }
}
