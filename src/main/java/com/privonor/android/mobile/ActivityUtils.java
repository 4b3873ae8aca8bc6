/*
 * Chooses the kind of activity used to show the payments UI and the splash image for a Trusted Web
 * Activity. adjustForOptimalActivity maps a preferred activity config to an ActivityType, asks
 * BrowserUtils.deduceActivityType for a type given the context, and maps the answer back to a
 * config. A null preference is treated as the default Trusted Web Activity config. Shared defaults
 * live in holder classes, so each default object is built on first use and then reused.
 */
package com.privonor.android.mobile;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privonor.android.payments.ui.ActivityType;
import com.privonor.android.payments.ui.utils.BrowserUtils;
import com.privonor.android.payments.ui.utils.TrustedWebActivityImageRef;

import java.util.Optional;

public final class ActivityUtils {
    @NonNull
    public static ConfigWithoutIntegration.Payments.Activity adjustForOptimalActivity(
        @NonNull Context context,
        @Nullable ConfigWithoutIntegration.Payments.Activity preferredActivity
    ) {
        // Null becomes the default Trusted Web Activity config, so every later step can assume a
        // non-null config.
        if (preferredActivity == null) {
            preferredActivity = getDefaultActivity();
        }

        // A system activity is returned as given, and BrowserUtils is not consulted for it.
        if (!preferredActivity.isSystem()) {
            // This is null for fold's first variant; BrowserUtils receives it either way.
            @Nullable ActivityType deducedActivity = convActivityToActivityType(preferredActivity);
            ActivityType optimalActivity;
            try {
                optimalActivity =
                    BrowserUtils.deduceActivityType(
                        context,
                        deducedActivity
                    );
            } catch(Exception ex) {
                // Any exception from the deduction is logged and replaced by WEB_VIEW instead of
                // being thrown, so the method still returns a config.
                optimalActivity = ActivityType.WEB_VIEW;

                Logger.errorD("Failed to deduce an activity type on the preferred configuration, falling back to `%s` (type=%s activity=%s)",
                    optimalActivity,
                    deducedActivity,
                    preferredActivity);
            }

            // A WEB_VIEW or CUSTOM_TABS result replaces the preferred config with the one from
            // forWebView or forCustomTabs, so other settings on the preferred config do not carry
            // over.
            switch (optimalActivity) {
                case WEB_VIEW:
                    preferredActivity = ConfigWithoutIntegration.Payments.Activity.forWebView();
                    break;
                case CUSTOM_TABS:
                    preferredActivity = ConfigWithoutIntegration.Payments.Activity.forCustomTabs();
                    break;
                case TRUSTED_WEB_ACTIVITY:
                    // A preferred Trusted Web Activity is kept as it is, together with its image.
                    // Any other kind that deduces to TRUSTED_WEB_ACTIVITY becomes the default
                    // config. For example, preferred Custom Tabs with deduced TRUSTED_WEB_ACTIVITY
                    // returns getDefaultActivity().
                    if(!preferredActivity.isTrustedWebActivity())
                        preferredActivity = getDefaultActivity();
                    break;
                // Any other ActivityType leaves the preferred config unchanged.
                default:
                    break;
            }
        }

        return preferredActivity;
    }

    @Nullable
    public static ActivityType convActivityToActivityType(@NonNull ConfigWithoutIntegration.Payments.Activity activity) {
        // Maps the four variants in fold order: the first gives null, and the others give
        // WEB_VIEW, CUSTOM_TABS and TRUSTED_WEB_ACTIVITY.
        return activity
            .fold(
                () -> null,
                () -> ActivityType.WEB_VIEW,
                () -> ActivityType.CUSTOM_TABS,
                twa -> ActivityType.TRUSTED_WEB_ACTIVITY);
    }

    /**
     * Two different fallbacks apply. With no image at all the result is AppResources.drawable.square. With
     * the image's third variant it is the default splash drawable.
     */
    @NonNull
    public static TrustedWebActivityImageRef convertTWAActivityToImage(@NonNull ConfigWithoutIntegration.Payments.Activity.TrustedWebActivity twaActivity) {
        // The first two image variants pass their own drawable id or file path into the reference
        // unchanged.
        return Optional
            .ofNullable(twaActivity.getImage())
            .map(
                img ->
                    img
                        .fold(
                            id -> TrustedWebActivityImageRef.forDrawableId(id.getId()),
                            fp -> TrustedWebActivityImageRef.forFilepath(fp.getPath()),
                            ActivityUtils::getDefaultTrustedWebActivityImage
                        )
            )
            .orElseGet(() ->
                TrustedWebActivityImageRef
                    .forDrawableId(AppResources.drawable.square)
            );
    }

    @NonNull
    public static ConfigWithoutIntegration.Payments.Activity getDefaultActivity() {
        return DefaultActivityHolder.INSTANCE;
    }

    @NonNull
    public static TrustedWebActivityImageRef getDefaultTrustedWebActivityImage() {
        return DefaultTrustedWebActivityRefHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM initialises this class, and so builds INSTANCE, on the first call to
     * getDefaultActivity. After that, every call returns that same object.
     */
    private static final class DefaultActivityHolder {
        public static final ConfigWithoutIntegration.Payments.Activity
            INSTANCE =
            ConfigWithoutIntegration
                .Payments
                .Activity
                .forTrustedWebActivity();
    }

    /**
     * Built on the first call to getDefaultTrustedWebActivityImage and then shared, including by
     * the third-variant branch of convertTWAActivityToImage.
     */
    private static final class DefaultTrustedWebActivityRefHolder {
        public static final TrustedWebActivityImageRef
            INSTANCE =
            TrustedWebActivityImageRef
                .forDrawableId(AppResources.drawable.privonor_mobile_twa_splash);
    }
}
