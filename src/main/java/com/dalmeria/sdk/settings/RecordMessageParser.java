/*
 * Decodes a StringRecord from tagged input: five string fields read with r() and three int fields
 * read with j(), each chosen by its exact tag value. Other tags go to an unknown-field builder,
 * and a false result from its a() ends the loop, as tag 0 does. The finally block stores the
 * collected unknown fields in result.unknownFields, not in the c field the other parsers use. Each
 * failure path attaches the partly read record to the InvalidMessageException it throws.
 */
package com.dalmeria.sdk.settings;

public final class RecordMessageParser extends com.dalmeria.sdk.proto2.MessageParser {

    @Override
    public com.dalmeria.sdk.proto.StringRecord a(
            com.dalmeria.sdk.proto2.CodedReader input,
            com.dalmeria.sdk.proto2.ExtensionRegistry extensionRegistry)
            throws com.dalmeria.sdk.proto2.InvalidMessageException {

        // Fields whose tags never appear keep whatever the no-argument StringRecord constructor
        // gives them.
        com.dalmeria.sdk.proto.StringRecord result = new com.dalmeria.sdk.proto.StringRecord();

        // A null registry throws NullPointerException here, before the try, so it is not wrapped
        // with a partial record.
        extensionRegistry.getClass();
        com.dalmeria.sdk.proto2.UnknownFieldSetBuilder unknownFields = new com.dalmeria.sdk.proto2.UnknownFieldSetBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.s();
                // A repeated tag overwrites its field: tag 10 read twice leaves title holding the
                // second string.
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        if (!unknownFields.a(tag, input)) {
                            done = true;
                        }
                        break;
                    }
                    case 10: {
                        result.title = input.r();
                        break;
                    }
                    case 18: {
                        result.summary = input.r();
                        break;
                    }
                    case 26: {
                        result.author = input.r();
                        break;
                    }
                    case 32: {
                        result.rank = input.j();
                        break;
                    }
                    case 40: {
                        result.score = input.j();
                        break;
                    }
                    case 50: {
                        result.region = input.r();
                        break;
                    }
                    case 56: {
                        result.count = input.j();
                        break;
                    }
                    case 66: {
                        result.source = input.r();
                        break;
                    }
                }
            }
        } catch (com.dalmeria.sdk.proto2.InvalidMessageException e) {
            // An InvalidMessageException from the reader is rethrown as is, once the partial
            // record is attached, so callers see a single exception type for every failure.
            e.a = result;
            throw e;
        } catch (com.dalmeria.sdk.proto2.UninitializedMessageException e) {
            com.dalmeria.sdk.proto2.InvalidMessageException wrapped = new com.dalmeria.sdk.proto2.InvalidMessageException(e.getMessage());
            wrapped.a = result;
            throw wrapped;
        } catch (java.io.IOException e) {
            com.dalmeria.sdk.proto2.InvalidMessageException wrapped = new com.dalmeria.sdk.proto2.InvalidMessageException(e);
            wrapped.a = result;
            throw wrapped;
        } finally {
            result.unknownFields = unknownFields.c();
        }
        return result;
    }
}
