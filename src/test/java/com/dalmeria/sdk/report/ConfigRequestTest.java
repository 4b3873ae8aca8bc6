/*
 * Sends a real ConfigRequest through an HttpExecutor to a local DalmeriaServer and waits for the
 * UploadListener to report. Either callback stores its outcome and releases the latch. The test
 * then expects a ResultMessage carrying the app's config, and a server log line naming the app id
 * and the device id from the same ClientConfig.
 */
package com.dalmeria.sdk.report;

import android.content.Context;

import com.dalmeria.sdk.cutout.ClientConfig;
import com.dalmeria.sdk.http.HttpExecutor;
import com.dalmeria.sdk.proto.ResultMessage;
import com.dalmeria.sdk.proto2.BaseResponse;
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
import static org.junit.Assert.assertTrue;

/** The config request (job 9's request) as the SDK signs and sends it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ConfigRequestTest {

    @Test
    public void signedConfigRequestGetsTheAppsConfig() throws Exception {
        DalmeriaServer server = DalmeriaServer.start();
        Context context = RuntimeEnvironment.getApplication();
        ClientConfig config = new ClientConfig(context, "app-42");
        // The executor is put in the static holder before start() so it is in place when the
        // request runs; it shares the ClientConfig whose device id the log check uses.
        ExecutorHolder.executor = new HttpExecutor(context, config);
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Object> outcome = new AtomicReference<>();
        // onStart is left empty because only the final outcome matters here.
        UploadListener listener = new UploadListener() {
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
        };

        new ConfigRequest(context, config, System.currentTimeMillis(), listener).start();

        // await returns false after 20 seconds without a callback, which fails the test instead of
        // leaving it hanging.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // If onFailure ran, outcome holds a NetworkException and this cast throws, which fails the
        // test.
        ResultMessage result = (ResultMessage) outcome.get();
        assertEquals(1, result.code);
        assertEquals(1, result.detail.sequence);
        assertEquals(3, result.detail.metadata.maxRetries);
        // The whole server log is the failure message, so a mismatch shows every line the server
        // wrote.
        assertTrue(server.log.toString(), server.log.contains("cfg app app-42 device " + config.getDeviceId() + " -> config (app active)"));
    }
}
