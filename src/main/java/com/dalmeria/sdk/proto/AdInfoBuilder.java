/*
 * Implements AbstractParser's one hook, parsePartialFrom, by returning a new Context2 built from
 * the given reader and extension registry. The class adds no state of its own.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.AbstractParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

/** Context2's parser: the message's stream constructor reads the fields. */
public final class AdInfoBuilder extends AbstractParser {

    @Override
    public Object parsePartialFrom(CodedReader input, ExtensionRegistry extensionRegistry) throws java.io.IOException {
        return new Context2(input, extensionRegistry);
    }

}
