/*
 * Builds RecordInfo2 messages from seven fields that the builder stores under names different from
 * the message's own. mergeFrom and j() apply that mapping in opposite directions, so a merge
 * followed by j() puts each value back into its original message field, and the two methods must
 * be changed together. Values arrive through mergeFrom, the field-descriptor setters or parsing,
 * which merges any partial message from an InvalidMessageException before rethrowing. i() and c()
 * return the built record only when its d() is true.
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

public final class ProfileBuilder3 extends z1 {

    /**
     * pageSize holds RecordInfo2.versionCode, pageCount holds retryCount, pageIndex holds
     * timeoutMillis and totalCount holds maxSize. The builder's own retryCount holds priority, not
     * the message's retryCount.
     */
    public int pageSize;
    public int pageCount;
    public int pageIndex;
    public int totalCount;
    public int retryCount;
    /**
     * title holds RecordInfo2.name and label holds token. Both start as "", so an empty source
     * string never overwrites them.
     */
    public String title = "";
    public String label = "";

    public ProfileBuilder3() {
        super( null );
        // Reading the default instance makes sure the message class is initialized.
        RecordInfo2 defaultInstance = RecordInfo2.DEFAULT_INSTANCE;
    }

    public final ProfileBuilder3 mergeFrom(RecordInfo2 other) {
        // The comparison is by identity: any other all-default RecordInfo2 still reaches
        // c(other.c) and the final o() call.
        if (other == RecordInfo2.DEFAULT_INSTANCE) return this;
        // Example: other.versionCode 3 sets pageSize to 3, while other.versionCode 0 leaves
        // pageSize unchanged.
        int versionCode = other.versionCode;
        if (versionCode != 0) {
            this.pageSize = versionCode;
            o();
        }
        int retryCount = other.retryCount;
        if (retryCount != 0) {
            // The message's retryCount lands in pageCount. The builder's retryCount field is
            // filled from priority a few steps below.
            this.pageCount = retryCount;
            o();
        }
        int timeoutMillis = other.timeoutMillis;
        if (timeoutMillis != 0) {
            this.pageIndex = timeoutMillis;
            o();
        }
        int maxSize = other.maxSize;
        if (maxSize != 0) {
            this.totalCount = maxSize;
            o();
        }
        int priority = other.priority;
        if (priority != 0) {
            this.retryCount = priority;
            o();
        }
        // The string field holds either a String or a ProtoBytes. The converted String is written back
        // into other, so other is changed even when the name turns out empty. A null field throws
        // NullPointerException after the int fields are already applied.
        Object nameObj = other.name;
        String name;
        if (nameObj instanceof String) {
            name = (String) nameObj;
        } else {
            name = ((ProtoBytes) nameObj).d();
            other.name = name;
        }
        if (!name.isEmpty()) {
            // Stores the converted local String, so title never ends up holding a ProtoBytes.
            this.title = name;
            o();
        }
        Object tokenObj = other.token;
        String token;
        if (tokenObj instanceof String) {
            token = (String) tokenObj;
        } else {
            token = ((ProtoBytes) tokenObj).d();
            other.token = token;
        }
        if (!token.isEmpty()) {
            this.label = token;
            o();
        }
        // Runs only after both strings are handled, so a failure converting name or token stops
        // the merge before this step.
        ProfileBuilder3 cast = (ProfileBuilder3) c(other.c);
        o();
        return this;
    }

    @Override
    public final a_2 a(UnknownFieldSet unknownFields) {
        return (ProfileBuilder3) c( unknownFields );
    }

    /**
     * Only a RecordInfo2 is merged field by field. Other message types go to the superclass
     * a(c_2).
     */
    @Override
    public final a_2 a(c_2 message) {
        if (message instanceof RecordInfo2) {
            return mergeFrom( (RecordInfo2) message );
        }
        super.a(message);
        return this;
    }

    /**
     * Resolves the field through the same accessor table m() returns and applies value with the
     * accessor's a. b(FieldDescriptor, Object) does the same with the accessor's b.
     */
    @Override
    public final a_2 a(FieldDescriptor field, Object value) {
        com.dalmeria.sdk.proto2.FieldAccessorTable.a( Descriptors.recordInfo2AccessorTable.a(RecordInfo2.class, ProfileBuilder3.class) , field ).a( this, value );
        return this;
    }

    @Override
    public final a_2 b(UnknownFieldSet unknownFields) {
        // Replaces b outright, whereas a(UnknownFieldSet) goes through c.
        this.b = unknownFields;
        o();
        return this;
    }

    /**
     * Same dispatch as a(c_2), including the super.a fallback.
     */
    @Override
    public final a_2 b(c_2 message) {
        if (message instanceof RecordInfo2) {
            return mergeFrom( (RecordInfo2) message );
        }
        super.a(message);
        return this;
    }

    @Override
    public final a_2 b(FieldDescriptor field, Object value) {
        com.dalmeria.sdk.proto2.FieldAccessorTable.a( Descriptors.recordInfo2AccessorTable.a(RecordInfo2.class, ProfileBuilder3.class) , field ).b( this, value);
        return this;
    }

    /**
     * Builder fields keep their values unless the parsed record supplies non-zero or non-empty
     * replacements, following mergeFrom's mapping.
     */
    @Override
    public final ProfileBuilder3 a(CodedReader input, ExtensionRegistry extensionRegistry) {
        try {
            RecordInfo2 partial = null;
            RecordInfo2 parsed;
            try {
                try {
                    // Only an InvalidMessageException carries a partial message. Any other failure leaves partial
                    // null, so nothing is merged.
                    parsed = (RecordInfo2) RecordInfo2.PARSER.a( input, extensionRegistry );
                } catch (InvalidMessageException e) {
                    partial = (RecordInfo2) e.a;
                    throw e.a();
                }
            } catch (Throwable failure) {
                // Keep whatever was read before the failure, then rethrow.
                if (partial != null) {
                    this.mergeFrom(partial);
                }
                throw failure;
            }
            // Only reached after a normal return from the parser.
            this.mergeFrom(parsed);
            return this;
        }
        catch (Throwable t) { throw sneakyThrow(t); }
    }

    /**
     * Returns true regardless of field values. i() and c() check the built record's d() instead.
     */
    @Override
    public final boolean d() {
        return true;
    }

    @Override
    public final c_2 e() {
        return RecordInfo2.DEFAULT_INSTANCE;
    }

    @Override
    public final MessageDescriptor g() {
        return Descriptors.recordInfo2Descriptor;
    }

    /**
     * Builds through j(), which already ran n(), then returns the record only when its d() is
     * true; otherwise it throws a_2.c(record).
     */
    @Override
    public final c_2 i() {
        RecordInfo2 record = j();
        if (record.d()) {
            return record;
        }
        throw com.dalmeria.sdk.proto2.a_2.c( record );
    }

    @Override
    public final FieldAccessorTable m() {
        return Descriptors.recordInfo2AccessorTable.a(RecordInfo2.class, ProfileBuilder3.class);
    }

    /**
     * Same steps as i() with a c2_2 return type.
     */
    @Override
    public final c2_2 c() {
        RecordInfo2 record = j();
        if (record.d()) {
            return record;
        }
        throw com.dalmeria.sdk.proto2.a_2.c( record );
    }

    /**
     * Reverses mergeFrom's mapping field for field, for example pageSize back to versionCode and
     * retryCount back to priority.
     */
    @Override
    public final RecordInfo2 j() {
        RecordInfo2 a_Record = new RecordInfo2(this);
        a_Record.versionCode = this.pageSize;
        a_Record.retryCount = this.pageCount;
        a_Record.timeoutMillis = this.pageIndex;
        a_Record.maxSize = this.totalCount;
        a_Record.priority = this.retryCount;
        a_Record.name = this.title;
        a_Record.token = this.label;
        n();
        return a_Record;
    }

    @Override
    public final Object clone() {
        return (ProfileBuilder3) k();
    }

    /**
     * Identical to b(UnknownFieldSet) apart from the z1 return type.
     */
    @Override
    public final z1 d(UnknownFieldSet unknownFields) {
        this.b = unknownFields;
        o();
        return this;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast leaves the throwable unwrapped. The RuntimeException return type exists
        // only so callers can write throw sneakyThrow(t).
        throw (T) thrown;
    }

    /**
     * Alias of mergeFrom with identical behaviour.
     */
    public final ProfileBuilder3 mergeFromMessage(RecordInfo2 other) {
        return mergeFrom(other);
    }
}
