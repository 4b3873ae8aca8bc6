/*
 * Activates AppMetrica at most once per process, using the text stored in the client config's
 * extra entry as the key passed to the AppMetrica config builder. Activation is skipped when
 * either of two consent entries, or the global consent status, equals 2. After activation it
 * requests the AppMetrica device id, which DeviceIdCallback writes into deviceId. initialized
 * records success; initializing guards a running attempt and is cleared on every exit path. All
 * throwables are swallowed, so a failed attempt leaves initialized false and a later call tries
 * again.
 */
package com.dalmeria.sdk.ad2;

import android.content.Context;
import android.text.TextUtils;

import com.dalmeria.sdk.cutout.ClientConfig;
import com.dalmeria.sdk.proto2.ProtoBytes;
import com.dalmeria.sdk.common.ConsentUtils;
import com.dalmeria.sdk.proto.EventBatch;
import com.dalmeria.sdk.proto.TextEntry;
import com.dalmeria.sdk.util.ListUtils;

import io.appmetrica.analytics.AppMetrica;
import io.appmetrica.analytics.AppMetricaConfig;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AppMetricaInitializer {

    /**
     * Set only after AppMetrica.activate returns without throwing; once true, every later call
     * returns immediately.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    public static final AtomicBoolean initializing = new AtomicBoolean(false);

    /**
     * Stays empty until DeviceIdCallback receives a result.
     */
    public static String deviceId = "";

    public static void initAppMetrica(Context context, ClientConfig params) {
        if(params == null) {
            initializing.set(false);
            return;
        }

        try {
            if(initialized.get()) {
                initializing.set(false);
                return;
            }

            // A skip here leaves initialized false, so a later call after consent changes can
            // still activate.
            if(ConsentUtils.getStatus(ConsentUtils.readConsent(context), 0) == 2
                    || ConsentUtils.getStatus(ConsentUtils.readConsent(context), 2) == 2
                    || ConsentUtils.getGlobalStatus(context) == 2) {
                initializing.set(false);
                return;
            }

            if(!initializing.compareAndSet(false, true)) {
                initializing.set(false);
                return;
            }

            EventBatch delivery = params.getConfig();
            TextEntry extra;
            if(delivery.hasExtra()) {
                extra = delivery.extra;
                if(extra == null) {
                    extra = TextEntry.DEFAULT_INSTANCE;
                }
            } else {
                extra = null;
            }

            String text;
            if(extra != null) {
                text = extra.text;
                if(text == null) {
                    text = ((ProtoBytes) (Object) text).toStringUtf8();
                    extra.text = text;
                }
            } else {
                text = "";
            }

            // An empty key skips activation and leaves initialized false for later attempts.
            if(!TextUtils.isEmpty(text)) {
                AppMetrica.activate(context, AppMetricaConfig.newConfigBuilder(text).build());
                initialized.set(true);

                if(initialized.get()) {
                    AppMetrica.requestStartupParams(
                        context,
                        new DeviceIdCallback(),
                        ListUtils.listOf("appmetrica_device_id")
                    );
                }
            }
        } catch (Throwable t) {
        }
        initializing.set(false);
    }

}
