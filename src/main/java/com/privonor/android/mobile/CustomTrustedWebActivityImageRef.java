package com.privonor.android.mobile;

import androidx.annotation.NonNull;

/** The image that the splash screen of a custom trusted web activity shows; the empty one shows none. */
final class CustomTrustedWebActivityImageRef {
    private static final CustomTrustedWebActivityImageRef EMPTY = new CustomTrustedWebActivityImageRef();

    private CustomTrustedWebActivityImageRef() {
    }

    @NonNull
    static CustomTrustedWebActivityImageRef getEmpty() {
        return EMPTY;
    }
}
