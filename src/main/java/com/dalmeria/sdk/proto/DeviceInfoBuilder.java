/*
 * Collects AppStoreEvent values in a mutable builder. It holds thirteen int fields and three
 * String fields, and j() copies them one to one into a new AppStoreEvent. Values arrive through
 * mergeFrom, the field-descriptor setters or parsing from a CodedReader. Parsing goes through
 * AppStoreEvent.PARSER and then mergeFrom, and merges a partial message first when an
 * InvalidMessageException supplies one. Merging overwrites a field only when the source holds a
 * non-zero int or a non-empty string, so successive merges layer values without clearing any. i()
 * and c() build through j() and throw instead when the result's d() is false, while buildPartial
 * returns the result without that check.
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

public final class DeviceInfoBuilder extends z1 {
    /**
     * Strings start as "" and ints at 0. mergeFrom treats exactly these values as unset, so a
     * source field still holding them never overwrites what the builder already has.
     */
    public String host = "";
    public String path = "";
    public String token = "";
    public int width;
    public int flags;
    public int depth;
    public int offset;
    public int timeout;
    public int delay;
    public int level;
    public int retries;
    public int limit;
    public int mode;
    public int height;
    public int port;
    public int channel;

    public DeviceInfoBuilder() {
        super(null);
        // Reading the default instance makes sure the message class is initialized.
        AppStoreEvent defaultInstance = AppStoreEvent.DEFAULT_INSTANCE;
    }

    public final DeviceInfoBuilder mergeFrom(AppStoreEvent other) {
        // The comparison is by identity only. A separate AppStoreEvent whose fields are all zero
        // or empty still runs the whole body, including the c(other.c) step and the final o()
        // call.
        if (other == AppStoreEvent.DEFAULT_INSTANCE) return this;
        // Example: a builder with mode 5 merged with other.mode 0 keeps 5, while other.mode 7
        // replaces it with 7. Every int field below follows the same rule.
        int mode = other.mode;
        if (mode != 0) {
            this.mode = mode;
            o();
        }
        int flags = other.flags;
        if (flags != 0) {
            this.flags = flags;
            o();
        }
        int level = other.level;
        if (level != 0) {
            this.level = level;
            o();
        }
        // A ProtoBytes value is converted once and stored back into other, so other is changed. A null
        // string field throws NullPointerException, leaving the fields merged before it already
        // applied.
        Object hostObj = other.host;
        String host;
        if (hostObj instanceof String) {
            host = (String) hostObj;
        } else {
            host = ((ProtoBytes) hostObj).d();
            other.host = host;
        }
        if (!host.isEmpty()) {
            // By this point other.host holds the converted String, the same value as the local
            // host, so this path never stores a ProtoBytes in the builder.
            this.host = other.host;
            o();
        }
        int width = other.width;
        if (width != 0) {
            this.width = width;
            o();
        }
        int height = other.height;
        if (height != 0) {
            this.height = height;
            o();
        }
        int depth = other.depth;
        if (depth != 0) {
            this.depth = depth;
            o();
        }
        int offset = other.offset;
        if (offset != 0) {
            this.offset = offset;
            o();
        }
        int limit = other.limit;
        if (limit != 0) {
            this.limit = limit;
            o();
        }
        Object pathObj = other.path;
        String path;
        if (pathObj instanceof String) {
            path = (String) pathObj;
        } else {
            path = ((ProtoBytes) pathObj).d();
            other.path = path;
        }
        if (!path.isEmpty()) {
            this.path = other.path;
            o();
        }
        int retries = other.retries;
        if (retries != 0) {
            this.retries = retries;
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
            this.token = other.token;
            o();
        }
        int timeout = other.timeout;
        if (timeout != 0) {
            this.timeout = timeout;
            o();
        }
        int delay = other.delay;
        if (delay != 0) {
            this.delay = delay;
            o();
        }
        int port = other.port;
        if (port != 0) {
            this.port = port;
            o();
        }
        int channel = other.channel;
        if (channel != 0) {
            this.channel = channel;
            o();
        }
        // Runs only after all sixteen fields are handled, so an exception from an earlier string
        // conversion skips this step and the final o().
        DeviceInfoBuilder cast = (DeviceInfoBuilder) c(other.c);
        o();
        return this;
    }

    @Override
    public final a_2 a(UnknownFieldSet unknownFields) {
        return (DeviceInfoBuilder) c( unknownFields );
    }

    /**
     * Only an AppStoreEvent takes the field-by-field mergeFrom path. Any other message type is
     * handed to the superclass a(c_2).
     */
    @Override
    public final a_2 a(c_2 message) {
        if (message instanceof AppStoreEvent) {
            return mergeFrom( (AppStoreEvent) message );
        }
        super.a(message);
        return this;
    }

    /**
     * Looks the field up in the accessor table for AppStoreEvent and this builder, the same table
     * m() returns. It then passes this and value to the accessor's a. b(FieldDescriptor, Object)
     * differs only in calling the accessor's b.
     */
    @Override
    public final a_2 a(FieldDescriptor field, Object value) {
        com.dalmeria.sdk.proto2.FieldAccessorTable.a( Descriptors.appStoreEventAccessorTable.a(AppStoreEvent.class, DeviceInfoBuilder.class) , field ).a( this, value );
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
     * Same type dispatch as a(c_2), including the fallback to super.a for other message types.
     */
    @Override
    public final a_2 b(c_2 message) {
        if (message instanceof AppStoreEvent) {
            return mergeFrom( (AppStoreEvent) message );
        }
        super.a(message);
        return this;
    }

    @Override
    public final a_2 b(FieldDescriptor field, Object value) {
        com.dalmeria.sdk.proto2.FieldAccessorTable.a( Descriptors.appStoreEventAccessorTable.a(AppStoreEvent.class, DeviceInfoBuilder.class) , field ).b( this, value );
        return this;
    }

    /**
     * Fields already set in this builder survive a parse unless the parsed message carries
     * non-zero or non-empty values for them. The outer try also passes exceptions thrown by
     * mergeFrom through sneakyThrow unchanged.
     */
    @Override
    public final DeviceInfoBuilder a(CodedReader input, ExtensionRegistry extensionRegistry) {
        try {
            AppStoreEvent partial = null;
            AppStoreEvent event;
            try {
                try {
                    // Only an InvalidMessageException carries a partial message. Any other failure leaves partial null
                    // and the builder untouched.
                    event = (AppStoreEvent) AppStoreEvent.PARSER.a( input, extensionRegistry );
                } catch (InvalidMessageException e) {
                    partial = (AppStoreEvent) e.a;
                    throw e.a();
                }
            } catch (Throwable failure) {
                // Keep whatever was read before the failure, then rethrow.
                if (partial != null) {
                    this.mergeFrom(partial);
                }
                throw failure;
            }
            // Reached only when the parser returned normally. The same non-zero and non-empty
            // rules apply as for a direct merge.
            this.mergeFrom(event);
            return this;
        }
        catch (Throwable t) { throw sneakyThrow(t); }
    }

    /**
     * Returns true regardless of field values. i() and c() check d() on the built message instead.
     */
    @Override
    public final boolean d() {
        return true;
    }

    /**
     * Returns the same instance that mergeFrom short-circuits on.
     */
    @Override
    public final c_2 e() {
        return AppStoreEvent.DEFAULT_INSTANCE;
    }

    @Override
    public final MessageDescriptor g() {
        return Descriptors.appStoreEventDescriptor;
    }

    /**
     * j() has already run n() by the time d() is checked, so a failed check still leaves that step
     * done.
     */
    @Override
    public final c_2 i() {
        AppStoreEvent event = j();
        if (event.d()) {
            return event;
        }
        throw a_2.c( event );
    }

    @Override
    public final FieldAccessorTable m() {
        return Descriptors.appStoreEventAccessorTable.a(AppStoreEvent.class, DeviceInfoBuilder.class);
    }

    /**
     * Same steps as i(), differing only in the c2_2 return type.
     */
    @Override
    public final c2_2 c() {
        AppStoreEvent event = j();
        if (event.d()) {
            return event;
        }
        throw a_2.c( event );
    }

    /**
     * Copies all sixteen fields, sharing the builder's String references, in the same order
     * mergeFrom reads them. Adding a field means touching both methods.
     */
    @Override
    public final AppStoreEvent j() {
        AppStoreEvent event = new AppStoreEvent(this);
        event.mode = this.mode;
        event.flags = this.flags;
        event.level = this.level;
        event.host = this.host;
        event.width = this.width;
        event.height = this.height;
        event.depth = this.depth;
        event.offset = this.offset;
        event.limit = this.limit;
        event.path = this.path;
        event.retries = this.retries;
        event.token = this.token;
        event.timeout = this.timeout;
        event.delay = this.delay;
        event.port = this.port;
        event.channel = this.channel;
        n();
        return event;
    }

    @Override
    public final Object clone() {
        return (DeviceInfoBuilder) k();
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
        // The cast to T is erased at run time, so the original throwable, checked or not, leaves
        // unwrapped. The RuntimeException return type only lets callers write throw
        // sneakyThrow(t), which never completes normally.
        throw (T) thrown;
    }

    /**
     * Alias of mergeFrom with identical behaviour, including the DEFAULT_INSTANCE short-circuit.
     */
    public final DeviceInfoBuilder mergeFromMessage(AppStoreEvent other) {
        return mergeFrom(other);
    }

    /**
     * Skips the d() check that i() and c() apply, so an incomplete message is returned rather than
     * rejected.
     */
    public final AppStoreEvent buildPartial() {
        return j();
    }
}
