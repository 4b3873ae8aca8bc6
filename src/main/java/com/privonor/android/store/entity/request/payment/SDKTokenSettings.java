/*
 * Holds the SDK's part of the pay station settings, written under "sdk" by PaymentProjectSettings.
 */
package com.privonor.android.store.entity.request.payment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/** What the SDK tells the pay station about itself. */
public final class SDKTokenSettings {
    @Nullable private final String externalPaymentId;
    @NonNull private final BrowserType browserType;

    public SDKTokenSettings(@Nullable String externalPaymentId, @NonNull BrowserType browserType) {
        this.externalPaymentId = externalPaymentId;
        this.browserType = browserType;
    }

    @NonNull
    JSONObject toJson() throws JSONException {
        // A null external payment ID drops its key; the browser type is always written, as its
        // toString text.
        return new JSONObject().put("external_payment_id", externalPaymentId).put("browser_type", browserType.toString());
    }
}
