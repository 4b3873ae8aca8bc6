/*
 * Holds the pay station settings for one order and writes them as the "settings" object of
 * PaymentOptions. Its toJson nests the toJson of the UI, redirect policy and SDK parts, which are
 * required, and writes the optional parts only when they are set.
 */
package com.privonor.android.store.entity.request.payment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/** The pay station's settings of one order. */
public final class PaymentProjectSettings {
    @NonNull private final UiProjectSetting ui;
    /**
     * An Integer rather than an int so that null can leave the payment method unset;
     * JSONObject.put then takes its Object form and drops the key.
     */
    @Nullable private final Integer paymentMethod;
    @NonNull private final String returnUrl;
    @NonNull private final SettingsRedirectPolicy redirectPolicy;
    @Nullable private final String externalId;
    @Nullable private final Solution solution;
    @NonNull private final SDKTokenSettings sdk;
    private final boolean emailCollectionConsentOptIn;

    public PaymentProjectSettings(@NonNull UiProjectSetting ui, @Nullable Integer paymentMethod, @NonNull String returnUrl,
                                  @NonNull SettingsRedirectPolicy redirectPolicy, @Nullable String externalId,
                                  @Nullable Solution solution, @NonNull SDKTokenSettings sdk, boolean emailCollectionConsentOptIn) {
        this.ui = ui;
        this.paymentMethod = paymentMethod;
        this.returnUrl = returnUrl;
        this.redirectPolicy = redirectPolicy;
        this.externalId = externalId;
        this.solution = solution;
        this.sdk = sdk;
        this.emailCollectionConsentOptIn = emailCollectionConsentOptIn;
    }

    @NonNull
    JSONObject toJson() throws JSONException {
        // The solution is written as its toString text, which is "buy_button" for
        // Solution.BuyButton; the consent flag is a primitive and is always present, false
        // included.
        return new JSONObject()
                .put("ui", ui.toJson())
                .put("payment_method", paymentMethod)
                .put("return_url", returnUrl)
                .put("redirect_policy", redirectPolicy.toJson())
                .put("external_id", externalId)
                .put("solution", solution != null ? solution.toString() : null)
                .put("sdk", sdk.toJson())
                .put("email_collection_consent_opt_in", emailCollectionConsentOptIn);
    }
}
