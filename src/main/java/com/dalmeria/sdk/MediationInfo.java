package com.dalmeria.sdk;

/** Names the mediation platform, its version and the adapter's version that load an ad. */
public final class MediationInfo {

    public final String platform;

    public final String version;

    public final String adapterVersion;

    public MediationInfo(String platform, String version, String adapterVersion) {
        this.platform = platform;
        this.version = version;
        this.adapterVersion = adapterVersion;
    }

}
