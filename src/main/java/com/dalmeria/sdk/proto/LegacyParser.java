/*
 * Parses a Vector3 by passing the reader and extension registry to a new Vector3, which is
 * returned as the result.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.MessageParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

public final class LegacyParser extends MessageParser {
        @Override
        public final Object a(CodedReader input, ExtensionRegistry registry) {
            return new Vector3(input, registry);
        }
}
