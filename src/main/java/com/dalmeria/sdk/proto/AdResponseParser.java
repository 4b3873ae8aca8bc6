package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.d_2;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

/**
 * Parser that hands all decoding to the ReportEvent stream constructor.
 */
public final class AdResponseParser extends d_2 {
    @Override
    public final Object a(CodedReader input, ExtensionRegistry extensionRegistry) throws InvalidMessageException {
        return new ReportEvent(input, extensionRegistry);
    }
}
