// Stand-in for Google's mobile ads SDK (com.google.android.gms.ads), which no registry serves. Only the members that the
// s3 adapters (tech.jalvalor.s3, tech.jalvalor.admanager) call. A load asks the ad server named by the setting
// "gma.server" (a loopback stand-in, stubs/gma-server) for one ad of the unit and format, with the request's targeting;
// the server's answer becomes the ad, and no answer (no setting, a network error, or nothing to serve) reaches the
// load's failure callback. A full-screen show starts AdActivity, which reports shown / impression / paid value, the
// reward on close, and dismissal; banners and native views report their impression when attached and clicks when clicked.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONObject;

public final class StandInAds {
    public static final String SERVER_PROPERTY = "gma.server";
    private static final Handler main = new Handler(Looper.getMainLooper());
    static final Map<String, StandInFullScreenAd> showing = new ConcurrentHashMap<>();

    public interface Answer {
        void onAd(StandInAd ad);
        void onError(LoadAdError error);
    }

    private StandInAds() {}

    public static void post(Runnable r) {
        main.post(r);
    }

    /** Asks the server for one ad; the answer comes back on the main thread. */
    public static void fetch(String unit, String formats, String sizes, AdRequest request, Answer answer) {
        String base = System.getProperty(SERVER_PROPERTY);
        if (base == null || base.isEmpty()) {
            post(() -> answer.onError(new LoadAdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, "Internal error: no ad server", AdError.DOMAIN, null)));
            return;
        }
        new Thread(() -> {
            try {
                StringBuilder url = new StringBuilder(base).append("/ad?unit=").append(enc(unit)).append("&format=").append(formats);
                if (sizes != null) url.append("&sizes=").append(sizes);
                url.append("&muted=").append(MobileAds.muted)
                        .append("&child=").append(MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment());
                if (request != null) {
                    for (Map.Entry<String, String> e : request.customTargeting.entrySet()) url.append("&t.").append(enc(e.getKey())).append('=').append(enc(e.getValue()));
                    if (request.contentUrl != null) url.append("&content_url=").append(enc(request.contentUrl));
                }
                HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
                int code = c.getResponseCode();
                if (code == 204) {
                    post(() -> answer.onError(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", AdError.DOMAIN, null)));
                    return;
                }
                if (code != 200) throw new java.io.IOException("HTTP " + code);
                StandInAd ad = new StandInAd(new JSONObject(read(c.getInputStream())));
                ad.iconDrawable = image(ad.iconUrl);
                ad.imageDrawable = image(ad.imageUrl);
                post(() -> answer.onAd(ad));
            } catch (Exception e) {
                post(() -> answer.onError(new LoadAdError(AdRequest.ERROR_CODE_NETWORK_ERROR, "Network error: " + e.getMessage(), AdError.DOMAIN, null)));
            }
        }, "gma-load").start();
    }

    /** Fetches the image that an ad names, or null. */
    static android.graphics.drawable.Drawable image(String url) {
        if (url == null || url.isEmpty()) return null;
        try {
            byte[] bytes = readBytes(new URL(url).openStream());
            android.graphics.Bitmap b = android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            return b == null ? null : new android.graphics.drawable.BitmapDrawable(null, b);
        } catch (Exception e) {
            return null;
        }
    }

    static void show(Activity activity, StandInFullScreenAd ad) {
        if (activity == null || activity.isFinishing()) {
            if (ad.callback != null) ad.callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad can not be shown when app is not in foreground.", AdError.DOMAIN));
            return;
        }
        if (ad.shown) {
            if (ad.callback != null) ad.callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.", AdError.DOMAIN));
            return;
        }
        ad.shown = true;
        showing.put(ad.ad.id, ad);
        activity.startActivity(new Intent(activity, AdActivity.class).putExtra(AdActivity.EXTRA_ID, ad.ad.id));
    }

    private static String enc(String s) throws java.io.UnsupportedEncodingException {
        return URLEncoder.encode(s, "UTF-8");
    }

    private static byte[] readBytes(InputStream in) throws java.io.IOException {
        try (InputStream i = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = i.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        return new String(readBytes(in), "UTF-8");
    }
}
