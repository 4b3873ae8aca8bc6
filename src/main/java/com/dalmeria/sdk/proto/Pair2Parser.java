/*
 * Parses a Vector2 by passing the reader and extension registry to a new Vector2 and returning it.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.MessageParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

public final class Pair2Parser extends MessageParser {
        @Override
        public final Object a(CodedReader input, ExtensionRegistry registry) {
            return new Vector2(input, registry);
        }
}
