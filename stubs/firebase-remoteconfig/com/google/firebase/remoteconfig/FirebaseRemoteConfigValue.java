// Stand-in for one remote setting's value (com.google.firebase.remoteconfig.FirebaseRemoteConfigValue),
// which no registry serves; see FirebaseRemoteConfig.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigValue {
    private final String value;

    FirebaseRemoteConfigValue(String value) {
        this.value = value;
    }

    public String asString() {
        return value;
    }
}
