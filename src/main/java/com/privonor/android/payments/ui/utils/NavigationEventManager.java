package com.privonor.android.payments.ui.utils;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tells the registered listeners of the pay station's navigation events. */
public final class NavigationEventManager {
    private static final List<IEventListener> listeners = new CopyOnWriteArrayList<>();

    private NavigationEventManager() {
    }

    public interface IEventListener {
        void onEvent(@NonNull NavigationEvent event);
    }

    public static void addListener(@NonNull IEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(@NonNull IEventListener listener) {
        listeners.remove(listener);
    }

    /** Called by the pay station's page as it loads. */
    public static void dispatch(@NonNull NavigationEvent event) {
        for (IEventListener listener : listeners) {
            listener.onEvent(event);
        }
    }
}
