/*
 * Holds the rules for returning the user to the app and writes them as the "redirect_policy"
 * object of the settings.
 */
package com.privonor.android.store.entity.request.payment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/** When and how the pay station sends the user back to the app. */
public final class SettingsRedirectPolicy {
    @NonNull private final String redirectConditions;
    /**
     * Written as a plain JSON number exactly as given; the shown code sets no range for it.
     */
    private final int delay;
    @NonNull private final String statusForManualRedirection;
    @Nullable private final String redirectButtonCaption;

    public SettingsRedirectPolicy(@NonNull String redirectConditions, int delay, @NonNull String statusForManualRedirection,
                                  @Nullable String redirectButtonCaption) {
        this.redirectConditions = redirectConditions;
        this.delay = delay;
        this.statusForManualRedirection = statusForManualRedirection;
        this.redirectButtonCaption = redirectButtonCaption;
    }

    @NonNull
    JSONObject toJson() throws JSONException {
        // Only the caption may be null, and a null caption leaves its key out; the three other
        // keys are always present.
        return new JSONObject()
                .put("redirect_conditions", redirectConditions)
                .put("delay", delay)
                .put("status_for_manual_redirection", statusForManualRedirection)
                .put("redirect_button_caption", redirectButtonCaption);
    }
}
