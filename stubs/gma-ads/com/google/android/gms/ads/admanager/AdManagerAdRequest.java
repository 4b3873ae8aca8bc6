// Stand-in for Google's mobile ads SDK API (com.google.android.gms.ads), which no registry serves: see StandInAds.
package com.google.android.gms.ads.admanager;

import android.os.Bundle;
import com.google.android.gms.ads.AdRequest;

public class AdManagerAdRequest extends AdRequest {
    String requestAgent, publisherProvidedId;

    public String getPublisherProvidedId() { return publisherProvidedId; }

    public static class Builder {
        private final AdManagerAdRequest request = new AdManagerAdRequest();

        public Builder addCustomTargeting(String key, String value) {
            request.customTargeting.put(key, value);
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            request.networkExtras.put(adapter.getName(), extras);
            return this;
        }

        public Builder setContentUrl(String url) {
            request.contentUrl = url;
            return this;
        }

        /**
         * Stored only: StandInAds.fetch sends neither the agent nor the publisher ID, which the
         * SDK puts in its request.
         */
        public Builder setRequestAgent(String agent) {
            request.requestAgent = agent;
            return this;
        }

        public Builder setPublisherProvidedId(String id) {
            request.publisherProvidedId = id;
            return this;
        }

        public AdManagerAdRequest build() {
            return request;
        }
    }
}
