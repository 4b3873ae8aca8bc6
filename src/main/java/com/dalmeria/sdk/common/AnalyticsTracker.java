/*
 * Passes activity resumes and pauses on to AppMetrica session tracking, but only once
 * AppMetricaInitializer's flag is set. All other lifecycle callbacks do nothing. Calling start
 * registers one new tracker instance each time.
 */
package com.dalmeria.sdk.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dalmeria.sdk.ad2.AppMetricaInitializer;

import io.appmetrica.analytics.AppMetrica;

/**
 * Tracks the app's activities for AppMetrica (DalmeriaSDK.init, for an Application): each resume
 * and pause becomes an AppMetrica session call once AppMetricaInitializer has activated it.
 */
public final class AnalyticsTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Each call registers a new instance, and every registered instance receives every lifecycle
     * callback.
     */
    public static void start(Application application) {
        application.registerActivityLifecycleCallbacks(new AnalyticsTracker());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The flag is checked on each event, not at registration. Resumes that happen before
        // activation are not reported, and sessions begin with the first resume after it.
        if (AppMetricaInitializer.initialized.get()) AppMetrica.resumeSession(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (AppMetricaInitializer.initialized.get()) AppMetrica.pauseSession(activity);
    }

    /**
     * The remaining callbacks are required by the interface and are left empty.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

}
