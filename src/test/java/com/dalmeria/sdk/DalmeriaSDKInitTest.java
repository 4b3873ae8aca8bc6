/*
 * Checks DalmeriaSDK.init in two steps: an empty app id reports failure 10000 to the listener, and
 * a real id reports success, stores an AdLoader in DalmeriaSDK.config, creates the dalmeria_sdk
 * files directory and later fetches config from a local DalmeriaServer. The listener records its
 * calls in order in a list. Idling the main looper after each init lets callbacks posted there run
 * before the assertion.
 */
package com.dalmeria.sdk;

import android.app.Application;

import com.dalmeria.sdk.ad2.AdLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import dalmeria.standin.DalmeriaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 1: DalmeriaSDK.init builds the loader (config fetched from the stand-in), and tells its listener. */
@RunWith(RobolectricTestRunner.class)
public class DalmeriaSDKInitTest {

    @Test
    public void initBuildsTheLoaderAndTellsTheListener() throws Exception {
        DalmeriaServer server = DalmeriaServer.start();
        Application app = RuntimeEnvironment.getApplication();
        List<String> calls = new ArrayList<>();
        DalmeriaSDK.OnInitListener listener = new DalmeriaSDK.OnInitListener() {
            @Override
            public void onInitialized() {
                calls.add("initialized");
            }

            @Override
            public void onInitFailed(int errorCode, String message) {
                calls.add("failed " + errorCode);
            }
        };

        // A failed init with an empty id must not stop a later init with a valid id from
        // succeeding.
        DalmeriaSDK.init(app, "", listener);
        ShadowLooper.idleMainLooper();
        assertEquals("[failed 10000]", calls.toString());

        DalmeriaSDK.init(app, "app-7", listener);
        ShadowLooper.idleMainLooper();
        assertEquals("[failed 10000, initialized]", calls.toString());
        // The cast relies on init having stored an AdLoader in config.
        AdLoader loader = (AdLoader) DalmeriaSDK.config.get();
        assertNotNull(loader);
        assertTrue(new java.io.File(app.getFilesDir(), "dalmeria_sdk").isDirectory());
        // A first start has no session yet: the loader asks for its config 5 s later.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        // The fetch may finish on another thread, so the test polls the server log for up to 20
        // seconds and idles the looper on each pass so main-thread posts keep running.
        long end = System.currentTimeMillis() + 20000;
        // The expected line holds the loader's own device id, so the request must carry the id the
        // loader has.
        String answered = "cfg app app-7 device " + loader.config.getDeviceId() + " -> config (app active)";
        while (!server.log.toString().contains(answered) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(server.log.toString(), server.log.toString().contains(answered));
    }
}
