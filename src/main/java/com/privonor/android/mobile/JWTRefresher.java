package com.privonor.android.mobile;

import androidx.annotation.NonNull;

/**
 * Use this class to submit a new JWT token.
 */
public final class JWTRefresher
{
    /**
     * getSink exposes this sink within the package, and update is the only public way to push a
     * token into it.
     */
    @NonNull
    private final CachedSinkWithPayload<JWT> sink = new CachedSinkWithPayload<>();


    @NonNull
    CachedSinkWithPayload<JWT> getSink() {
        return sink;
    }

    /**
     * Submits the JWT token into the sink.
     */
    public void update(@NonNull JWT token) {
        sink.submit(token);
    }
}
