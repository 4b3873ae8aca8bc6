/*
 * Builds and merges a Bundle2 message made of five nested messages. The builder keeps them as
 * header, body, trailer, meta and extras, and they map to Bundle2's info, options, settings,
 * limits and details. mergeFrom(Bundle2) folds another bundle in one field at a time, and the
 * parse method and the message overloads a(c_2) and b(c_2) all lead into it. c(), i() and j() copy
 * the five fields into a new Bundle2, and c() and i() also reject a result whose d() check fails.
 * Reflective field access goes through the accessor table for Bundle2 and this class.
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
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import com.dalmeria.sdk.proto2.z1;

public final class ContainerBuilder extends z1 {
    /**
     * Each nested field stays null until it is set or merged, and j() copies a null field into the
     * built Bundle2 as null.
     */
    public Device2 header;
    public Profile2 body;
    public SixTextMessage trailer;
    public RecordMessage meta;
    public EventRecord extras;

    public ContainerBuilder() {
        super(null);
        Bundle2 bundle2 = Bundle2.DEFAULT_INSTANCE;
    }

    /**
     * Returns at once when given Bundle2.DEFAULT_INSTANCE, tested by identity, not equality. A
     * field that is null in bundle2 leaves the matching field here untouched. A field set only in
     * bundle2 is stored as is. When both sides are set, a fresh builder from the type's default
     * instance merges the current value first and bundle2's value second, then builds with j().
     */
    public final ContainerBuilder mergeFrom(Bundle2 bundle2) {
        if (bundle2 == Bundle2.DEFAULT_INSTANCE) {
            return this;
        }
        Device2 info = bundle2.info;
        if (info != null) {
            Device2 device2 = this.header;
            if (device2 != null) {
                this.header = Device2.DEFAULT_INSTANCE.f().mergeFrom(device2).mergeFrom(info).j();
            } else {
                // With nothing to combine, the incoming instance itself is stored rather than a
                // rebuilt copy.
                this.header = info;
            }
            o();
        }
        Profile2 options = bundle2.options;
        if (options != null) {
            Profile2 profile2 = this.body;
            if (profile2 != null) {
                this.body = Profile2.DEFAULT_INSTANCE.f().mergeFrom(profile2).mergeFrom(options).j();
            } else {
                this.body = options;
            }
            o();
        }
        SixTextMessage settings = bundle2.settings;
        if (settings != null) {
            SixTextMessage sixTextMessage = this.trailer;
            if (sixTextMessage != null) {
                this.trailer = SixTextMessage.DEFAULT_INSTANCE.f().mergeFrom(sixTextMessage).mergeFrom(settings).j();
            } else {
                this.trailer = settings;
            }
            o();
        }
        RecordMessage limits = bundle2.limits;
        if (limits != null) {
            RecordMessage recordMessage = this.meta;
            if (recordMessage != null) {
                this.meta = RecordMessage.DEFAULT_INSTANCE.f().mergeFrom(recordMessage).mergeFrom(limits).j();
            } else {
                this.meta = limits;
            }
            o();
        }
        EventRecord details = bundle2.details;
        if (details != null) {
            EventRecord eventRecord = this.extras;
            if (eventRecord != null) {
                // EventRecord is assembled by hand here rather than through j(). Only action,
                // timestamp and timeNanos are copied, followed by n() on eventBuilder. Any field added to
                // EventRecordBuilder must be copied here as well.
                EventRecordBuilder eventBuilder = EventRecord.DEFAULT_INSTANCE.f().mergeFrom(eventRecord).mergeFrom(details);
                EventRecord merged = new EventRecord(eventBuilder);
                merged.action = eventBuilder.action;
                merged.timestamp = eventBuilder.timestamp;
                merged.timeNanos = eventBuilder.timeNanos;
                eventBuilder.n();
                this.extras = merged;
            } else {
                this.extras = details;
            }
            o();
        }
        // bundle2's unknown fields (its c field) go to the inherited c(...) only after all five
        // nested fields, and o() is called here even when no nested field was set.
        ContainerBuilder mergedBuilder = (ContainerBuilder) c(bundle2.c);
        o();
        return this;
    }

    @Override
    public final a_2 a(UnknownFieldSet unknownFields) {
        return (ContainerBuilder) c(unknownFields);
    }

    @Override
    public final a_2 a(c_2 message) {
        // A Bundle2 takes the typed merge path; any other message falls back to the superclass's
        // generic a(c_2).
        if (message instanceof Bundle2) {
            return mergeFrom((Bundle2) message);
        }
        super.a(message);
        return this;
    }

    @Override
    public final a_2 a(FieldDescriptor field, Object value) {
        // Finds the accessor for field in the Bundle2/ContainerBuilder table and hands value to
        // its a(...), so the table decides which builder field changes.
        FieldAccessorTable.a(Descriptors.bundleAccessors.a(Bundle2.class, ContainerBuilder.class), field).a(this, value);
        return this;
    }

    @Override
    public final a_2 b(UnknownFieldSet unknownFields) {
        this.b = unknownFields;
        o();
        return this;
    }

    @Override
    public final a_2 b(c_2 message) {
        if (message instanceof Bundle2) {
            return mergeFrom((Bundle2) message);
        }
        // Non-Bundle2 messages go to super.a here as well, so this overload and a(c_2) take the
        // same path.
        super.a(message);
        return this;
    }

    @Override
    public final a_2 b(FieldDescriptor field, Object value) {
        FieldAccessorTable.a(Descriptors.bundleAccessors.a(Bundle2.class, ContainerBuilder.class), field).b(this, value);
        return this;
    }

    /**
     * Builds a Bundle2 from the input and merges it in. Every throwable ends in rethrow, which
     * lets checked exceptions leave without a throws clause.
     */
    @Override
    public final ContainerBuilder a(CodedReader input, ExtensionRegistry extensionRegistry) {
        try {
            Bundle2 unfinished = null;
            Bundle2 parsed;
            try {
                try {
                    // Keeps the checked exception catch below legal.
                    if (false) {
                        throw (InvalidMessageException) null;
                    }
                    // getClass() throws NullPointerException if PARSER is null; its result is
                    // discarded.
                    Bundle2.PARSER.getClass();
                    parsed = new Bundle2(input, extensionRegistry);
                } catch (InvalidMessageException e) {
                    unfinished = (Bundle2) e.a;
                    throw e.a();
                }
            } catch (Throwable e) {
                if (unfinished != null) {
                    mergeFrom(unfinished);
                }
                throw e;
            }
            // Reached only when the constructor returned normally; a partial Bundle2 was already
            // merged in the catch above.
            mergeFrom(parsed);
            return this;
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    @Override
    public final c2_2 c() {
        // The built Bundle2's d() check decides whether a_2.c(result) is thrown, even when all
        // five fields are null.
        Bundle2 result = new Bundle2(this);
        result.info = this.header;
        result.options = this.body;
        result.settings = this.trailer;
        result.limits = this.meta;
        result.details = this.extras;
        n();
        if (!result.d()) {
            throw a_2.c(result);
        }
        return result;
    }

    @Override
    public final Object clone() {
        // Casts the inherited k() result; the cast fails at runtime if k() returns another type.
        return (ContainerBuilder) k();
    }

    @Override
    public final z1 d(UnknownFieldSet unknownFields) {
        this.b = unknownFields;
        o();
        return this;
    }

    @Override
    public final boolean d() {
        // Always true with no look at the nested fields; the real check happens on the built
        // Bundle2 in c() and i().
        return true;
    }

    @Override
    public final c_2 e() {
        // The same shared instance mergeFrom compares against to skip work.
        return Bundle2.DEFAULT_INSTANCE;
    }

    @Override
    public final MessageDescriptor g() {
        return Descriptors.bundleDescriptor;
    }

    @Override
    public final c_2 i() {
        // Same steps and check as c(), typed as c_2.
        Bundle2 result = new Bundle2(this);
        result.info = this.header;
        result.options = this.body;
        result.settings = this.trailer;
        result.limits = this.meta;
        result.details = this.extras;
        n();
        if (!result.d()) {
            throw a_2.c(result);
        }
        return result;
    }

    @Override
    public final c_2 j() {
        // Skips the d() check, so it can return a Bundle2 that c() and i() would reject; mergeFrom
        // relies on this when it combines nested messages through their own j().
        Bundle2 result = new Bundle2(this);
        result.info = this.header;
        result.options = this.body;
        result.settings = this.trailer;
        result.limits = this.meta;
        result.details = this.extras;
        n();
        return result;
    }

    @Override
    public final FieldAccessorTable m() {
        return Descriptors.bundleAccessors.a(Bundle2.class, ContainerBuilder.class);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable leaves unchanged, and callers write throw
        // rethrow(e) only to satisfy the compiler.
        throw (T) thrown;
    }
}
