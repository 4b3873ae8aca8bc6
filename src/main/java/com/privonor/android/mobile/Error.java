/*
 * Carries an error message and an optional cause, and turns them into text or a BillingResult. The
 * factories either take the message as given or format it with the default locale. toString
 * appends the cause's message, and that text is what toBillingResult reports.
 */
package com.privonor.android.mobile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jetbrains.annotations.Contract;

import java.util.Locale;

public final class Error {

    /**
     * Holder class, so the shared not-implemented Error is created on the first call to
     * forNotImplemented; every call returns that same instance.
     */
    private static final class NotImplementedInstanceHolder {
        @NonNull
        public static final Error instance = Error.forMessage("Not implemented");
    }

    @NonNull
    public String message;

    @Nullable
    public Throwable throwable;

    public Error(final @NonNull String message,
                 final @Nullable Throwable throwable) {
        this.message   = message;
        this.throwable = throwable;
    }

    public static @NonNull Error forMessage(final @NonNull String message) {
        return new Error(message, null);
    }

    public static @NonNull Error forNotImplemented() {
        return NotImplementedInstanceHolder.instance;
    }

    public static @NonNull Error forThrowable(final @NonNull String message,
                                              final @Nullable Throwable throwable) {
        return new Error(message, throwable);
    }

    @NonNull
    @Contract("_, _ -> new")
    public static Error of(final @NonNull String format, final Object... args) {
        return Error.forMessage(String.format(Locale.getDefault(), format, args));
    }

    @NonNull
    @Contract("_ -> new")
    public static Error of(final @NonNull Throwable throwable) {
        return Error.forMessage(throwable.toString());
    }

    @NonNull
    @Contract("_, _, _ -> new")
    public static Error of(final @Nullable Throwable throwable,
                           final @NonNull String format,
                           final Object... args) {
        return Error.forThrowable(String.format(Locale.getDefault(), format, args), throwable);
    }

    /**
     * Passes the fixed response code 6 together with this error's text.
     */
    public @NonNull BillingResult toBillingResult() {
        return toBillingResult(6);
    }

    public @NonNull BillingResult toBillingResult(final @BillingClient.BillingResponseCode int code) {
        return BillingResult.create(code, toString());
    }

    /**
     * Example: message "Load failed" with a cause whose message is "timeout" gives "Load failed
     * (timeout)". A cause with a null message gives "Load failed (null)".
     */
    @NonNull
    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "%s%s",
            message, throwable != null ? " (" + throwable.getMessage() + ")" : "");
    }

    /**
     * Concatenates prefix directly, so the caller must include any separator, as in "Billing: "
     * plus "timeout".
     */
    public @NonNull Error withPrefix(final @NonNull String prefix) {
        return new Error(prefix + message, throwable);
    }

}
