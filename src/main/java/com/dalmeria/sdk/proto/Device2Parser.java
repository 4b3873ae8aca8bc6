/*
 * Builds a Device2 by reading tags until the input ends or parseField declines a tag. Each
 * recognised tag stores its value into the matching field, and other tags go to an unknown-field
 * builder. That builder is attached in a finally block, so a failed parse still hands back the
 * partial message with what was read.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.AbstractParser;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

/**
 * Device2's parser: a repeated field keeps its last value, and fields the type doesn't know are kept.
 */
public final class Device2Parser extends AbstractParser {

    @Override
    public Object parsePartialFrom(CodedReader input, ExtensionRegistry extensionRegistry) throws IOException {
        Device2 message = new Device2();
        UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                // Tag 0 marks the end of the input.
                if (tag == 0) {
                    done = true;
                } else if (tag == 10) {
                    // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), a length-delimited string.
                    message.platform = input.readString();
                } else if (tag == 18) {
                    message.osVersion = input.readString();
                } else if (tag == 26) {
                    message.deviceBrand = input.readString();
                } else if (tag == 34) {
                    message.deviceModel = input.readString();
                } else if (tag == 40) {
                    // Tag 40 is field 5 with wire type 0, a varint.
                    message.screenWidth = input.readInt32();
                } else if (tag == 48) {
                    message.screenHeight = input.readInt32();
                } else if (tag == 61) {
                    // Tag 61 is field 7 with wire type 5 (7 << 3 | 5), a 4-byte fixed value,
                    // stored into the float field.
                    message.screenDensity = input.i();
                } else if (tag == 66) {
                    message.language = input.readString();
                } else if (tag == 74) {
                    message.advertisingId = input.readString();
                } else if (tag == 82) {
                    message.deviceId = input.readString();
                } else if (tag == 90) {
                    message.reserved = input.readString();
                } else if (tag == 98) {
                    message.androidId = input.readString();
                } else if (tag == 106) {
                    message.installId = input.readString();
                } else if (tag == 112) {
                    message.adTrackingLimited = input.readInt32();
                } else if (tag == 120) {
                    message.androidIdLimited = input.readInt32();
                } else if (tag == 128) {
                    // Tag 128 is field 16 as a varint. readTag returns the decoded tag, so its two
                    // encoded bytes show up as one value.
                    message.networkType = input.readInt32();
                } else if (tag == 138) {
                    message.carrier = input.readString();
                } else if (tag == 144) {
                    // Tag 144 is field 18 (18 << 3), read as an int64 varint.
                    message.elapsedRealtime = input.readInt64();
                } else if (tag == 152) {
                    message.availableMemoryMb = input.readInt64();
                } else if (tag == 160) {
                    message.totalMemory = input.readInt64();
                } else if (tag == 170) {
                    message.userAgent = input.readString();
                } else if (tag == 178) {
                    message.timezone = input.readString();
                } else if (tag == 186) {
                    // Tag 186 is field 23 with wire type 2 (23 << 3 | 2).
                    message.trackingId = input.readString();
                } else if (!unknownFields.parseField(tag, input)) {
                    done = true;
                }
            }
        } catch (InvalidMessageException e) {
            // Attaches the partly filled message before the exception propagates.
            throw e.a(message);
        } catch (IOException e) {
            throw new InvalidMessageException(e).a(message);
        } finally {
            // Runs on both success and failure, so the message never keeps the default
            // unknown-field set after a parse.
            message.unknownFields = unknownFields.build();
        }
        return message;
    }

}
