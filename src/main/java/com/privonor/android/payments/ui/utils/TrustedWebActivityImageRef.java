/*
 * Holds either a drawable resource id or a file path, chosen by which factory is called. The
 * private constructor rules out any other combination.
 */
package com.privonor.android.payments.ui.utils;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** The splash image of a trusted web activity: a drawable or an image file. */
public final class TrustedWebActivityImageRef {
    @DrawableRes
    private final int drawableId;
    @Nullable
    private final String filepath;

    private TrustedWebActivityImageRef(int drawableId, @Nullable String filepath) {
        this.drawableId = drawableId;
        this.filepath = filepath;
    }

    /**
     * The path is left null, which marks the drawable form.
     */
    @NonNull
    public static TrustedWebActivityImageRef forDrawableId(@DrawableRes int drawableId) {
        return new TrustedWebActivityImageRef(drawableId, null);
    }

    @NonNull
    public static TrustedWebActivityImageRef forFilepath(@NonNull String filepath) {
        // The drawable id is set to 0 in the file path form.
        return new TrustedWebActivityImageRef(0, filepath);
    }
}
