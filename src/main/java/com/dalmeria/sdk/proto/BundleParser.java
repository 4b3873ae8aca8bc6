package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.MessageParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

/** Bundle2's parser: the reading is done by Bundle2's reading constructor. */
public final class BundleParser extends MessageParser {

    @Override
    public final Object a(CodedReader input, ExtensionRegistry extensionRegistry) {
        return new Bundle2(input, extensionRegistry);
    }

}
