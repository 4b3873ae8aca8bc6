package com.privonor.android.mobile;

import androidx.annotation.Nullable;

public final class AccountIdentifiers {
    @Nullable
    private final String obfuscatedAccountId;
    @Nullable
    private final String obfuscatedProfileId;

    /**
     * Package-private, so only code in this package can create instances; the arguments are stored
     * without any checks.
     */
    AccountIdentifiers(
        @Nullable String obfuscatedAccountId,
        @Nullable String obfuscatedProfileId
    ) {
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.obfuscatedProfileId = obfuscatedProfileId;
    }

    @Nullable
    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    @Nullable
    public String getObfuscatedProfileId() {
        return obfuscatedProfileId;
    }
}
