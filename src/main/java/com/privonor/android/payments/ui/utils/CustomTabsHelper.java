package com.privonor.android.payments.ui.utils;

import android.content.ComponentName;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import java.util.function.Consumer;

/** Binds the Custom Tabs service of the device's browser and hands on a session of it. */
public final class CustomTabsHelper {
    private CustomTabsHelper() {
    }

    /** A session with the browser's Custom Tabs service, warmed up. */
    public static final class CustomTabsSessionHolder {
        @NonNull
        private final CustomTabsSession session;

        CustomTabsSessionHolder(@NonNull CustomTabsSession session) {
            this.session = session;
        }

        @NonNull
        public CustomTabsSession getSession() {
            return session;
        }
    }

    /**
     * Binds the service of the browser that handles Custom Tabs; the listener gets the session
     * once connected, and null once disconnected. False if no browser offers the service.
     */
    public static boolean bindSession(@NonNull Context context, @NonNull Consumer<CustomTabsSessionHolder> listener) {
        final String packageName = CustomTabsClient.getPackageName(context, null);
        return packageName != null && CustomTabsClient.bindCustomTabsService(context.getApplicationContext(), packageName,
                new CustomTabsServiceConnection() {
                    @Override
                    public void onCustomTabsServiceConnected(@NonNull ComponentName name, @NonNull CustomTabsClient client) {
                        client.warmup(0);
                        @Nullable final CustomTabsSession session = client.newSession(null);
                        listener.accept(session == null ? null : new CustomTabsSessionHolder(session));
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        listener.accept(null);
                    }
                });
    }
}
