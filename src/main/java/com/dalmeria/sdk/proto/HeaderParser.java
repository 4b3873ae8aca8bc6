/*
 * Decodes an Identity straight from a CodedReader by reading tags in a loop. The five known fields
 * are stored directly on a new Identity, and every other field goes into an
 * UnknownFieldSetBuilder. The loop ends at tag 0 or when the unknown-field collector refuses a
 * tag. On any failure the partly filled Identity, with the unknown fields collected so far, is
 * attached to an InvalidMessageException so the caller can keep what was read.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.AbstractParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import com.dalmeria.sdk.proto2.UninitializedMessageException;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import java.io.IOException;

public final class HeaderParser extends AbstractParser {
    @Override
    public final Object parsePartialFrom(CodedReader input, ExtensionRegistry extensionRegistry) {
        try {
            Identity builder = new Identity();
            // Dereferences the registry only so that a null registry fails with
            // NullPointerException before any input is read.
            extensionRegistry.getClass();
            UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();
            boolean done = false;

            while (!done) {
                try {
                    try {
                        // Makes the checked parse exception visible to the catch below.
                        if (false) {
                            throw (InvalidMessageException) null;
                        }
                        // A tag is the field number shifted left three bits plus the wire type: 8
                        // is field 1 varint, and 26 is 3<<3|2, field 3 length-delimited. A
                        // repeated occurrence of a field overwrites the earlier value.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8:
                                builder.major = input.readInt32();
                                break;
                            case 16:
                                builder.minor = input.readInt32();
                                break;
                            case 26:
                                builder.name = input.readString();
                                break;
                            case 34:
                                builder.label = input.readString();
                                break;
                            case 40:
                                builder.count = input.readInt32();
                                break;
                            default:
                                // Unrecognized tags are kept as unknown fields; if mergeFieldFrom
                                // returns false, reading stops just as at tag 0.
                                if (!unknownFields.mergeFieldFrom(tag, input)) {
                                    done = true;
                                }
                        }
                    } catch (InvalidMessageException pex) {
                        // Each failure leaves with builder attached as unfinishedMessage;
                        // UninitializedMessageException and IOException are first wrapped in a new
                        // InvalidMessageException.
                        pex.unfinishedMessage = builder;
                        throw pex;
                    } catch (UninitializedMessageException iex) {
                        InvalidMessageException pex = new InvalidMessageException(iex.getMessage());
                        pex.unfinishedMessage = builder;
                        throw pex;
                    } catch (IOException e) {
                        InvalidMessageException pex = new InvalidMessageException(e);
                        pex.unfinishedMessage = builder;
                        throw pex;
                    }
                } catch (Throwable e) {
                    // Unknown fields are stored before the rethrow, so the partial message carries
                    // them as well.
                    builder.c = unknownFields.build();
                    throw e;
                }
            }
            builder.c = unknownFields.build();
            return builder;
        } catch (Throwable thrown) {
            // Rethrows the caught Throwable unchanged, checked ones included, without declaring
            // them on this method.
            throw rethrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
