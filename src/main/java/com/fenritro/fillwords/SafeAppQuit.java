/*
 * Shuts down the current activity once, from any thread. quit claims a process-wide atomic flag.
 * Then, on the UI thread, it swaps the window's callback for a wrapper that swallows input, adds
 * the not-touchable window flag and calls finish. The flag is the only shared state; it stops
 * concurrent or repeated calls from queuing a second shutdown until the first has called finish.
 * The wrapper consumes key, touch, trackball and generic motion events itself. It passes most
 * window lifecycle and menu callbacks to the callback it replaced.
 */
package com.fenritro.fillwords;

import android.app.Activity;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * SafeAppQuit — blocks all user input on the Android UI thread
 * and finishes the Activity.
 * No animations, no Unity calls, no Java reflection.
 */
public final class SafeAppQuit {

    private static final String TAG         = "SafeAppQuit";
    /**
     * Process-wide flag. It is cleared once finish() has been called, so a later quit can run again.
     */
    private static final AtomicBoolean sQuitRequested = new AtomicBoolean(false);

    private SafeAppQuit() {}

    /**
     * A null activity is rejected before the flag is touched, so a bad call never leaves the flag
     * set and blocks later quits.
     */
    public static void quit(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }
        // Only the first caller from any thread passes. Later calls made before that quit has
        // reached finish() only log and return.
        if (!sQuitRequested.compareAndSet(false, true)) {
            // A rejected call is dropped, not queued, and the caller gets no signal besides this
            // log line.
            Log.i(TAG, "Quit already requested, ignoring");
            return;
        }

        // runOnUiThread runs the block at once when already on the UI thread and otherwise posts
        // it, so the window is changed only on the thread that owns it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Window window = activity.getWindow();
                    if (window != null) {
                        Window.Callback prev = window.getCallback();
                        // Skipping an existing wrapper stops a repeated quit on the same window
                        // from nesting one blocker inside another.
                        if (!(prev instanceof InputBlockingCallback)) {
                            window.setCallback(new InputBlockingCallback(prev));
                        }
                        // FLAG_NOT_TOUCHABLE stops the window from receiving touches at all, so
                        // taps are blocked before they reach the callback.
                        window.addFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        );
                    }
                    Log.i(TAG, "Input blocked, finishing activity");
                } catch (Throwable t) {
                    // Any failure while blocking, including an Error, is logged and the activity
                    // is still finished.
                    Log.w(TAG, "Failed to block input, finishing anyway", t);
                }
                activity.finish();
                // Cleared only after finish() returns, and finish() only asks the system to close
                // the activity, so the flag can drop before the activity is actually destroyed.
                sQuitRequested.set(false);
            }
        });
    }

    /**
     * Wraps the previous window callback. Every input dispatch returns true, meaning handled,
     * without forwarding. Menu, panel, content, attach and action mode callbacks are forwarded
     * when an original exists.
     */
    private static final class InputBlockingCallback implements Window.Callback {

        /**
         * May be null if the window had no callback; each forwarding method checks this and falls
         * back to false, null or doing nothing.
         */
        private final Window.Callback mOriginal;

        InputBlockingCallback(Window.Callback original) {
            mOriginal = original;
        }

        @Override public boolean dispatchKeyEvent(KeyEvent event)                                     { return true; }
        @Override public boolean dispatchKeyShortcutEvent(KeyEvent event)                             { return true; }
        @Override public boolean dispatchTouchEvent(MotionEvent event)                                { return true; }
        @Override public boolean dispatchTrackballEvent(MotionEvent event)                            { return true; }
        @Override public boolean dispatchGenericMotionEvent(MotionEvent event)                        { return true; }
        /**
         * Accessibility event population is still forwarded, so accessibility services keep
         * receiving event content while input is blocked.
         */
        @Override public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
            return mOriginal != null && mOriginal.dispatchPopulateAccessibilityEvent(event);
        }

        @Override public View onCreatePanelView(int f)                                                                  { return mOriginal != null ? mOriginal.onCreatePanelView(f) : null; }
        @Override public boolean onCreatePanelMenu(int f, Menu m)                                                        { return mOriginal != null && mOriginal.onCreatePanelMenu(f, m); }
        @Override public boolean onPreparePanel(int f, View v, Menu m)                                                   { return mOriginal != null && mOriginal.onPreparePanel(f, v, m); }
        @Override public boolean onMenuOpened(int f, Menu m)                                                             { return mOriginal != null && mOriginal.onMenuOpened(f, m); }
        @Override public boolean onMenuItemSelected(int f, MenuItem i)                                                   { return mOriginal != null && mOriginal.onMenuItemSelected(f, i); }
        @Override public void onWindowAttributesChanged(WindowManager.LayoutParams a)                                    { if (mOriginal != null) mOriginal.onWindowAttributesChanged(a); }
        @Override public void onContentChanged()                                                                         { if (mOriginal != null) mOriginal.onContentChanged(); }
        /**
         * Focus changes are dropped rather than forwarded, so the wrapped callback is not told of
         * focus loss or gain during the quit; pointer capture changes below are dropped the same
         * way.
         */
        @Override public void onWindowFocusChanged(boolean h)                                                            {}
        @Override public void onAttachedToWindow()                                                                       { if (mOriginal != null) mOriginal.onAttachedToWindow(); }
        @Override public void onDetachedFromWindow()                                                                     { if (mOriginal != null) mOriginal.onDetachedFromWindow(); }
        @Override public void onPanelClosed(int f, Menu m)                                                               { if (mOriginal != null) mOriginal.onPanelClosed(f, m); }
        /**
         * Returning false reports that no search was started; the wrapped callback is not asked.
         */
        @Override public boolean onSearchRequested()                                                                     { return false; }
        @Override public boolean onSearchRequested(SearchEvent e)                                                        { return false; }
        /**
         * Returns null without consulting the wrapped callback.
         */
        @Override public ActionMode onWindowStartingActionMode(ActionMode.Callback cb)                                  { return null; }
        @Override public ActionMode onWindowStartingActionMode(ActionMode.Callback cb, int type)                        { return null; }
        @Override public void onActionModeStarted(ActionMode mode)                                                       { if (mOriginal != null) mOriginal.onActionModeStarted(mode); }
        @Override public void onActionModeFinished(ActionMode mode)                                                      { if (mOriginal != null) mOriginal.onActionModeFinished(mode); }
        @Override public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> d, Menu m, int dv)                 { if (mOriginal != null) mOriginal.onProvideKeyboardShortcuts(d, m, dv); }
        @Override public void onPointerCaptureChanged(boolean h)                                                         {}
    }
}
