/*
 * Wraps a string that cannot be empty. The Optional factory rejects null and "", the char factory
 * prepends a character, and concat and join only combine existing instances.
 */
package com.privonor.android.mobile;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Optional;

public final class NonEmptyString {
    @NonNull
    private final String string;

    private NonEmptyString(@NonNull String string) {
        this.string = string;
    }

    /**
     * The leading character guarantees a length of at least one, even when str is empty.
     */
    @NonNull
    public static NonEmptyString of(char ch, @Nullable String str) {
        return new NonEmptyString(ch + str);
    }

    @NonNull
    public static Optional<NonEmptyString> of(@Nullable String str) {
        return Optional.ofNullable(str)
            .filter(s -> !TextUtils.isEmpty(s))
            .map(NonEmptyString::new);
    }

    @NonNull
    public NonEmptyString concat(@NonNull NonEmptyString other) {
        return new NonEmptyString(this.string.concat(other.string));
    }

    @NonNull
    public String getString() {
        return this.string;
    }

    @NonNull
    public NonEmptyString join(@NonNull NonEmptyString other, @NonNull String delim) {
        return new NonEmptyString(this.string.concat(delim).concat(other.string));
    }

    @Override
    @NonNull
    public String toString() {
        return this.getString();
    }
}
