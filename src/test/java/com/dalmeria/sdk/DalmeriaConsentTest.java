/*
 * Checks that consents stored through DalmeriaSDK.setUserConsent, together with the TCF string in
 * the app's default shared preferences, are sent with a config request, and that a declined COPPA
 * stops later requests before they reach the server. The test seeds the preferences and consents,
 * then runs requestConfig twice against a local DalmeriaServer whose text log records what it
 * received. requestConfig blocks the test thread until the listener reports success or failure.
 */
package com.dalmeria.sdk;

import android.content.Context;

import com.dalmeria.sdk.cutout.ClientConfig;
import com.dalmeria.sdk.http.HttpExecutor;
import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.report.BaseRequest;
import com.dalmeria.sdk.report.ConfigRequest;
import com.dalmeria.sdk.report.UploadListener;
import com.dalmeria.sdk.transport.ExecutorHolder;
import com.dalmeria.sdk.transport.NetworkException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import dalmeria.standin.DalmeriaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 2: the consents that DalmeriaSDK.setUserConsent stores go out with each request; a declined COPPA blocks it. */
@RunWith(RobolectricTestRunner.class)
public class DalmeriaConsentTest {

    @Test
    public void consentsTravelWithTheRequestAndDeclinedCoppaBlocksIt() throws Exception {
        DalmeriaServer server = DalmeriaServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // The key goes into the default preferences file (package name plus "_preferences");
        // commit rather than apply makes the write finish before any request is built.
        context.getSharedPreferences(context.getPackageName() + "_preferences", 0).edit().putString("IABTCF_TCString", "CP-tc").commit();
        DalmeriaSDK.setUserConsent(context, Consent.GDPR, true);
        DalmeriaSDK.setUserConsent(context, Consent.CCPA, false);

        Object outcome = requestConfig(context, "app-c1");
        assertTrue(String.valueOf(outcome), outcome instanceof BaseResponse);
        // The assertion matches the exact logged text, so a change in how the server formats
        // consents breaks it even when the values are right.
        assertTrue(server.log.toString(), server.log.contains("cfg app app-c1 consent ccpa 2 coppa 0 gdpr 1 tcf 'CP-tc'"));

        // GDPR and CCPA stay as set above; only COPPA changes before the second request.
        DalmeriaSDK.setUserConsent(context, Consent.COPPA, false);
        // The cast relies on the blocked request ending in onFailure; a success would throw
        // ClassCastException here.
        NetworkException blocked = (NetworkException) requestConfig(context, "app-c2");
        assertEquals(900, blocked.code);
        // The second app id never appears in the log, which shows the block happens before
        // anything is sent.
        assertFalse(server.log.toString().contains("app-c2"));
    }

    private static Object requestConfig(Context context, String appId) throws Exception {
        ClientConfig config = new ClientConfig(context, appId);
        // Each call puts a fresh HttpExecutor into the static ExecutorHolder, so the request uses
        // the config built for this app id.
        ExecutorHolder.executor = new HttpExecutor(context, config);
        // The callbacks may run on another thread; the latch and AtomicReference hand the single
        // outcome back to the test thread.
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Object> outcome = new AtomicReference<>();
        new ConfigRequest(context, config, System.currentTimeMillis(), new UploadListener() {
            @Override
            public void onStart(BaseRequest request) {
            }

            @Override
            public void onSuccess(long sequence, BaseRequest request, BaseResponse response) {
                outcome.set(response);
                done.countDown();
            }

            @Override
            public void onFailure(long sequence, NetworkException exception) {
                outcome.set(exception);
                done.countDown();
            }
        }).start();
        // Fails the test if neither callback fires within 20 seconds, instead of hanging.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return outcome.get();
    }
}
