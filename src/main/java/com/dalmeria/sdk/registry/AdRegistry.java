package com.dalmeria.sdk.registry;

import com.dalmeria.sdk.ad.AdHost;

import java.util.Map;
import java.util.WeakHashMap;

/** The ads handed to the ad activity, each under the id it gets in its intent ("ad_identifier"). */
public final class AdRegistry {

    public static final WeakHashMap ads = new WeakHashMap();

    private AdRegistry() {
    }

    public static synchronized int register(AdHost ad) {
        Integer id = (Integer) ads.get(ad);
        if (id == null) {
            id = System.identityHashCode(ad);
            ads.put(ad, id);
        }
        return id;
    }

    public static synchronized AdHost find(int identifier) {
        for (Object entry : ads.entrySet()) {
            if (((Integer) ((Map.Entry) entry).getValue()) == identifier) {
                return (AdHost) ((Map.Entry) entry).getKey();
            }
        }
        return null;
    }
}
