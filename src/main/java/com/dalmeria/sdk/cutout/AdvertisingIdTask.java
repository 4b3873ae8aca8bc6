package com.dalmeria.sdk.cutout;

import android.text.TextUtils;

import com.dalmeria.sdk.store.IdentityRecord;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Reads the advertising id and its limit flag from Google Play services into the stored identity.
 * The read blocks, so it runs on a thread of its own; without Play services the identity keeps
 * what it had.
 */
public final class AdvertisingIdTask implements Runnable {

    public final ClientConfig config;
    public final IdentityRecord identity;

    public AdvertisingIdTask(ClientConfig config, IdentityRecord identity) {
        this.config = config;
        this.identity = identity;
    }

    @Override
    public final void run() {
        if (!TextUtils.isEmpty(identity.advertisingId)) {
            return;
        }
        new Thread(this::read, "dalmeria-adid").start();
    }

    public final void read() {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(config.context);
            String id = info.getId();
            identity.advertisingId = id == null ? "" : id;
            identity.adTrackingLimited = info.isLimitAdTrackingEnabled() ? 1 : 0;
            config.saveIdentity(identity);
        } catch (Throwable t) {
            // No Play services (or no id): the identity keeps what it had.
        }
    }
}
