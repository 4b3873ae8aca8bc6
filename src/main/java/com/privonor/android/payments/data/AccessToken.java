package com.privonor.android.payments.data;

import androidx.annotation.NonNull;

/** The token that opens the pay station for one order. */
public final class AccessToken {
    @NonNull
    private final String token;

    public AccessToken(@NonNull String token) {
        this.token = token;
    }

    @NonNull
    public String getToken() {
        return token;
    }
}
