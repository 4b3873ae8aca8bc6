package com.privonor.android.mobile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

/**
 * Class holding state of Google Play's {@link com.android.billingclient.api.BillingClient}.
 * This state is a part of {@link BillingConnectionState} class.
 *
 * To get details on instance type of this class, use the following methods: {@link #isConnecting},
 * {@link #isConnected}, {@link #isDisconnected} and {@link #isClosed}.
 *
 * @see BillingConnectionState
 */
@AnyThread
abstract class BillingConnectionStateGooglePlay
        extends IBillingConnectionState
{
    /**
     * {@inheritDoc}
     * @return {@code true} if this instance is {@code Closed} and {@code false} otherwise
     */
    @Override
    public boolean isClosed() {
        // State is told apart by runtime subclass, not by a field, so these checks hold for any
        // instance of the nested class, shared or newly created.
        return this instanceof Closed;
    }

    /**
     * {@inheritDoc}
     * @return {@code true} if this instance is {@code Connected} and {@code false} otherwise
     */
    @Override
    public boolean isConnected() {
        return this instanceof Connected;
    }

    /**
     * {@inheritDoc}
     * @return {@code true} if this instance is {@code Connecting} and {@code false} otherwise
     */
    @Override
    public boolean isConnecting() {
        return this instanceof Connecting;
    }

    /**
     * {@inheritDoc}
     * @return {@code true} if this instance is {@code Disconnected} and {@code false} otherwise
     */
    @Override
    public boolean isDisconnected() {
        return this instanceof Disconnected;
    }

    /**
     * Prints the nested subclass's simple name, e.g. a Disconnected instance prints
     * "Disconnected", since this abstract base has no subclasses other than the nested ones.
     */
    @Override
    @NonNull
    public String toString() {
        return getClass().getSimpleName();
    }

    /**
     * Class representing that status of {@link com.android.billingclient.api.BillingClient}
     * initialization process changed from {@link Disconnected} to {@link Connecting}.
     */
    public static final class Connecting
            extends BillingConnectionStateGooglePlay
    {
        /**
         * Get constant instance of this class.
         * @return instance of {@link Connecting}
         */
        @NonNull
        public Connecting getInstance() {
            return InstanceHolder.instance;
        }

        /**
         * The holder class is initialised on first access, which the JVM makes lazy and
         * thread-safe without explicit locking.
         */
        private static final class InstanceHolder {
            public static final Connecting instance = new Connecting();
        }
    }

    /**
     * Class representing the fact that {@link com.android.billingclient.api.BillingClient}
     * is connected to Google Play.
     */
    public static final class Connected
            extends BillingConnectionStateGooglePlay
    {}

    /**
     * Class representing the fact that {@link com.android.billingclient.api.BillingClient}
     * is disconnected from Google Play.
     */
    public static final class Disconnected
            extends BillingConnectionStateGooglePlay
    {
        /**
         * Get constant instance of this class.
         * @return instance of {@link Disconnected}
         */
        @NonNull
        public static Disconnected getInstance() {
            return InstanceHolder.INSTANCE;
        }

        /**
         * Loaded only when getInstance is first called; the JVM's class initialisation guarantees
         * every thread sees the same instance.
         */
        private static final class InstanceHolder {
            public static final Disconnected INSTANCE = new Disconnected();
        }
    }

    /**
     * Class representing that {@link com.android.billingclient.api.BillingClient} is closed.
     */
    public static final class Closed
            extends BillingConnectionStateGooglePlay
    {
        /**
         * Get constant instance of this class.
         * @return instance of {@link Closed}
         */
        @NonNull
        public static Closed getInstance() {
            return InstanceHolder.INSTANCE;
        }

        /**
         * Same lazy holder pattern as Disconnected: one shared Closed instance, created on first
         * getInstance call.
         */
        private static final class InstanceHolder {
            public static final Closed INSTANCE = new Closed();
        }
    }
}
