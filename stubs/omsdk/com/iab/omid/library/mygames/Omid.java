// Stand-in for the Open Measurement SDK's entry point (com.iab.omid.library.mygames.Omid), which no
// registry serves: it only records that the SDK was activated for this process.
package com.iab.omid.library.mygames;

import android.content.Context;

public final class Omid {
    private static volatile boolean active;

    private Omid() {}

    public static boolean isActive() {
        return active;
    }

    public static void activate(Context context) {
        if (context == null) throw new IllegalArgumentException("Application Context cannot be null");
        active = true;
    }
}
