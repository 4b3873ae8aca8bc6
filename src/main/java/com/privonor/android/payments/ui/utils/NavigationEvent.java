package com.privonor.android.payments.ui.utils;

/** What the pay station page did while it loaded. */
public abstract class NavigationEvent {
    private NavigationEvent() {
    }

    public static final class LoadingFinished extends NavigationEvent {
    }

    public static final class LoadingFailed extends NavigationEvent {
    }

    public static final class LoadingAborted extends NavigationEvent {
    }
}
