/*
 * Derives the state predicates from the runtime type of the concrete state object by testing it
 * against nested types of BillingConnectionStatePrivonor. The exception is isConnecting, which
 * depends on whether asConnecting yields a value.
 */
package com.privonor.android.mobile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.Optional;

abstract class IBillingConnectionStatePrivonor extends IBillingConnectionState
{
    @AnyThread
    @NonNull
    public abstract Optional<BillingConnectionStatePrivonor.Connecting>
            asConnecting();

    @AnyThread
    public boolean isAuthenticated()
    {
        return this instanceof BillingConnectionStatePrivonor.IAuthenticated;
    }

    @Override
    @AnyThread
    public boolean isClosed()
    {
        return this instanceof BillingConnectionStatePrivonor.Closed;
    }

    @Override
    @AnyThread
    public boolean isConnected()
    {
        return this instanceof BillingConnectionStatePrivonor.IConnected;
    }

    @Override
    @AnyThread
    public boolean isConnecting()
    {
        // Connecting is recognised through asConnecting rather than an instanceof test, so a
        // subclass marks itself connecting by returning a present Optional.
        return asConnecting().isPresent();
    }

    @Override
    @AnyThread
    public boolean isDisconnected()
    {
        return this instanceof BillingConnectionStatePrivonor.Disconnected;
    }

    @Override
    @NonNull
    public abstract String toString();
}
