/*
 * Parses a Config2 by handing the reader and registry to Config2's reading constructor.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.AbstractParser;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import com.dalmeria.sdk.proto2.CodedReader;

/** Config2's parser: the message's stream constructor reads the fields. */
public final class ConfigParser extends AbstractParser {

    @Override
    public Object parsePartialFrom(CodedReader input, ExtensionRegistry extensionRegistry) throws java.io.IOException {
        return new Config2(input, extensionRegistry);
    }

}
