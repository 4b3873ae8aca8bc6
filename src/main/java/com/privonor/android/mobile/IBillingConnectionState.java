/*
 * Abstract connection-state contract whose four predicates subclasses implement; ifNotClosed
 * builds on isClosed to run a callback only while the state is not closed.
 */
package com.privonor.android.mobile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

abstract class IBillingConnectionState
{
    @AnyThread
    public abstract boolean isClosed();

    @AnyThread
    public abstract boolean isConnected();

    @AnyThread
    public abstract boolean isConnecting();

    @AnyThread
    public abstract boolean isDisconnected();

    /**
     * Invokes the provided {@code callback} if connection state is not 'closed'.
     */
    @AnyThread
    public void ifNotClosed(@NonNull Runnable callback)
    {
        // Any state whose isClosed returns false runs the callback synchronously on the calling
        // thread.
        if (!isClosed()) {
            callback.run();
        }
    }

    @Override
    @NonNull
    public abstract String toString();
}
