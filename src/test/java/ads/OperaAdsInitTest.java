/*
 * Checks SDK start-up under Robolectric. One test lets the manifest provider capture the
 * application, calls OperaAds.initialize, and pumps the main looper until the listener answers; it
 * then reads the SdkInitializer and AnalyticsUrl singletons. The other test feeds validateAppId
 * one accepted id and several rejected ones.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ads.config.SdkInitializer;
import ads.util.AnalyticsUrl;
import android.app.Application;
import com.opera.ads.initialization.OnSdkInitCompleteListener;
import com.opera.ads.internal.OperaAdsInitProvider;
import errors.CodedException;
import opera.server.OperaAdServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import setup.InitConfig;

@RunWith(RobolectricTestRunner.class)
public class OperaAdsInitTest {

    /** Job 1: the manifest's provider captures the app, then initialize checks the id and starts the SDK. */
    @Test
    public void initializesThroughProviderAndPublicApi() throws Exception {
        OperaAdServer server = OperaAdServer.start();
        // Creates and attaches the provider, which is what stores the application that the next
        // lines check.
        Robolectric.setupContentProvider(OperaAdsInitProvider.class);
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app, SdkInitializer.INSTANCE.getAppContext());

        // One slot that the anonymous listener can write; null means no callback has come yet.
        String[] outcome = {null};
        OperaAds.initialize(app, new InitConfig.Builder("pub7/ep8/app9").build(), new OnSdkInitCompleteListener() {
            @Override public void onSuccess() { outcome[0] = "success"; }
            @Override public void onError(AdError2 error) { outcome[0] = "error " + error; }
        });
        // Polls for up to 10 seconds, running queued main-looper tasks and sleeping 20 ms on each
        // pass; on timeout outcome stays null and the next assertion fails.
        long end = System.currentTimeMillis() + 10_000;
        while (outcome[0] == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("success", outcome[0]);
        assertTrue(SdkInitializer.INSTANCE.isInitialized());
        assertTrue(AnalyticsUrl.INSTANCE.getPubId().matches("pub\\d+"));
        server.stop();
    }

    /** The app id must be pubN/epN/appN; surrounding blanks are trimmed, inner ones fail with code 1. */
    @Test
    public void appIdIsValidatedBeforeAnySetup() {
        // Accepted despite the blanks, and its parts are then stored in AnalyticsUrl.
        SdkInitializer.INSTANCE.validateAppId(new InitConfig.Builder(" pub1/ep2/app3 ").build());
        assertEquals("ep2", AnalyticsUrl.INSTANCE.getEpId());
        assertEquals("app3", AnalyticsUrl.INSTANCE.getAppId());
        // Each id breaks one rule: an inner blank, only two parts, parts out of order, or a
        // non-digit suffix.
        for (String bad : new String[] {"pub1/ ep2/app3", "pub1/ep2", "app3/ep2/pub1", "pubX/ep2/app3"}) {
            try {
                SdkInitializer.INSTANCE.validateAppId(new InitConfig.Builder(bad).build());
                fail("accepted " + bad);
            } catch (Throwable e) {
                assertEquals(1, ((CodedException) e).getCode());
            }
        }
    }
}
