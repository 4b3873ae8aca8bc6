/*
 * Holds a five-field message, writes it with a(CodedWriter) and sizes it with b(), which caches
 * its result in the inherited b field. equals and hashCode cover the four ints, name_ and the
 * unknown fields in c. The hash is cached in the inherited a field, where 0 means not yet
 * computed. f() turns an instance into an Initializer builder, and PARSER backs parseFrom(byte[]).
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.GeneratedMessage;
import com.dalmeria.sdk.proto2.a_2;
import com.dalmeria.sdk.proto2.c_2;
import com.dalmeria.sdk.proto2.ProtoBytes;
import com.dalmeria.sdk.proto2.CodedWriterImpl;
import com.dalmeria.sdk.proto2.ProtoWriteException;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.dalmeria.sdk.hash.FieldHash;

/**
 * Four int fields are written as varints 1 to 4 and name_ as string field 5. Zero ints and a name
 * for which GeneratedMessage.b holds are left out, both when writing and when sizing.
 */
public final class DeviceInfo extends GeneratedMessage {
    /**
     * Shared empty instance made in the static block; f() gives it an empty Initializer, and i()
     * builds from it.
     */
    public static final DeviceInfo DEFAULT_INSTANCE;
    public static final ItemParser PARSER;
    public int width_;
    public int height_;
    public int depth_;
    public int flags_;
    public volatile String name_;
    /**
     * -1 means unknown, 0 false and 1 true; d() only ever stores 1.
     */
    public byte memoizedIsInitialized;

    /**
     * Sets no field values here, so name_ starts as null rather than empty.
     */
    public DeviceInfo(final Initializer builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
    }

    public DeviceInfo() {
        this.memoizedIsInitialized = -1;
        this.name_ = "";
    }

    public static ItemParser getParser() {
        return DeviceInfo.PARSER;
    }

    @Override
    public final UnknownFieldSet a() {
        return this.c;
    }

    @Override
    public final void a(final CodedWriter output) throws ProtoWriteException {
        // Each non-zero int is written as a tag for its field with type 0, then e(value), in field
        // order 1 to 4. Unknown fields come last.
        final int width_ = this.width_;
        if (width_ != 0) {
            final CodedWriterImpl encoder = (CodedWriterImpl) output;
            encoder.c(1, 0);
            encoder.e(width_);
        }
        final int height_ = this.height_;
        if (height_ != 0) {
            final CodedWriterImpl encoder = (CodedWriterImpl) output;
            encoder.c(2, 0);
            encoder.e(height_);
        }
        final int depth_ = this.depth_;
        if (depth_ != 0) {
            final CodedWriterImpl encoder = (CodedWriterImpl) output;
            encoder.c(3, 0);
            encoder.e(depth_);
        }
        final int flags_ = this.flags_;
        if (flags_ != 0) {
            final CodedWriterImpl encoder = (CodedWriterImpl) output;
            encoder.c(4, 0);
            encoder.e(flags_);
        }
        // b() uses the same GeneratedMessage.b test on name_, so the size and the output agree on whether
        // field 5 is present.
        if (!GeneratedMessage.b(this.name_)) {
            GeneratedMessage.a(output, 5, this.name_);
        }
        this.c.a(output);
    }

    @Override
    public final int b() {
        // A cached size other than -1 is returned at once, so field changes after the first call
        // are not reflected.
        final int b = this.b;
        if (b != -1) {
            return b;
        }
        final int width_ = this.width_;
        int size;
        if (width_ != 0) {
            // Each present int adds CodedWriter.a(field, value); the same non-zero tests as
            // a(output) keep size and output in step.
            size = CodedWriter.a(1, width_);
        } else {
            size = 0;
        }
        final int height_ = this.height_;
        if (height_ != 0) {
            size += CodedWriter.a(2, height_);
        }
        final int depth_ = this.depth_;
        if (depth_ != 0) {
            size += CodedWriter.a(3, depth_);
        }
        final int flags_ = this.flags_;
        if (flags_ != 0) {
            size += CodedWriter.a(4, flags_);
        }
        final int total = !GeneratedMessage.b(this.name_) ? size + GeneratedMessage.a(5, this.name_) : size;
        // The unknown-field size is added last, and the total is cached.
        return this.b = this.c.b() + total;
    }

    @Override
    public final boolean d() {
        final byte memoizedIsInitialized = this.memoizedIsInitialized;
        if (memoizedIsInitialized == 1) {
            return true;
        }
        if (memoizedIsInitialized == 0) {
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final FieldAccessorTable l() {
        return Descriptors.DEVICE_INFO_TABLE.a(DeviceInfo.class, Initializer.class);
    }

    @Override
    public final Initializer f() {
        // The default instance gets an empty Initializer; any other instance is merged into a new
        // one.
        if (this == DeviceInfo.DEFAULT_INSTANCE) {
            return new Initializer();
        } else {
            return new Initializer().mergeFrom(this);
        }
    }

    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof DeviceInfo)) {
            // Objects that are not DeviceInfo fall back to GeneratedMessage.equals.
            return super.equals(o);
        } else {
            final DeviceInfo deviceInfo = (DeviceInfo) o;
            // The ints are compared first, so the string and unknown-field checks run only when
            // all four match.
            if (this.width_ != deviceInfo.width_ || this.height_ != deviceInfo.height_ || this.depth_ != deviceInfo.depth_ || this.flags_ != deviceInfo.flags_) {
                return false;
            }
            String name = this.name_;
            if (name == null) {
                name = ((ProtoBytes) (Object) name).d();
                this.name_ = name;
            }
            String otherName = deviceInfo.name_;
            if (otherName == null) {
                otherName = ((ProtoBytes) (Object) otherName).d();
                deviceInfo.name_ = otherName;
            }
            return name.equals(otherName) && this.c.equals(deviceInfo.c);
        }
    }

    @Override
    public final int hashCode() {
        // 0 means not cached, so a hash that works out to 0 is recomputed on every call.
        final int a = this.a;
        if (a != 0) {
            return a;
        } else {
            // Starting from the descriptor, each FieldHash.mix step folds in the next int. The
            // name hash is then added and multiplied by 29, and the unknown-field hash is added
            // before caching in a.
            final int withFlags = FieldHash.mix(FieldHash.mix(FieldHash.mix(FieldHash.mix(FieldHash.mix(Descriptors.DEVICE_INFO_DESCRIPTOR,
                    779, 37, 1, 53), this.width_, 37, 2, 53), this.height_, 37, 3, 53), this.depth_, 37, 4, 53), this.flags_, 37, 5, 53);
            String name = this.name_;
            if (name == null) {
                name = ((ProtoBytes) (Object) name).d();
                this.name_ = name;
            }
            final int withName = (name.hashCode() + withFlags) * 29;
            return this.a = this.c.hashCode() + withName;
        }
    }

    @Override
    public final a_2 i() {
        // Returns the builder f() gives for the default instance, which is an empty Initializer.
        return DeviceInfo.DEFAULT_INSTANCE.f();
    }

    @Override
    public final c_2 e() {
        return DeviceInfo.DEFAULT_INSTANCE;
    }

    static {
        DEFAULT_INSTANCE = new DeviceInfo();
        PARSER = new ItemParser();
    }

    /**
     * Parses through PARSER.a(byte[]) and casts the result to DeviceInfo.
     */
    public static DeviceInfo parseFrom(byte[] data) throws java.io.IOException {
        return (DeviceInfo) PARSER.a(data);
    }
}
