package com.privonor.android.mobile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Class containing the API necessary to cancel
 * {@link com.android.billingclient.api.BillingClient#launchBillingFlow} initiated by
 * {@link PrivonorBillingClient#requestProductPurchase}.
 *
 * @see PrivonorBillingClient
 */
public final class BillingFlowCanceller {
    @NonNull
    private final AtomicReference<Runnable> callback = new AtomicReference<>();

    /**
     * Volatile so a cancel on one thread is seen by isCancelled and by cancelImpl on any other
     * thread.
     */
    private volatile boolean cancelled = false;

    @AnyThread
    private void cancelImpl() {
        if (cancelled) {
            // getAndSet(null) lets only one caller take the callback, so it runs at most once even
            // if cancel and setCallback race.
            final Runnable callbackToRun = callback.getAndSet(null);
            if (callbackToRun != null) {
                callbackToRun.run();
            }
        }
    }

    /**
     * Cancel the billing flow corresponding to this instance of
     * {@link BillingFlowCanceller}.
     *
     * @see #isCancelled
     */
    @AnyThread
    public void cancel() {
        // The flag must be set before cancelImpl runs; setCallback stores its callback before
        // checking the flag, so in any race at least one side sees both.
        cancelled = true;
        cancelImpl();
    }

    /**
     * Check whether cancellation has been requested with {@link #cancel}.
     *
     * @return {@code true} if {@link #cancel} was called and {@code false} otherwise
     *
     * @see #cancel
     */
    @AnyThread
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Set a {@link Runnable} callback that will run when this {@link BillingFlowCanceller} instance
     * is cancelled. If the instance is already cancelled, the callback runs immediately.
     *
     * @param callback {@link Runnable} that will be executed when {@link #cancel} is called
     */
    @AnyThread
    void setCallback(@NonNull final Runnable callback) {
        // A later setCallback replaces an earlier one that has not yet run. If already cancelled,
        // cancelImpl runs the new callback on this thread right away.
        this.callback.set(callback);
        cancelImpl();
    }
}
