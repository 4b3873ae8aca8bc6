/*
 * Immutable message with nine fields (two longs, four strings and three ints), plus unknown fields
 * in c. a(CodedWriter) writes each non-default field in field-number order and then the unknown
 * fields. b() computes and caches the matching byte size. equals and hashCode cover every field,
 * and hashCode caches its result in a. Builders come from f(), which starts empty for the shared
 * default instance and otherwise merges this message; parsing goes through the static
 * RequestParser.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.GeneratedMessage;
import com.dalmeria.sdk.proto2.WireFormat;
import com.dalmeria.sdk.proto2.a_2;
import com.dalmeria.sdk.proto2.c_2;
import com.dalmeria.sdk.proto2.ProtoBytes;
import com.dalmeria.sdk.proto2.CodedWriterImpl;
import com.dalmeria.sdk.proto2.ProtoWriteException;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.dalmeria.sdk.hash.FieldHash;

import java.nio.charset.Charset;

public final class RecordMessage extends GeneratedMessage {
    /**
     * Shared empty instance; f() checks against it by identity.
     */
    public static final RecordMessage defaultInstance = new RecordMessage();
    public long startTime;
    public volatile String name;
    public long endTime;
    public volatile String title;
    public volatile String source;
    public int width;
    public int height;
    public int depth;
    public volatile String label;
    /**
     * Caches d(): -1 means not yet computed, 1 true, 0 false.
     */
    public byte memoizedIsInitialized = -1;

    public static final RequestParser parser = new RequestParser();

    public RecordMessage() {
        // The no-argument constructor, used for defaultInstance, sets all four strings to empty
        // rather than null.
        name = "";
        title = "";
        source = "";
        label = "";
    }

    public RecordMessage(BodyBuilder builder) {
        super(builder);
    }

    @Override
    public final UnknownFieldSet a() {
        return this.c;
    }

    @Override
    public final void a(CodedWriter out) throws ProtoWriteException {
        long startTime = this.startTime;
        if (startTime != 0L) {
            CodedWriterImpl stream = (CodedWriterImpl) out;
            // Each numeric field passes its field number and 0 to stream.c, then its value to
            // stream.c for longs or stream.e for ints; a field equal to 0 is skipped entirely.
            stream.c(1, 0);
            stream.c(startTime);
        }
        // A string is passed to GeneratedMessage.a with its field number only when
        // GeneratedMessage.b returns false for it.
        if (!GeneratedMessage.b(this.name)) {
            GeneratedMessage.a(out, 2, this.name);
        }
        long endTime = this.endTime;
        if (endTime != 0L) {
            CodedWriterImpl stream = (CodedWriterImpl) out;
            stream.c(3, 0);
            stream.c(endTime);
        }
        if (!GeneratedMessage.b(this.title)) {
            GeneratedMessage.a(out, 4, this.title);
        }
        if (!GeneratedMessage.b(this.source)) {
            GeneratedMessage.a(out, 5, this.source);
        }
        int width = this.width;
        if (width != 0) {
            CodedWriterImpl stream = (CodedWriterImpl) out;
            stream.c(6, 0);
            stream.e(width);
        }
        int height = this.height;
        if (height != 0) {
            CodedWriterImpl stream = (CodedWriterImpl) out;
            stream.c(7, 0);
            stream.e(height);
        }
        int depth = this.depth;
        if (depth != 0) {
            CodedWriterImpl stream = (CodedWriterImpl) out;
            stream.c(8, 0);
            stream.e(depth);
        }
        if (!GeneratedMessage.b(this.label)) {
            GeneratedMessage.a(out, 9, this.label);
        }
        // Unknown fields in c are written after all nine known fields.
        this.c.a(out);
    }

    @Override
    public final int b() {
        // this.b caches the size; any value other than -1 is returned without recomputing, so the
        // fields are summed only once.
        int size = this.b;
        if (size != -1) {
            return size;
        }
        long startTime = this.startTime;
        int total;
        if (startTime != 0L) {
            // Each non-default field costs its tag bytes plus its value bytes. The sum here must
            // match what a(CodedWriter) writes.
            int tagSize = CodedWriter.b(1);
            total = CodedWriter.a(startTime) + tagSize;
        } else {
            total = 0;
        }
        if (!GeneratedMessage.b(this.name)) {
            total += GeneratedMessage.a(2, this.name);
        }
        long endTime = this.endTime;
        if (endTime != 0L) {
            int tagSize = CodedWriter.b(3);
            total += CodedWriter.a(endTime) + tagSize;
        }
        if (!GeneratedMessage.b(this.title)) {
            total += GeneratedMessage.a(4, this.title);
        }
        if (!GeneratedMessage.b(this.source)) {
            total += GeneratedMessage.a(5, this.source);
        }
        int width = this.width;
        if (width != 0) {
            total += CodedWriter.a(6, width);
        }
        int height = this.height;
        if (height != 0) {
            total += CodedWriter.a(7, height);
        }
        int depth = this.depth;
        if (depth != 0) {
            total += CodedWriter.a(8, depth);
        }
        int withLabel = !GeneratedMessage.b(this.label) ? total + GeneratedMessage.a(9, this.label) : total;
        // The total adds the unknown fields' size, c.b(), and is stored in this.b before being
        // returned.
        return this.b = this.c.b() + withLabel;
    }

    @Override
    public final boolean d() {
        // No field is checked here, so the first call stores 1 and returns true, and later calls
        // read the cache.
        byte by = this.memoizedIsInitialized;
        if (by == 1) {
            return true;
        }
        if (by == 0) {
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final c_2 e() {
        return defaultInstance;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof RecordMessage)) {
            // An object of another type is compared with the superclass's equals instead of
            // returning false outright.
            return super.equals(object);
        }
        RecordMessage other = (RecordMessage) object;
        // Fields are compared in field-number order, stopping at the first difference; the
        // unknown-field sets in c are compared last.
        if (this.startTime != other.startTime) {
            return false;
        }
        String name = this.name;
        if (name == null) {
            name = ((ProtoBytes) (Object) name).d();
            this.name = name;
        }
        String otherName = other.name;
        if (otherName == null) {
            otherName = ((ProtoBytes) (Object) otherName).d();
            other.name = otherName;
        }
        if (!name.equals(otherName)) {
            return false;
        }
        if (this.endTime != other.endTime) {
            return false;
        }
        String title = this.title;
        if (title == null) {
            title = ((ProtoBytes) (Object) title).d();
            this.title = title;
        }
        String otherTitle = other.title;
        if (otherTitle == null) {
            otherTitle = ((ProtoBytes) (Object) otherTitle).d();
            other.title = otherTitle;
        }
        if (!title.equals(otherTitle)) {
            return false;
        }
        String source = this.source;
        if (source == null) {
            source = ((ProtoBytes) (Object) source).d();
            this.source = source;
        }
        String otherSource = other.source;
        if (otherSource == null) {
            otherSource = ((ProtoBytes) (Object) otherSource).d();
            other.source = otherSource;
        }
        if (!source.equals(otherSource)) {
            return false;
        }
        if (this.width != other.width) {
            return false;
        }
        if (this.height != other.height) {
            return false;
        }
        if (this.depth != other.depth) {
            return false;
        }
        String label = this.label;
        if (label == null) {
            label = ((ProtoBytes) (Object) label).d();
            this.label = label;
        }
        String otherLabel = other.label;
        if (otherLabel == null) {
            otherLabel = ((ProtoBytes) (Object) otherLabel).d();
            other.label = otherLabel;
        }
        if (!label.equals(otherLabel)) {
            return false;
        }
        return this.c.equals(other.c);
    }

    @Override
    public final int hashCode() {
        // this.a caches the hash, with 0 meaning not yet computed, so a message whose hash works
        // out to 0 is recomputed on every call.
        int hash = this.a;
        if (hash != 0) {
            return hash;
        }
        // Each step hands FieldHash.mix the running hash, the next field's value, the constants 37
        // and 53 and a position number that rises by one per field.
        int descriptorHash = FieldHash.mix(Descriptors.recordDescriptor, 779, 37, 1, 53);
        long startTime = this.startTime;
        Charset charset = WireFormat.a;
        // Longs are folded to int by XOR of their high and low halves; for example, startTime
        // 0x100000001 gives 1 ^ 1 = 0.
        int startTimeHash = FieldHash.mix(descriptorHash, (int) (startTime ^ startTime >>> 32), 37, 2, 53);
        String name = this.name;
        if (name == null) {
            name = ((ProtoBytes) (Object) name).d();
            this.name = name;
        }
        int nameHash = FieldHash.mix(name, startTimeHash, 37, 3, 53);
        long endTime = this.endTime;
        int endTimeHash = FieldHash.mix(nameHash, (int) (endTime ^ endTime >>> 32), 37, 4, 53);
        String title = this.title;
        if (title == null) {
            title = ((ProtoBytes) (Object) title).d();
            this.title = title;
        }
        int titleHash = FieldHash.mix(title, endTimeHash, 37, 5, 53);
        String source = this.source;
        if (source == null) {
            source = ((ProtoBytes) (Object) source).d();
            this.source = source;
        }
        int depthHash = FieldHash.mix(FieldHash.mix(FieldHash.mix(FieldHash.mix(source,
                titleHash, 37, 6, 53), this.width, 37, 7, 53), this.height, 37, 8, 53), this.depth, 37, 9, 53);
        String label = this.label;
        if (label == null) {
            label = ((ProtoBytes) (Object) label).d();
            this.label = label;
        }
        // The label bypasses FieldHash: its hashCode is added to the running hash and the sum is
        // multiplied by 29, then the unknown fields' hash is added.
        int labelHash = (label.hashCode() + depthHash) * 29;
        return this.a = this.c.hashCode() + labelHash;
    }

    @Override
    public final a_2 i() {
        // Obtains a builder from the default instance, which takes the plain new BodyBuilder()
        // branch of f().
        return defaultInstance.f();
    }

    @Override
    public final FieldAccessorTable l() {
        return Descriptors.recordAccessorTable.a(RecordMessage.class, BodyBuilder.class);
    }

    @Override
    public final BodyBuilder f() {
        return this == defaultInstance ? new BodyBuilder() : new BodyBuilder().mergeFrom(this);
    }

    /**
     * DEFAULT_INSTANCE and PARSER are aliases of defaultInstance and parser, not separate objects.
     */
    public static final RecordMessage DEFAULT_INSTANCE = defaultInstance;

    public static final RequestParser PARSER = parser;

    @Override
    public final BodyBuilder toBuilder() {
        return f();
    }
}
