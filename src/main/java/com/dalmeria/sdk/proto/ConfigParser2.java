package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.AbstractParser;
import com.dalmeria.sdk.proto2.CodedInputStream;
import com.dalmeria.sdk.proto2.ExtensionRegistryLite;

/**
 * All parsing is done by the Envelope constructor reading the stream.
 */
public final class ConfigParser2 extends AbstractParser {
    @Override
    public final Object parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        return new Envelope(input, extensionRegistry);
    }
}
