/*
 * Turns an access token and display options into a VIEW intent for the pay station page, and turns
 * the intent the page sends back into a status and an invoice id. A caller gets an IntentBuilder
 * from createIntentBuilder, sets the token and any options, then calls build; the token is
 * required. The host comes from the shared custom domain config when it yields one for V4 and the
 * chosen mode, else from a built-in host. Result.fromResultIntent reads the extras keyed by
 * EXTRA_STATUS and EXTRA_INVOICE_ID.
 */
package com.privonor.android.payments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privonor.android.payments.data.AccessToken;
import com.privonor.android.payments.ui.ActivityOrientationLock;
import com.privonor.android.payments.ui.ActivityType;
import com.privonor.android.payments.ui.utils.TrustedWebActivityImageRef;

import java.util.Optional;

/**
 * The pay station: builds the intent that shows the payment page of an order, and reads what the
 * page returned.
 */
public final class XPayments {
    /**
     * Extra keys that fromResultIntent reads from the returned intent.
     */
    static final String EXTRA_STATUS = "status";
    static final String EXTRA_INVOICE_ID = "invoice_id";

    /**
     * Shared by every builder and read only at build time, so a config set after a builder is made
     * still applies to it. Volatile, so a value set on one thread is seen by build on another.
     */
    @Nullable
    private static volatile CustomDomainConfig customDomainConfig;

    private XPayments() {
    }

    /**
     * UNKNOWN covers a missing intent, a missing status extra and any status text other than the
     * two recognised ones.
     */
    public enum Status {
        COMPLETED,
        CANCELLED,
        UNKNOWN
    }

    public enum PayStationVersion {
        V3,
        V4
    }

    public static void setCustomDomainConfig(@Nullable CustomDomainConfig config) {
        customDomainConfig = config;
    }

    @NonNull
    public static IntentBuilder createIntentBuilder(@NonNull Activity activity) {
        return new IntentBuilder(activity);
    }

    /** Told when the pay station closes. */
    public interface PayStationClosedCallback {
        void onClosed(boolean isManually);
    }

    /** What the pay station returned. */
    public static final class Result {
        @NonNull
        private final Status status;
        @Nullable
        private final String invoiceId;

        private Result(@NonNull Status status, @Nullable String invoiceId) {
            this.status = status;
            this.invoiceId = invoiceId;
        }

        /** A missing intent or status reads as UNKNOWN. */
        @NonNull
        public static Result fromResultIntent(@Nullable Intent data) {
            if (data == null) {
                return new Result(Status.UNKNOWN, null);
            }
            // Calling equals on the literals handles a null extra without a check. "completed"
            // gives COMPLETED, "cancelled" gives CANCELLED, and anything else, null included,
            // gives UNKNOWN. The invoice id is passed on as read and may be null.
            final String status = data.getStringExtra(EXTRA_STATUS);
            return new Result(
                    "completed".equals(status) ? Status.COMPLETED
                            : "cancelled".equals(status) ? Status.CANCELLED : Status.UNKNOWN,
                    data.getStringExtra(EXTRA_INVOICE_ID));
        }

        @NonNull
        public Status getStatus() {
            return status;
        }

        @Nullable
        public String getInvoiceId() {
            return invoiceId;
        }
    }

    public static final class IntentBuilder {
        @NonNull
        private final Activity activity;
        @Nullable
        private AccessToken accessToken;
        /**
         * False unless set, so the production host is used by default.
         */
        private boolean sandbox;
        @Nullable
        private String redirectUriScheme;
        @Nullable
        private String redirectUriHost;
        @Nullable
        private ActivityType activityType;
        private boolean forceSystemBrowser;
        @Nullable
        private ActivityOrientationLock orientationLock;

        public IntentBuilder(@NonNull Activity activity) {
            this.activity = activity;
        }

        @NonNull
        public IntentBuilder accessToken(@NonNull AccessToken accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        @NonNull
        public IntentBuilder isSandbox(boolean sandbox) {
            this.sandbox = sandbox;
            return this;
        }

        @NonNull
        public IntentBuilder setPayStationClosedCallback(@NonNull PayStationClosedCallback callback) {
            return this;
        }

        @NonNull
        public IntentBuilder setRedirectUriScheme(@NonNull String scheme) {
            this.redirectUriScheme = scheme;
            return this;
        }

        @NonNull
        public IntentBuilder setRedirectUriHost(@NonNull String host) {
            this.redirectUriHost = host;
            return this;
        }

        @NonNull
        public IntentBuilder setActivityType(@Nullable ActivityType activityType) {
            this.activityType = activityType;
            return this;
        }

        @NonNull
        public IntentBuilder setForceSystemBrowser(boolean forceSystemBrowser) {
            this.forceSystemBrowser = forceSystemBrowser;
            return this;
        }

        @NonNull
        public IntentBuilder setActivityOrientationLock(@Nullable ActivityOrientationLock lock) {
            this.orientationLock = lock;
            return this;
        }

        @NonNull
        public IntentBuilder setTrustedWebActivityImage(@Nullable TrustedWebActivityImageRef image) {
            return this;
        }

        /**
         * The pay station page of the order, on the configured host (the default one unless
         * overridden), with the redirect back to the app.
         */
        @NonNull
        public Intent build() {
            // Checked first, so a builder without a token fails before any URI is built.
            if (accessToken == null) {
                throw new IllegalStateException("An access token is required");
            }
            // Each map step turns a null into an empty Optional, so a missing config, a missing V4
            // entry or a missing host for the mode all reach orElse. For example, sandbox true
            // with no config set gives the built-in sandbox host.
            final String host = Optional.ofNullable(customDomainConfig)
                    .map(config -> config.getDomainConfig(PayStationVersion.V4))
                    .map(config -> config.getDomain(sandbox))
                    .orElse(sandbox ? "sandbox-secure.privonor.com" : "secure.privonor.com");
            final Uri.Builder uri = new Uri.Builder()
                    .scheme("https")
                    .authority(host)
                    .appendEncodedPath("paystation4/")
                    .appendQueryParameter("access_token", accessToken.getToken());
            if (redirectUriScheme != null && redirectUriHost != null) {
                uri.appendQueryParameter("redirect_url", redirectUriScheme + "://" + redirectUriHost);
            }
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
            // Forcing the system browser drops the activity type extra. The orientation lock is
            // added either way, and both extras carry the enum constant's name.
            if (!forceSystemBrowser && activityType != null) {
                intent.putExtra("activity_type", activityType.name());
            }
            if (orientationLock != null) {
                intent.putExtra("orientation_lock", orientationLock.name());
            }
            return intent;
        }
    }
}
