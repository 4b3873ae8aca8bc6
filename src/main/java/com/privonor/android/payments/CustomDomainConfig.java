/*
 * Maps each pay station version to its host settings. The map is filled through a builder and
 * copied into a new EnumMap at build time. A lookup for a version that was never set returns null.
 */
package com.privonor.android.payments;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.EnumMap;
import java.util.Map;

/** The pay station's hosts for each of its versions. */
public final class CustomDomainConfig {
    @NonNull
    private final Map<XPayments.PayStationVersion, PayStationDomainConfig> configs;

    private CustomDomainConfig(@NonNull Map<XPayments.PayStationVersion, PayStationDomainConfig> configs) {
        this.configs = configs;
    }

    @Nullable
    PayStationDomainConfig getDomainConfig(@NonNull XPayments.PayStationVersion version) {
        return configs.get(version);
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final Map<XPayments.PayStationVersion, PayStationDomainConfig> configs =
                new EnumMap<>(XPayments.PayStationVersion.class);

        @NonNull
        public Builder setDomainConfig(@NonNull XPayments.PayStationVersion version, @NonNull PayStationDomainConfig config) {
            // Setting the same version again replaces the earlier config. A null version makes the
            // EnumMap throw NullPointerException.
            configs.put(version, config);
            return this;
        }

        @NonNull
        public CustomDomainConfig build() {
            // The copy keeps later builder calls from changing an instance that is already built.
            return new CustomDomainConfig(new EnumMap<>(configs));
        }
    }
}
