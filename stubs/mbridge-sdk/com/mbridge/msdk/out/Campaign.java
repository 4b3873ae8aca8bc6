// Stand-in for the MBridge ad SDK API (com.mbridge.msdk), which no registry serves: see com.mbridge.msdk.out.StandInMBridge.
package com.mbridge.msdk.out;

/** One native ad as the server answered it. */
public class Campaign {
    private final String id, appName, appDesc, adCall, iconUrl, imageUrl;
    private final double rating;

    public Campaign(org.json.JSONObject o) {
        id = o.optString("id");
        appName = o.optString("headline", null);
        appDesc = o.optString("body", null);
        adCall = o.optString("callToAction", null);
        iconUrl = o.optString("icon", null);
        imageUrl = o.optString("image", null);
        rating = o.optDouble("starRating", 0);
    }

    public String getId() { return id; }
    public String getAppName() { return appName; }
    public String getAppDesc() { return appDesc; }
    public String getAdCall() { return adCall; }
    public String getIconUrl() { return iconUrl; }
    public String getImageUrl() { return imageUrl; }
    public double getRating() { return rating; }
}
