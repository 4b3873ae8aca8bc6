package com.dalmeria.sdk.cutout;

import android.provider.Settings;
import android.text.TextUtils;

import com.dalmeria.sdk.store.IdentityRecord;

/**
 * Reads the Android id into the stored identity, unless the config is restricted. An id that the
 * system does not give marks it limited (androidIdLimited 1).
 */
public final class AndroidIdTask implements Runnable {

    public final ClientConfig config;
    public final IdentityRecord identity;

    public AndroidIdTask(ClientConfig config, IdentityRecord identity) {
        this.config = config;
        this.identity = identity;
    }

    @Override
    public final void run() {
        if (config.isRestricted() || !TextUtils.isEmpty(identity.androidId)) {
            return;
        }
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(config.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable t) {
            // A device that refuses the read gives no id.
        }
        identity.androidId = androidId == null ? "" : androidId;
        identity.androidIdLimited = TextUtils.isEmpty(androidId) ? 1 : 0;
        config.saveIdentity(identity);
    }
}
