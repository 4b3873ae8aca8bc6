/*
 * Immutable, package-private wrapper that holds one AuthToken in a public final field.
 */
package com.privonor.android.mobile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

@AnyThread
final class AuthRefreshToken {
    @NonNull
    public final AuthToken authToken;

    AuthRefreshToken(@NonNull AuthToken authToken) {
        this.authToken = authToken;
    }
}
