package com.dalmeria.sdk.thread;

import android.os.Handler;
import android.os.Looper;

/** The SDK's one handler on the main thread, to which work for the UI thread is posted. */
public final class MainThreadHolder {

    public static volatile Handler handler;

    static {
        init();
    }

    private MainThreadHolder() {}

    /** Creates the handler unless it exists; callers call it before they post. */
    public static void init() {
        if (handler == null) {
            synchronized (MainThreadHolder.class) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }
    }

}
