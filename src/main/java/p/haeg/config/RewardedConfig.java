/*
 * Holds the rewarded ad settings: the base class is given the JSON and "rewarded", and
 * initialize() then builds the network details from its "data" object.
 */
package p.haeg.config;

import androidx.annotation.Nullable;

import com.appharbr.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails;

import org.json.JSONObject;

public class RewardedConfig extends BaseAdConfig {

    public RefJsonConfigAdNetworksDetails details;

    public RewardedConfig(@Nullable JSONObject json) {
        super(json, "rewarded");
    }

    @Override
    public void initialize() {
        super.initialize();
        loadConfig();
    }

    public final void loadConfig() {
        JSONObject dataJson = json.optJSONObject("data");
        details = new RefJsonConfigAdNetworksDetails(dataJson);
    }
}
