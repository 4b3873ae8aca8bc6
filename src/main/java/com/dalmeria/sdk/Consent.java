package com.dalmeria.sdk;

/** The consents a publisher may set through DalmeriaSDK.setUserConsent. */
public enum Consent {
    COPPA,
    GDPR,
    CCPA
}
