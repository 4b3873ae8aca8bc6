/*
 * Opens a URL for a result from a caller's activity, as either a trusted web activity or a plain
 * Custom Tab. A single shared instance exposes launch, which takes a Request that bundles the
 * activity, the URL, a request code and the SplashScreen settings, plus an optional
 * CustomTabsSession. With a session, the splash settings are packed into a bundle for the trusted
 * web activity. Without one, only the toolbar color is applied. In both cases the result comes
 * back to the requesting activity under the request's code.
 */
package com.privonor.android.mobile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.browser.trusted.TrustedWebActivityIntentBuilder;
import androidx.browser.trusted.splashscreens.SplashScreenParamKey;
import androidx.core.content.ContextCompat;

/**
 * Opens a URL for a result from the requesting activity: as a trusted web activity over a Custom
 * Tabs session when one is had, else as a Custom Tab.
 */
final class CustomTrustedWebActivity {
    /**
     * Created eagerly and shared; the class has no instance fields, so one instance serves every
     * launch.
     */
    private static final CustomTrustedWebActivity INSTANCE = new CustomTrustedWebActivity();

    private CustomTrustedWebActivity() {
    }

    @NonNull
    static CustomTrustedWebActivity getInstance() {
        return INSTANCE;
    }

    /** The splash screen shown while the page loads. */
    static final class SplashScreen {
        @NonNull
        final CustomTrustedWebActivityImageRef image;
        @NonNull
        final ImageView.ScaleType scaleType;
        /**
         * This is a color resource ID, not a color value; launch resolves it against the
         * requesting activity before use.
         */
        @ColorRes
        final int backgroundColor;
        final int fadeOutDurationMillis;

        SplashScreen(@NonNull CustomTrustedWebActivityImageRef image, @NonNull ImageView.ScaleType scaleType,
                     @ColorRes int backgroundColor, int fadeOutDurationMillis) {
            this.image = image;
            this.scaleType = scaleType;
            this.backgroundColor = backgroundColor;
            this.fadeOutDurationMillis = fadeOutDurationMillis;
        }
    }

    /** The page to open, from which activity, and the request code its result comes back with. */
    static final class Request {
        @NonNull
        final Activity activity;
        @NonNull
        final String url;
        final int requestCode;
        @NonNull
        final SplashScreen splashScreen;

        Request(@NonNull Activity activity, @NonNull String url, int requestCode, @NonNull SplashScreen splashScreen) {
            this.activity = activity;
            this.url = url;
            this.requestCode = requestCode;
            this.splashScreen = splashScreen;
        }
    }

    void launch(@NonNull Request request, @Nullable CustomTabsSession session) {
        final Uri uri = Uri.parse(request.url);
        // The one resolved color is the toolbar color in both branches and also the splash
        // background when a session is present.
        final int color = ContextCompat.getColor(request.activity, request.splashScreen.backgroundColor);
        final CustomTabColorSchemeParams colors = new CustomTabColorSchemeParams.Builder().setToolbarColor(color).build();
        final Intent intent;
        if (session != null) {
            final Bundle splash = new Bundle();
            splash.putInt(SplashScreenParamKey.KEY_BACKGROUND_COLOR, color);
            // The scale type is sent as its enum ordinal number, not as its name.
            splash.putInt(SplashScreenParamKey.KEY_SCALE_TYPE, request.splashScreen.scaleType.ordinal());
            splash.putInt(SplashScreenParamKey.KEY_FADE_OUT_DURATION_MS, request.splashScreen.fadeOutDurationMillis);
            intent = new TrustedWebActivityIntentBuilder(uri).setDefaultColorSchemeParams(colors)
                    .setSplashScreenParams(splash).build(session).getIntent();
        } else {
            // Without a session no splash bundle is built, so the scale type, background and
            // fade-out settings have no effect. The URL is set directly as the intent's data.
            intent = new CustomTabsIntent.Builder().setDefaultColorSchemeParams(colors).build().intent.setData(uri);
        }
        // Starting it for a result makes the outcome return to request.activity with
        // request.requestCode.
        request.activity.startActivityForResult(intent, request.requestCode);
    }
}
