/*
 * Collects field values for a Profile2 and turns them into one: j() copies every field into a new
 * message, and c() does the same and then checks initialization. Values arrive by direct
 * assignment, by mergeFrom with another Profile2, by descriptor-based setters through the accessor
 * table, or by parsing from a CodedReader, which reuses Profile2's parser and then mergeFrom.
 * Merging only copies non-empty strings and non-zero numbers, so a merge never resets a field to
 * its default, and it calls o() after each change.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageDescriptor;
import com.dalmeria.sdk.proto2.a_2;
import com.dalmeria.sdk.proto2.c_2;
import com.dalmeria.sdk.proto2.FieldDescriptor;
import com.dalmeria.sdk.proto2.ProtoBytes;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import com.dalmeria.sdk.proto2.z1;

/**
 * Builder for {@link Profile2}.
 */
public final class ProfileBuilder2 extends z1 {

    /**
     * Fields mirror Profile2 and start at its defaults, so a fresh builder builds a message whose
     * fields equal the default instance's.
     */
    public String name = "";
    public String source = "";
    public String target = "";
    public int width;
    public int height;
    public String tag = "";
    public long timestamp;

    public ProfileBuilder2() {
        super(null);
        // Touches the default instance so that the message class is initialized.
        Profile2 defaultInstance = Profile2.defaultInstance;
    }

    @Override
    public final MessageDescriptor g() {
        return Descriptors.profile2Descriptor;
    }

    @Override
    public final FieldAccessorTable m() {
        return Descriptors.profile2AccessorTable.a(Profile2.class, ProfileBuilder2.class);
    }

    /**
     * Returns the default instance of the message type.
     */
    @Override
    public final c_2 e() {
        return Profile2.defaultInstance;
    }

    @Override
    public final c_2 i() {
        return c();
    }

    /**
     * Builds the message without checking that it is initialized.
     */
    @Override
    public final Profile2 j() {
        // Every field is copied, including empty and zero ones, so the message matches the builder
        // exactly.
        Profile2 result = new Profile2(this);
        result.name = name;
        result.source = source;
        result.target = target;
        result.width = width;
        result.height = height;
        result.tag = tag;
        result.timestamp = timestamp;
        n();
        return result;
    }

    @Override
    public final Object clone() {
        return (ProfileBuilder2) k();
    }

    @Override
    public final a_2 b(UnknownFieldSet unknownFields) {
        this.b = unknownFields;
        o();
        return this;
    }

    /**
     * Builds the message, throwing if it is not initialized.
     */
    @Override
    public final Profile2 c() {
        // The fresh message from j() has memoizedIsInitialized at -1, so Profile2.d() stores 1 and
        // returns true; the throw branch is not reached for it.
        Profile2 result = j();
        if (result.d()) {
            return result;
        } else {
            throw a_2.c(result);
        }
    }

    /**
     * Copies the non-empty and non-zero fields of the given message into this builder.
     */
    public final ProfileBuilder2 mergeFrom(Profile2 mergeFrom) {
        // The default instance holds only defaults, which the checks below would skip anyway, so
        // it returns at once without touching the unknown fields either.
        if (mergeFrom == Profile2.defaultInstance) {
            return this;
        }

        String group = mergeFrom.name;
        if (group == null) {
            group = ((ProtoBytes) (Object) group).d();
            mergeFrom.name = group;
        }
        // An empty string in the source message leaves the builder's value: a builder holding name
        // "a" merged with name "" keeps "a", while name "b" replaces it.
        if (!group.isEmpty()) {
            this.name = mergeFrom.name;
            o();
        }
        String gender = mergeFrom.source;
        if (gender == null) {
            gender = ((ProtoBytes) (Object) gender).d();
            mergeFrom.source = gender;
        }
        if (!gender.isEmpty()) {
            this.source = mergeFrom.source;
            o();
        }
        String phone = mergeFrom.target;
        if (phone == null) {
            phone = ((ProtoBytes) (Object) phone).d();
            mergeFrom.target = phone;
        }
        if (!phone.isEmpty()) {
            this.target = mergeFrom.target;
            o();
        }
        // Same rule for numbers: merging width 0 into a builder holding 300 keeps 300.
        if (mergeFrom.width != 0) {
            this.width = mergeFrom.width;
            o();
        }
        if (mergeFrom.height != 0) {
            this.height = mergeFrom.height;
            o();
        }
        String bucket = mergeFrom.tag;
        if (bucket == null) {
            bucket = ((ProtoBytes) (Object) bucket).d();
            mergeFrom.tag = bucket;
        }
        if (!bucket.isEmpty()) {
            this.tag = mergeFrom.tag;
            o();
        }
        if (mergeFrom.timestamp != 0L) {
            this.timestamp = mergeFrom.timestamp;
            o();
        }

        // The message's unknown fields are passed to c after the known fields, and o() follows
        // whether or not any field changed.
        ProfileBuilder2 unknownFieldsBuilder = (ProfileBuilder2) c(mergeFrom.c);
        o();
        return this;
    }

    @Override
    public final a_2 a(UnknownFieldSet value) {
        return (ProfileBuilder2) c(value);
    }

    @Override
    public final boolean d() {
        // Always true: the builder checks no required fields.
        return true;
    }

    /**
     * Parses a message from the input and merges it, or the part read before a
     * parse error, into this builder.
     */
    @Override
    public final ProfileBuilder2 a(CodedReader input, ExtensionRegistry exception) {
        Profile2 parsedMessage = null;
        try {
            // Keeps the catch clause below legal for the compiler.
            if (false) {
                throw (InvalidMessageException) null;
            }
            parsedMessage = (Profile2) Profile2.parser.a(input, exception);
        } catch (InvalidMessageException s) {
            parsedMessage = (Profile2) s.a;
            throw rethrow(s.a());
        } finally {
            // Runs after success and failure alike, so fields read before an error still land in
            // the builder.
            if (parsedMessage != null) {
                mergeFrom(parsedMessage);
            }
        }
        return this;
    }

    @Override
    public final z1 d(UnknownFieldSet value) {
        // Replaces the stored unknown-field set outright rather than merging, the same as
        // b(UnknownFieldSet).
        this.b = value;
        o();
        return this;
    }

    @Override
    public final a_2 a(FieldDescriptor value, Object value2) {
        // Looks up the accessor for the given field in the Profile2 table and forwards the value
        // with this builder as the target.
        FieldAccessorTable.a(Descriptors.profile2AccessorTable.a(Profile2.class, ProfileBuilder2.class), value).a(this, value2);
        return this;
    }

    @Override
    public final a_2 b(FieldDescriptor value, Object value2) {
        FieldAccessorTable.a(Descriptors.profile2AccessorTable.a(Profile2.class, ProfileBuilder2.class), value).b(this, value2);
        return this;
    }

    @Override
    public final a_2 a(c_2 other) {
        // A Profile2 goes through the typed merge with its empty and zero skipping; any other
        // message goes to super.a.
        if (other instanceof Profile2) {
            return mergeFrom((Profile2) other);
        } else {
            super.a(other);
            return this;
        }
    }

    @Override
    public final a_2 b(c_2 other) {
        // Same dispatch as a(c_2), including super.a for other message types.
        if (other instanceof Profile2) {
            return mergeFrom((Profile2) other);
        } else {
            super.a(other);
            return this;
        }
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public final Profile2 buildPartial() {
        return j();
    }
}
