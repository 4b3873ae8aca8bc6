/*
 * Wraps an AuthenticatorWithToken in one of two final subclasses, WithOldToken or WithNewToken.
 * Both hold the same public field, so which subclass was chosen is the only difference between
 * them. The factories forOldToken and forNewToken each just call the matching constructor.
 */
package com.privonor.android.mobile;

import androidx.annotation.NonNull;

abstract class AuthPayload {
    @NonNull
    public final AuthenticatorWithToken authenticatorWithToken;

    protected AuthPayload(@NonNull AuthenticatorWithToken authenticatorWithToken) {
        this.authenticatorWithToken = authenticatorWithToken;
    }

    @NonNull
    public static WithOldToken forOldToken(@NonNull AuthenticatorWithToken authenticatorWithToken) {
        return new WithOldToken(authenticatorWithToken);
    }

    @NonNull
    public static WithNewToken forNewToken(@NonNull AuthenticatorWithToken authenticatorWithToken) {
        return new WithNewToken(authenticatorWithToken);
    }

    final static class WithOldToken extends AuthPayload {
        public WithOldToken(@NonNull AuthenticatorWithToken authenticatorWithToken) {
            super(authenticatorWithToken);
        }
    }

    final static class WithNewToken extends AuthPayload {
        public WithNewToken(@NonNull AuthenticatorWithToken authenticatorWithToken) {
            super(authenticatorWithToken);
        }
    }
}
