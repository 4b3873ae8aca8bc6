// Stand-in for the MBridge ad SDK (com.mbridge.msdk), which no registry serves. Only the members that the s5 adapter's
// callbacks (tech.jalvalor.mintegral, tech.jalvalor.s5) call, and the loads and shows that answer them. A load asks
// the ad server named by the setting "mbridge.server" (a loopback stand-in) for one ad of the unit and format; its
// answer makes the handler ready, and no answer (no setting, a network error, nothing to serve) reaches the load's
// failure callback. Answers and show events come back on the main thread.
package com.mbridge.msdk.out;

import android.os.Handler;
import android.os.Looper;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import org.json.JSONObject;

public final class StandInMBridge {
    public static final String SERVER_PROPERTY = "mbridge.server";
    private static final Handler main = new Handler(Looper.getMainLooper());

    public interface Answer {
        void onAd(JSONObject ad);
        void onError(String message);
    }

    private StandInMBridge() {}

    public static void post(Runnable r) {
        main.post(r);
    }

    /** Asks the server for one ad of the unit (or for the bid with that token); answers on the main thread. */
    public static void fetch(String unitId, String format, String bidToken, Answer answer) {
        String base = System.getProperty(SERVER_PROPERTY);
        if (base == null || base.isEmpty()) {
            post(() -> answer.onError("no ad server"));
            return;
        }
        new Thread(() -> {
            try {
                String url = base + "/ad?unit=" + URLEncoder.encode(String.valueOf(unitId), "UTF-8") + "&format=" + format
                        + (bidToken == null ? "" : "&token=" + URLEncoder.encode(bidToken, "UTF-8"));
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                int code = c.getResponseCode();
                if (code == 204) {
                    post(() -> answer.onError("no fill"));
                    return;
                }
                if (code != 200) throw new java.io.IOException("HTTP " + code);
                try (InputStream in = c.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    JSONObject ad = new JSONObject(out.toString("UTF-8"));
                    post(() -> answer.onAd(ad));
                }
            } catch (Exception e) {
                post(() -> answer.onError("network error: " + e.getMessage()));
            }
        }, "mbridge-load").start();
    }
}
