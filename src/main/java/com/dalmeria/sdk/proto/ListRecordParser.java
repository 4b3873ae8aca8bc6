/*
 * Reads tag/value pairs until a zero tag or an unhandled field ends the loop. It stores the url
 * and tag strings, appends each macro key to a list created on first use, and collects every other
 * field into an UnknownFieldSet. On success and on any failure alike, the list is frozen and the
 * unknown fields are attached before the record is returned or the error leaves. A partial record
 * seen by a caller therefore has the same shape as a complete one. Checked failures are rewrapped
 * as InvalidMessageException carrying that partial record.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.AbstractParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.UninitializedMessageException;
import com.dalmeria.sdk.proto2.StringArrayList;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;

import java.io.IOException;

/**
 * Parses ListRecord from the wire. Field 1 is the url, field 2 the tag, and field 3 the repeated
 * macro keys, all strings.
 */
public final class ListRecordParser extends AbstractParser {
    @Override
    public Object parsePartialFrom(CodedReader input, ExtensionRegistry extensionRegistry) {
        try {
            ListRecord listRecord = new ListRecord();
            // Throws NullPointerException when extensionRegistry is null, before any input is
            // read.
            extensionRegistry.getClass();
            UnknownFieldSetBuilder unknownFieldsBuilder = new UnknownFieldSetBuilder();
            // Becomes true once this parse has put its own list into macroKeys; it decides whether
            // makeImmutable runs.
            boolean mutable_items = false;
            boolean done = false;
            while (!done) {
                try {
                    try {
                        // Lets the checked parse exception be caught below.
                        if (false) {
                            throw (InvalidMessageException) null;
                        }
                        int tag = input.readTag();
                        if (tag != 0) {
                            // Each tag packs field number and wire type: 10 is field 1 with type 2
                            // (1<<3 | 2), 18 is field 2, 26 is field 3.
                            if (tag == 10) {
                                // A repeated url replaces the earlier one, so the last occurrence
                                // wins; tag behaves the same.
                                listRecord.url = input.readString();
                                continue;
                            }
                            if (tag == 18) {
                                listRecord.tag = input.readString();
                                continue;
                            }
                            if (tag == 26) {
                                String s = input.readString();
                                if (!mutable_items) {
                                    // The first macro key starts a new list and later ones append
                                    // in wire order; if none appear, macroKeys keeps the value the
                                    // ListRecord constructor gave it.
                                    listRecord.macroKeys = new StringArrayList();
                                    mutable_items = true;
                                }
                                listRecord.macroKeys.add(s);
                                continue;
                            }
                            // Unrecognised fields are kept; a false return ends the loop just as a
                            // zero tag does.
                            if (unknownFieldsBuilder.mergeFieldFrom(tag, input)) {
                                continue;
                            }
                        }
                        done = true;
                    } catch (InvalidMessageException e) {
                        // Attaches the record read so far to the exception.
                        e.unfinishedMessage = listRecord;
                        throw e;
                    } catch (UninitializedMessageException e2) {
                        // Only the message text of the uninitialized error is carried over.
                        InvalidMessageException invalidMessage = new InvalidMessageException(e2.getMessage());
                        invalidMessage.unfinishedMessage = listRecord;
                        throw invalidMessage;
                    } catch (IOException e3) {
                        InvalidMessageException invalidMessage2 = new InvalidMessageException(e3);
                        invalidMessage2.unfinishedMessage = listRecord;
                        throw invalidMessage2;
                    }
                } catch (Throwable e) {
                    // Runs before any exception leaves, so the partial record attached above also
                    // gets a frozen list and its unknown fields.
                    if (mutable_items) {
                        listRecord.macroKeys = listRecord.macroKeys.makeImmutable();
                    }
                    listRecord.unknownFields = unknownFieldsBuilder.build();
                    throw e;
                }
            }
            if (mutable_items) {
                listRecord.macroKeys = listRecord.macroKeys.makeImmutable();
            }
            listRecord.unknownFields = unknownFieldsBuilder.build();
            return listRecord;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
