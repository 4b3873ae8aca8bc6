/*
 * Builds AdMob requests, each carrying the configured request agent and AdMob adapter network
 * extras; newRequestBuilder is the shared base for both build methods.
 */
package privavex;

import adconfig.AdMobRequestConfig;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public class AdRequestFactory {
    private AdMobRequestConfig config;

    public AdRequestFactory(AdMobRequestConfig config) {
        this.config = config;
    }

    public AdRequest build() {
        return newRequestBuilder().build();
    }

    public AdRequest buildWithAdString(String adString) {
        // An empty ad string gives a plain request; a null one throws on isEmpty.
        return adString.isEmpty() ? build() : newRequestBuilder().setAdString(adString).build();
    }

    public AdRequest.Builder newRequestBuilder() {
        return new AdRequest.Builder().setRequestAgent(this.config.getRequestAgent()).addNetworkExtrasBundle(AdMobAdapter.class, this.config.getNetworkExtras());
    }
}
