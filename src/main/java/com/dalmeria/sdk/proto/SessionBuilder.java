/*
 * Builds and merges a Record2 message of eight int fields, one long and three strings. Most
 * builder fields carry other Record2 names: type holds code, code holds level, count holds
 * priority, size holds status, level holds retryCount, priority holds sequence, title holds
 * category and url holds description, while name, flags and timestamp match. j() maps them back.
 * mergeFrom(Record2) copies only nonzero or nonempty values, so an incoming record can set a field
 * but never clear it. Parsing, the message overloads and mergeFromMessage all end in mergeFrom,
 * and c() and i() wrap j() with the built record's d() check.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageDescriptor;
import com.dalmeria.sdk.proto2.a_2;
import com.dalmeria.sdk.proto2.c2_2;
import com.dalmeria.sdk.proto2.c_2;
import com.dalmeria.sdk.proto2.FieldDescriptor;
import com.dalmeria.sdk.proto2.ProtoBytes;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import com.dalmeria.sdk.proto2.z1;

public final class SessionBuilder extends z1 {
    public int type;
    public int code;
    public int flags;
    public int count;
    public int size;
    public long timestamp;
    public int level;
    public int priority;
    /**
     * The strings start empty, the same value mergeFrom treats as unset.
     */
    public String name = "";
    public String title = "";
    public String url = "";

    public SessionBuilder() {
        super(null);
        Record2 defaultInstance = Record2.defaultInstance;
    }

    /**
     * Returns at once for the shared default instance. Otherwise each field is copied only when
     * record2's value is not 0, 0L or empty. For example, a record with code 5 and level 0 sets
     * type to 5 and leaves code as it was.
     */
    public final SessionBuilder mergeFrom(Record2 record2) {
        if (record2 == Record2.defaultInstance) {
            return this;
        }
        // Record2.code lands in type, not in code; the next step puts Record2.level into code.
        int recordCode = record2.code;
        if (recordCode != 0) {
            this.type = recordCode;
            o();
        }
        int recordLevel = record2.level;
        if (recordLevel != 0) {
            this.code = recordLevel;
            o();
        }
        String recordName = record2.name;
        if (recordName == null) {
            recordName = ((ProtoBytes) (Object) recordName).d();
            record2.name = recordName;
        }
        if (!recordName.isEmpty()) {
            this.name = record2.name;
            o();
        }
        int recordFlags = record2.flags;
        if (recordFlags != 0) {
            this.flags = recordFlags;
            o();
        }
        int recordPriority = record2.priority;
        if (recordPriority != 0) {
            // The mapping crosses here: Record2.priority lands in count, while the priority field
            // below receives Record2.sequence.
            this.count = recordPriority;
            o();
        }
        int recordStatus = record2.status;
        if (recordStatus != 0) {
            this.size = recordStatus;
            o();
        }
        long recordTimestamp = record2.timestamp;
        if (recordTimestamp != 0L) {
            this.timestamp = recordTimestamp;
            o();
        }
        int recordRetryCount = record2.retryCount;
        if (recordRetryCount != 0) {
            // Record2.retryCount goes into level, so level does not hold Record2.level.
            this.level = recordRetryCount;
            o();
        }
        int recordSequence = record2.sequence;
        if (recordSequence != 0) {
            this.priority = recordSequence;
            o();
        }
        String recordCategory = record2.category;
        if (recordCategory == null) {
            recordCategory = ((ProtoBytes) (Object) recordCategory).d();
            record2.category = recordCategory;
        }
        if (!recordCategory.isEmpty()) {
            // Non-empty category and description fill title and url respectively.
            this.title = record2.category;
            o();
        }
        String recordDescription = record2.description;
        if (recordDescription == null) {
            recordDescription = ((ProtoBytes) (Object) recordDescription).d();
            record2.description = recordDescription;
        }
        if (!recordDescription.isEmpty()) {
            this.url = record2.description;
            o();
        }
        // record2's unknown fields (record2.c) go to the inherited c(...) after every typed field,
        // and o() is called even when nothing above changed.
        SessionBuilder merged = (SessionBuilder) c(record2.c);
        o();
        return this;
    }

    @Override
    public final a_2 a(UnknownFieldSet unknownFields) {
        // Goes through the inherited c(...) rather than replacing this.b as b(UnknownFieldSet)
        // does.
        return (SessionBuilder) c(unknownFields);
    }

    @Override
    public final a_2 a(c_2 message) {
        // Record2 takes the typed merge; other messages fall back to the superclass's generic
        // a(c_2).
        if (message instanceof Record2) {
            return mergeFrom((Record2) message);
        }
        super.a(message);
        return this;
    }

    @Override
    public final a_2 a(FieldDescriptor field, Object value) {
        // The recordAccessors table picks the accessor for field, and that accessor's a(...)
        // applies value to this builder.
        FieldAccessorTable.a(Descriptors.recordAccessors.a(Record2.class, SessionBuilder.class), field).a(this, value);
        return this;
    }

    @Override
    public final a_2 b(UnknownFieldSet unknownFields) {
        // Assigns b directly, so earlier unknown fields are replaced rather than passed through
        // c(...) as in a(UnknownFieldSet).
        this.b = unknownFields;
        o();
        return this;
    }

    @Override
    public final a_2 b(c_2 message) {
        if (message instanceof Record2) {
            return mergeFrom((Record2) message);
        }
        // Non-Record2 messages reach super.a here too, matching a(c_2).
        super.a(message);
        return this;
    }

    @Override
    public final a_2 b(FieldDescriptor field, Object value) {
        FieldAccessorTable.a(Descriptors.recordAccessors.a(Record2.class, SessionBuilder.class), field).b(this, value);
        return this;
    }

    /**
     * If parsing stops part-way, the partly read record carried by the InvalidMessageException exception is merged
     * before the exception propagates. Fields read before the error therefore stay in this
     * builder.
     */
    @Override
    public final SessionBuilder a(CodedReader input, ExtensionRegistry extensionRegistry) {
        try {
            Record2 unfinished = null;
            Record2 parsed;
            try {
                try {
                    // Keeps the checked exception catch below legal.
                    if (false) {
                        throw (InvalidMessageException) null;
                    }
                    // Reads through Record2.parser.a(...) rather than the Record2 constructor, and
                    // casts its result to Record2.
                    parsed = (Record2) Record2.parser.a(input, extensionRegistry);
                } catch (InvalidMessageException e) {
                    unfinished = (Record2) e.a;
                    throw e.a();
                }
            } catch (Throwable e) {
                if (unfinished != null) {
                    mergeFrom(unfinished);
                }
                throw e;
            }
            // Runs only after a complete parse.
            mergeFrom(parsed);
            return this;
        } catch (Throwable error) {
            // Every throwable, checked or not, leaves through rethrow.
            throw rethrow(error);
        }
    }

    @Override
    public final c2_2 c() {
        // Builds with j(), then throws whatever a_2.c returns when the record's d() check fails;
        // i() repeats these steps.
        Record2 partial = j();
        if (!partial.d()) {
            throw a_2.c(partial);
        }
        return partial;
    }

    @Override
    public final Object clone() {
        // The cast of the inherited k() result fails at runtime if k() returns another type.
        return (SessionBuilder) k();
    }

    @Override
    public final z1 d(UnknownFieldSet unknownFields) {
        this.b = unknownFields;
        o();
        return this;
    }

    @Override
    public final boolean d() {
        // Always true with no field check; validation happens on the built Record2 in c() and i().
        return true;
    }

    @Override
    public final c_2 e() {
        // The same instance mergeFrom compares against to skip work.
        return Record2.defaultInstance;
    }

    @Override
    public final MessageDescriptor g() {
        return Descriptors.recordDescriptor;
    }

    @Override
    public final c_2 i() {
        Record2 partial = j();
        if (!partial.d()) {
            throw a_2.c(partial);
        }
        return partial;
    }

    @Override
    public final Record2 j() {
        // Copies every builder field back under Record2's names with no validation. Because j()
        // returns Record2 rather than c_2, c() and i() can use its result without a cast.
        Record2 result = new Record2(this);
        result.code = this.type;
        result.level = this.code;
        result.name = this.name;
        result.flags = this.flags;
        result.priority = this.count;
        result.status = this.size;
        result.timestamp = this.timestamp;
        result.retryCount = this.level;
        result.sequence = this.priority;
        result.category = this.title;
        result.description = this.url;
        n();
        return result;
    }

    @Override
    public final FieldAccessorTable m() {
        return Descriptors.recordAccessors.a(Record2.class, SessionBuilder.class);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast lets the throwable leave unchanged, and callers write throw rethrow(e)
        // only to satisfy the compiler.
        throw (T) thrown;
    }

    /**
     * Same result as mergeFrom(Record2): this builder after the merge.
     */
    public final SessionBuilder mergeFromMessage(Record2 other) {
        return mergeFrom(other);
    }
}
