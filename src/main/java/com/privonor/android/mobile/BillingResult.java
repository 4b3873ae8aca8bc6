/*
 * Wraps an integer response code and a non-null debug message as the immutable outcome of a
 * billing operation. All create overloads go through the Builder, adding either a formatted
 * message or an appended throwable, and forWrongState builds a fixed-code result from a
 * connection-state message. A result counts as successful only if its code is in a list holding
 * only 0, and isRecoverable is the negation of that.
 */
package com.privonor.android.mobile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Locale;

import lists.ListFactory;

/**
 * BillingResult is used for communicating success and failure of various operations like launching
 * billing flow, completing a transaction, etc.
 */
@AnyThread
public final class BillingResult {
    private BillingResult(@BillingClient.BillingResponseCode final int responseCode, @NonNull final String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    /** Creates instance of {@link BillingResult} with given responseCode and debugMessage. */
    @NonNull
    public static BillingResult create(@BillingClient.BillingResponseCode final int responseCode, @NonNull final String debugMessage) {
        return BillingResult.newBuilder()
                .setResponseCode(responseCode)
                .setDebugMessage(debugMessage)
                .build();
    }

    @NonNull
    public static BillingResult create(@BillingClient.BillingResponseCode final int responseCode, @NonNull final String debugMessage, @Nullable final Throwable throwable) {
        // Appends the throwable's string form after a colon and newline, so "Timed out" with an
        // exception gives "Timed out:\n" followed by its toString; with a null throwable the
        // message is left unchanged.
        return create(responseCode, String.format("%s%s", debugMessage, throwable != null ? ":\n" + throwable : ""));
    }

    @NonNull
    public static BillingResult create(@BillingClient.BillingResponseCode final int responseCode, @NonNull final String debugMessage, @NonNull final Object ... args) {
        // Formats with the device's default locale, so numbers in the message can differ by
        // locale. A Throwable passed as the third argument picks the previous overload instead,
        // because Java prefers a fixed-arity match over varargs.
        return create(responseCode, String.format(Locale.getDefault(), debugMessage, args));
    }

    @NonNull
    /* package */static BillingResult forWrongState(@NonNull String methodName, @NonNull String billingServiceName, @NonNull IBillingConnectionState connectionState) {
        // Always uses response code 6 and puts the method name in front of the text built by
        // MiscUtils.
        return create(6, MiscUtils.buildWrongConnectionStateErrorMessage(methodName + ": Failed due to the", billingServiceName, connectionState));
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    @NonNull
    public String getDebugMessage() {
        return debugMessage;
    }

    @BillingClient.BillingResponseCode
    public int getResponseCode() {
        return responseCode;
    }

    @AnyThread
    public boolean isAnyOf(@NonNull List<Integer> anyOfResponseCodes) {
        // Each listed Integer is unboxed for the comparison, and an empty list returns false.
        return anyOfResponseCodes.stream().anyMatch(code -> code == getResponseCode());
    }

    @AnyThread
    public boolean isRecoverable() {
        // True for every code except 0, including codes such as -1 or 12.
        return !isSuccessful();
    }

    @AnyThread
    public boolean isSuccessful() {
        return isAnyOf(SUCCESSFUL_RESPONSE_CODES);
    }

    @Override
    @NonNull
    public String toString() {
        return "Response Code: " + ResponseCode.fromResponseCode(responseCode).toString() + ", Debug Message: " + debugMessage;
    }

    @BillingClient.BillingResponseCode
    private final int responseCode;
    @NonNull
    private final String debugMessage;

    /** Builder for {@link BillingResult}. */
    public static final class Builder {
        private Builder() {
            // Defaults to an empty message, and because responseCode is never set here, to code 0
            // as well, so newBuilder().build() gives a successful result.
            this.debugMessage = "";
        }

        @NonNull
        public BillingResult build() {
            return new BillingResult(responseCode, debugMessage);
        }

        @NonNull
        public Builder setDebugMessage(@NonNull final String val) {
            this.debugMessage = val;
            return this;
        }

        @BillingClient.BillingResponseCode
        private int responseCode;
        @NonNull
        private String debugMessage;

        @NonNull
        public Builder setResponseCode(@BillingClient.BillingResponseCode final int responseCode) {
            this.responseCode = responseCode;
            return this;
        }
    }

    @NonNull
    private static final List<Integer> RECOVERABLE_RESPONSE_CODES = PairLists.asList(-1, 12);
    @NonNull
    private static final List<Integer> SUCCESSFUL_RESPONSE_CODES = ListFactory.of(0);
}
