package com.dalmeria.sdk.proto2;

/** v1_2 under the readable name of the second generated-code dialect; no extensions are registered. */
public class ExtensionRegistryLite extends v1_2 {

    public static final ExtensionRegistryLite EMPTY = new ExtensionRegistryLite();

}
