/*
 * Gathers an order's payment options and turns them into the JSON body for the create-order
 * request. toJson writes the plain fields directly and asks each nested value for its own JSON
 * form, so the whole tree is built in one call from this object down through
 * PaymentProjectSettings.
 */
package com.privonor.android.store.entity.request.payment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/** The order's payment settings, sent with the create-order request. */
public final class PaymentOptions {
    @Nullable private final String currency;
    @Nullable private final String language;
    @Nullable private final String country;
    private final boolean sandbox;
    @NonNull private final PaymentProjectSettings settings;
    @Nullable private final CustomParameters customParameters;
    @Nullable private final TrackingId trackingId;
    @Nullable private final InstallSource installSource;

    public PaymentOptions(@Nullable String currency, @Nullable String language, @Nullable String country, boolean sandbox,
                          @NonNull PaymentProjectSettings settings, @Nullable CustomParameters customParameters,
                          @Nullable TrackingId trackingId, @Nullable InstallSource installSource) {
        this.currency = currency;
        this.language = language;
        this.country = country;
        this.sandbox = sandbox;
        this.settings = settings;
        this.customParameters = customParameters;
        this.trackingId = trackingId;
        this.installSource = installSource;
    }

    @NonNull
    public JSONObject toJson() throws JSONException {
        // The language field is written under the key "locale". A null currency, language,
        // country, custom parameters, tracking ID or install source drops its key, since
        // JSONObject.put removes a key given null; sandbox is a primitive and is always written.
        // The tracking ID goes out as the text that TrackingId.parse accepted.
        return new JSONObject()
                .put("currency", currency)
                .put("locale", language)
                .put("country", country)
                .put("sandbox", sandbox)
                .put("settings", settings.toJson())
                .put("custom_parameters", customParameters != null ? customParameters.toJson() : null)
                .put("tracking_id", trackingId != null ? trackingId.getValue() : null)
                .put("install_source", installSource != null ? installSource.toString() : null);
    }
}
