/*
 * Checks the UniWebView core from two sides. The first test lets Start.launch bring up an
 * activity, then reads what the engine was sent, the state of the loading dialog and where the
 * Owner view was placed in the content frame. The second drives a UniWebViewCore directly. A load
 * error goes to the engine as JSON, and an animated hide finishes only after the main looper runs.
 * The link setting switches URL handling to an external ACTION_VIEW intent, and the clear-buffer
 * action closes the buffer and drops it together with the pending data.
 */
package com.dralanix.uniwebview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import start.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UniWebViewPluginTest {

    @Test
    public void theStartOpensLoadsShowsAndMovesAWebViewReportingToTheEngine() throws Exception {
        Activity activity = Start.launch().get();
        // containsAll checks only that each message was sent, not their order or what else was
        // sent.
        assertTrue(UnityPlayer.sentMessages.containsAll(java.util.List.of(
                "WebViewObject.PageStarted(about:blank)",
                "WebViewObject.PageFinished(about:blank)",
                "WebViewObject.ShowTransitionFinished()",
                "WebViewObject.AnimateToFinished(move-1)")));
        Dialog loading = null;
        // getShownDialogs also returns dialogs that were later dismissed; the last LoadingDialog
        // found is the one kept.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof LoadingDialog) loading = shown;
        }
        assertTrue("the loading dialog was shown", loading != null);
        assertFalse("the loading dialog goes when the page has finished", loading.isShowing());

        View container = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        Owner owner = null;
        // Scans the content frame's direct children for the Owner; if none is there, owner stays
        // null and the layout-params line throws.
        for (int i = 0; i < ((FrameLayout) container).getChildCount(); i++) {
            if (((FrameLayout) container).getChildAt(i) instanceof Owner) owner = (Owner) ((FrameLayout) container).getChildAt(i);
        }
        FrameLayout.LayoutParams frame = (FrameLayout.LayoutParams) owner.getLayoutParams();
        // The margins and size set during the launch show up in the Owner's
        // FrameLayout.LayoutParams.
        assertEquals(40, frame.leftMargin);
        assertEquals(40, frame.topMargin);
        assertEquals(320, frame.height);
        assertEquals(480, frame.width);
    }

    @Test
    public void errorsHidingLinksAndTheBuffer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UniWebViewCore core = new UniWebViewCore(activity, "Browser");
        WebViewClient client = shadowOf(core.webView).getWebViewClient();

        core.load("https://localhost/missing");
        // Loading shows a dialog, and the reported error must dismiss it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        WebResourceRequest request = request("https://localhost/missing");
        client.onReceivedError(core.webView, request, new WebResourceError() {
            @Override public int getErrorCode() { return -2; }
            @Override public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        String sent = UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
        assertTrue(sent, sent.startsWith("Browser.PageErrorReceived({"));
        // Takes the text from the first '{' up to, but not including, the closing ')'; for
        // example, "Browser.PageErrorReceived({...})" gives "{...}".
        JSONObject error = new JSONObject(sent.substring(sent.indexOf('{'), sent.length() - 1));
        // The code arrives as the string "-2" rather than as a number.
        assertEquals("-2", error.getString("code"));
        assertEquals("https://localhost/missing", error.getJSONObject("userInfo").getString("failingURL"));

        core.setVisible(true, false);
        // The animated hide leaves the view visible until the main looper runs its steps; idling
        // the looper for 500 ms lets the hide finish, report its id and clear the animation.
        core.setVisible(false, true, 100, "hide-1");
        assertEquals(View.VISIBLE, core.contentView.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.INVISIBLE, core.contentView.getVisibility());
        assertEquals("Browser.HideTransitionFinished(hide-1)", UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1));
        assertNull(core.animation);

        // Before the action, the client returns false and lets the WebView load the link itself;
        // afterwards it returns true and starts an ACTION_VIEW intent for the same URL.
        assertFalse(client.shouldOverrideUrlLoading(core.webView, request("https://localhost/next")));
        new OpenLinksExternallyAction(true).invoke(core);
        assertTrue(client.shouldOverrideUrlLoading(core.webView, request("https://localhost/next")));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://localhost/next", opened.getDataString());

        AtomicBoolean closed = new AtomicBoolean();
        // The buffer is a Closeable, so a lambda is enough to record whether it was closed.
        core.buffer = () -> closed.set(true);
        core.pendingData = new ByteArrayOutputStream();
        ClearBufferAction.INSTANCE.invoke(core);
        assertTrue(closed.get());
        assertNull(core.buffer);
        assertNull(core.pendingData);
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}
