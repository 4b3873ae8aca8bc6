// Stand-in for Google's mobile ads SDK API (com.google.android.gms.ads), which no registry serves: see StandInAds.
package com.google.android.gms.ads;

import org.json.JSONObject;

/** One ad as the stand-in server answered it. */
public final class StandInAd {
    public final String id, kind, headline, body, callToAction, advertiser, store, price, iconUrl, imageUrl, currency, adapter, rewardType;
    public final Double starRating;
    public final long valueMicros;
    public final int width, height, rewardAmount;
    public final boolean video;
    /** The icon and main image, fetched with the ad (on the loading thread). */
    public android.graphics.drawable.Drawable iconDrawable, imageDrawable;

    StandInAd(JSONObject o) throws org.json.JSONException {
        id = o.getString("id");
        kind = o.optString("kind", "banner");
        headline = o.optString("headline", null);
        body = o.optString("body", null);
        callToAction = o.optString("callToAction", null);
        advertiser = o.optString("advertiser", null);
        store = o.optString("store", null);
        price = o.optString("price", null);
        iconUrl = o.optString("icon", null);
        imageUrl = o.optString("image", null);
        starRating = o.has("starRating") ? o.getDouble("starRating") : null;
        valueMicros = o.optLong("valueMicros");
        currency = o.optString("currency", "USD");
        adapter = o.optString("adapter", "com.google.ads.mediation.admob.AdMobAdapter");
        width = o.optInt("width");
        height = o.optInt("height");
        video = o.optBoolean("video");
        rewardType = o.optString("rewardType", "");
        rewardAmount = o.optInt("rewardAmount");
    }

    public ResponseInfo responseInfo() {
        return new ResponseInfo(id, adapter);
    }

    public AdValue value() {
        return new AdValue(valueMicros, currency);
    }
}
