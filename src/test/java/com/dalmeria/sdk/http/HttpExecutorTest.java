/*
 * Runs the SDK's HttpExecutor against an HttpServer on a loopback port that is opened afresh for
 * each test, and checks the stored consent bits that can stop a request before it is sent.
 * startServer registers two handlers that share the posted body and a hit counter. post builds an
 * executor, a request spec and a capturing listener, and returns the listener once performRequest
 * has finished. The redirect test needs both handlers to run in order, since /cfg2 answers with
 * what /cfg stored. The consent test expects no handler to run at all.
 */
package com.dalmeria.sdk.http;

import android.content.Context;

import com.dalmeria.sdk.common.ConsentUtils;
import com.dalmeria.sdk.cutout.ClientConfig;
import com.dalmeria.sdk.request.ServiceRequestSpec;
import com.dalmeria.sdk.transport.CapturingListener;
import com.dalmeria.sdk.util.IoUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The SDK's HTTP layer against a loopback server, and the COPPA consent that blocks it. */
@RunWith(RobolectricTestRunner.class)
public class HttpExecutorTest {

    private HttpServer server;
    /**
     * Counted on the server's handler threads and read on the test thread, hence atomic; JUnit
     * makes a new instance for each test, so each test starts at 0.
     */
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * Filled by /cfg and read by /cfg2, so the echo does not depend on the redirected request
     * sending the body again.
     */
    private final AtomicReference<String> postedBody = new AtomicReference<>();
    private Context context;
    private String base;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // /cfg redirects to /cfg2, which answers the posted body back, gzipped.
        server.createContext("/cfg", exchange -> {
            hits.incrementAndGet();
            postedBody.set(IoUtils.readString(exchange.getRequestBody()));
            exchange.getResponseHeaders().add("Location", "/cfg2");
            // A length of -1 sends the 302 with no body at all.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.createContext("/cfg2", exchange -> {
            hits.incrementAndGet();
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(("echo:" + postedBody.get()).getBytes(StandardCharsets.UTF_8));
            }
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            // The declared length is that of the gzipped bytes, not of the text, so "echo:hello"
            // only comes back if the client inflates the stream.
            exchange.sendResponseHeaders(200, zipped.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(zipped.toByteArray());
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private CapturingListener post(String path, boolean closeStream) {
        HttpExecutor executor = new HttpExecutor(context, new ClientConfig(context, "app-1"));
        ServiceRequestSpec spec = new ServiceRequestSpec(context, base + path, 7L, "hello".getBytes(StandardCharsets.UTF_8));
        CapturingListener listener = new CapturingListener();
        // The listener is returned as soon as this call returns, so the tests rely on the outcome
        // being reported before then.
        executor.performRequest(new RedirectingRequest(spec, null, null, executor.config), listener, closeStream);
        return listener;
    }

    @Test
    public void postFollowsRedirectAndUnzipsTheAnswer() {
        CapturingListener listener = post("/cfg", false);
        assertNull(listener.error);
        assertNotNull(listener.response);
        assertEquals("echo:hello", IoUtils.readString(listener.response.stream));
        assertEquals(2, hits.get());
    }

    @Test
    public void declinedCoppaConsentBlocksTheRequestWith900() {
        // What DalmeriaSDK.setUserConsent(context, Consent.COPPA, false) stores.
        ConsentUtils.setConsent(context, 2, 2);
        CapturingListener listener = post("/cfg", true);
        assertNotNull(listener.error);
        assertEquals(900, listener.error.code);
        // No hit shows that the request was refused before any connection reached the server.
        assertEquals(0, hits.get());
    }

    @Test
    public void consentsKeepTheirOwnBits() {
        ConsentUtils.setConsent(context, 4, 1);
        // Index 0 is written twice, with index 2 written in between, and both must read back 1: a
        // later write replaces only its own index and leaves the others alone.
        ConsentUtils.setConsent(context, 0, 2);
        ConsentUtils.setConsent(context, 2, 1);
        ConsentUtils.setConsent(context, 0, 1);
        int stored = ConsentUtils.readConsent(context);
        assertEquals(1, ConsentUtils.getStatus(stored, 0));
        assertEquals(1, ConsentUtils.getStatus(stored, 2));
        assertEquals(1, ConsentUtils.getGlobalStatus(context));
    }

}
