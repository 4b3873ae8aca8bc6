/*
 * Parses by constructing a ReportEvent straight from the reader and registry, so all field
 * handling and error reporting belong to that constructor.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

public final class AdResponseParser extends MessageParser {
    @Override
    public final Object a(CodedReader input, ExtensionRegistry extensionRegistry) throws InvalidMessageException {
        return new ReportEvent(input, extensionRegistry);
    }
}
