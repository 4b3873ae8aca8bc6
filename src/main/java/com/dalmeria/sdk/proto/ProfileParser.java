/*
 * Produces a ProfileMessage by passing the reader and registry straight to its constructor; any
 * InvalidMessageException raised there propagates unchanged.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

public final class ProfileParser extends MessageParser {
    @Override
    public final Object a(CodedReader in, ExtensionRegistry extensionRegistry) throws InvalidMessageException {
        return new ProfileMessage(in, extensionRegistry);
    }
}
