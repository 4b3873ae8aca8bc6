/*
 * Parses a Config by handing the reader and registry to Config's parsing constructor, which does
 * all the field reading.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.MessageParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

public final class ReportParser2 extends MessageParser {
    @Override
    public final Object a(final CodedReader input, final ExtensionRegistry extensionRegistry) throws com.dalmeria.sdk.proto2.InvalidMessageException {
        return new Config(input, extensionRegistry);
    }
}
