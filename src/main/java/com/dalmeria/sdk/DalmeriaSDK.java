/*
 * Static entry point that initializes the SDK once, records user consent and starts full-screen ad
 * loads. init registers a broadcast receiver, starts analytics for an Application context and
 * posts a LoaderTask. A non-null config is what isInitialized checks and what AdLoadRunnable hands
 * to load callbacks.
 */
package com.dalmeria.sdk;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.dalmeria.sdk.ad2.AdLoader;
import com.dalmeria.sdk.ad2.LoaderTask;
import com.dalmeria.sdk.common.AnalyticsTracker;
import com.dalmeria.sdk.common.ConsentUtils;
import com.dalmeria.sdk.receiver.ConnectionReceiver;
import com.dalmeria.sdk.receiver.ConnectionReceiverHolder;
import com.dalmeria.sdk.thread.MainThreadHolder;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class DalmeriaSDK {

    /**
     * Null means not initialized, which makes load attempts report NOT_INITIALIZED.
     */
    public static final AtomicReference config = new AtomicReference(null);

    /**
     * Set by the first init that passes the initialized check and never reset on the error returns
     * below, so after a missing context or app id, later init calls only queue their listener.
     */
    public static final AtomicBoolean initializing = new AtomicBoolean(false);

    /**
     * Guarded by synchronizing on the set itself; a listener added twice is kept once.
     */
    public static final HashSet<OnInitListener> initListeners = new HashSet<>();

    public static final AtomicBoolean initCompleted = new AtomicBoolean(false);

    public static void setUserConsent(@NonNull Context context, @NonNull Consent consent, boolean accepted) {
        // Null context or consent returns silently.
        if (context == null) {
            return;
        }
        if (consent == null) {
            return;
        }
        // value 1 when accepted, 2 when declined
        switch (consent) {
            case COPPA:
                ConsentUtils.setConsent(context, 2, accepted ? 1 : 2);
                break;

            case GDPR:
                ConsentUtils.setConsent(context, 4, accepted ? 1 : 2);
                break;

            case CCPA:
                ConsentUtils.setConsent(context, 0, accepted ? 1 : 2);
                break;
        }
    }

    public static void init(Context context, String appId, OnInitListener listener) {
        long startTime = System.currentTimeMillis();
        // An already-initialized SDK calls the listener at once on the caller's thread and skips
        // the queue.
        if (isInitialized()) {
            if (listener != null) {
                listener.onInitialized();
            }
            return;
        }

        // The listener is queued before the in-progress check, so callers arriving during an
        // ongoing init are still kept in the set.
        if (listener != null) {
            synchronized (initListeners) {
                initListeners.add(listener);
            }
        }
        // compareAndSet lets only one caller proceed; the rest return after queuing.
        if (!initializing.compareAndSet(false, true)) {
            return;
        }
        // Both failures are posted as FullscreenAdDelegate tasks with codes 10001 and 10000 rather
        // than reported directly.
        if (context == null) {
            FullscreenAdDelegate errorTask = new FullscreenAdDelegate(10001, "SDK failed to initialize due to no context");
            MainThreadHolder.handler.post(errorTask);
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            FullscreenAdDelegate errorTask = new FullscreenAdDelegate(10000, "SDK failed to initialize due to missing appid");
            MainThreadHolder.handler.post(errorTask);
            return;
        }
        // The application context is used so the receiver and loader task do not hold an Activity.
        context = context.getApplicationContext();
        int receiverState = ConnectionReceiver.state;
        ConnectionReceiver receiver = ConnectionReceiverHolder.INSTANCE;
        Context receiverContext = context.getApplicationContext();
        // Marks the shared receiver registered and listens for configuration, connectivity,
        // power-connected and screen on or off broadcasts.
        if (receiverContext != null) {
            receiver.registered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.CONFIGURATION_CHANGED");
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            filter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
            filter.addAction("android.intent.action.SCREEN_OFF");
            filter.addAction("android.intent.action.SCREEN_ON");
            receiverContext.registerReceiver(receiver, filter);
        }
        if (context instanceof Application) {
            AnalyticsTracker.start((Application) context);
        }
        // startTime, taken at the top, goes to the loader task, so the span it covers includes
        // receiver registration and analytics start.
        InitResultCallback initCallback = new InitResultCallback();
        LoaderTask loaderTask = new LoaderTask(context, appId, startTime, initCallback);
        MainThreadHolder.init();
        MainThreadHolder.handler.post(loaderTask);
    }

    public static boolean isInitialized() {
        return config.get() != null;
    }

    /**
     * The short overloads of both load methods pass null mediation info.
     */
    public static void loadRewordVideoAd(String adUnitId, AdLoadCallback<RewardVideoAd> callback) {
        loadRewordVideoAd(adUnitId, null, callback);
    }

    public static void loadRewordVideoAd(String adUnitId, MediationInfo mediationInfo, AdLoadCallback<RewardVideoAd> callback) {
        // The renderer receives the loader later on the handler; if the SDK is not initialized,
        // the callback gets the error instead.
        ValueCallback<AdLoader> adLoaderValueCallback = new FullScreenAdRenderer(adUnitId, mediationInfo, callback);
        AdLoadRunnable adLoadTask = new AdLoadRunnable(callback, adLoaderValueCallback);
        MainThreadHolder.init();
        MainThreadHolder.handler.post(adLoadTask);
    }

    public static void loadInterstitialAd(String adUnitId, AdLoadCallback<InterstitialAd> callback) {
        loadInterstitialAd(adUnitId, null, callback);
    }

    public static void loadInterstitialAd(String adUnitId, MediationInfo mediationInfo, AdLoadCallback<InterstitialAd> callback) {
        ValueCallback<AdLoader> adLoaderValueCallback = new InterstitialAdRenderer(adUnitId, mediationInfo, callback);
        AdLoadRunnable adLoadTask = new AdLoadRunnable(callback, adLoaderValueCallback);
        MainThreadHolder.init();
        MainThreadHolder.handler.post(adLoadTask);
    }

    public interface OnInitListener {
        void onInitialized();
        void onInitFailed(int errorCode, String message);
    }

    /**
     * Fixed version strings; the code is 10500 turned into text.
     */
    @NonNull
    public static String getVersionName() {
        return "1.5.0";
    }

    @NonNull
    public static String getVersionCode() {
        return String.valueOf(10500);
    }

}
