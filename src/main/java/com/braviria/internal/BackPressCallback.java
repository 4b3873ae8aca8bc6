/*
 * Back-press callback that is enabled from construction, so it receives back presses while
 * registered.
 */
package com.braviria.internal;

public final class BackPressCallback extends androidx.activity.OnBackPressedCallback {
    public BackPressCallback() {
        super(true);
    }

    // Back presses are swallowed.
    @Override
    public final void handleOnBackPressed() {
    }
}
