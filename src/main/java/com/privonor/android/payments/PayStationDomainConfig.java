/*
 * Holds an optional host for production and one for sandbox, set through the builder and fixed
 * once built. getDomain picks one of them by mode. A null result lets the caller fall back to its
 * own default host.
 */
package com.privonor.android.payments;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** The pay station's hosts; a null one keeps the default. */
public final class PayStationDomainConfig {
    @Nullable
    private final String productionDomain;
    @Nullable
    private final String sandboxDomain;

    private PayStationDomainConfig(@Nullable String productionDomain, @Nullable String sandboxDomain) {
        this.productionDomain = productionDomain;
        this.sandboxDomain = sandboxDomain;
    }

    /**
     * Returns the sandbox host when sandbox is true, else the production host. Either one may be
     * null.
     */
    @Nullable
    String getDomain(boolean sandbox) {
        return sandbox ? sandboxDomain : productionDomain;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Unset hosts stay null. build passes on the values held at that moment, so the builder can be
     * changed and built again without touching earlier results.
     */
    public static final class Builder {
        @Nullable
        private String productionDomain;
        @Nullable
        private String sandboxDomain;

        @NonNull
        public Builder setProductionDomain(@Nullable String domain) {
            this.productionDomain = domain;
            return this;
        }

        @NonNull
        public Builder setSandboxDomain(@Nullable String domain) {
            this.sandboxDomain = domain;
            return this;
        }

        @NonNull
        public PayStationDomainConfig build() {
            return new PayStationDomainConfig(productionDomain, sandboxDomain);
        }
    }
}
