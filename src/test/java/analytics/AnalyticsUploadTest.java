/*
 * Checks that an analytics event logged after SDK start-up reaches the local server. The test
 * initializes with a valid app id and waits for the success callback. It then logs an AdCloseEvent
 * and polls the server's recorded event names for ad_close.
 */
package analytics;

import static org.junit.Assert.assertTrue;

import ads.AdError2;
import ads.OperaAds;
import ads.config.AdType2;
import android.app.Application;
import com.opera.ads.initialization.OnSdkInitCompleteListener;
import java.util.function.BooleanSupplier;
import opera.server.OperaAdServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import setup.InitConfig;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsUploadTest {

    /**
     * Polls for up to 15 seconds, running main-looper tasks and then sleeping 20 ms on each pass;
     * on timeout it returns and leaves the failure to the caller.
     */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Job 9: an event logged after init is queued, gzipped and posted to the analytics server. */
    @Test
    public void loggedEventsReachTheServer() throws Exception {
        OperaAdServer server = OperaAdServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array the anonymous listener can set; onError leaves it false, which the
        // next assertion reports.
        boolean[] ready = {false};
        OperaAds.initialize(app, new InitConfig.Builder("pub1/ep2/app3").build(), new OnSdkInitCompleteListener() {
            @Override public void onSuccess() { ready[0] = true; }
            @Override public void onError(AdError2 error) { }
        });
        runUntil(() -> ready[0]);
        assertTrue("initialized", ready[0]);

        new AdCloseEvent("req-1", "placement-1", "creative-1", AdType2.HTML, 1500L).log(true);
        runUntil(() -> server.getEventNames().contains("ad_close"));
        // The message prints the names the server did receive, so a failure shows what arrived
        // instead.
        assertTrue(server.getEventNames().toString(), server.getEventNames().contains("ad_close"));
        server.stop();
    }
}
