/*
 * Builds AdResponseEvent messages. Its public fields mirror the fifteen fields that j() copies
 * into a new AdResponseEvent, and mergeFrom copies the non-default ones in from an existing
 * message. c() and i() call j() and then check the result with d() before returning it.
 * a(CodedReader, ExtensionRegistry) parses with AdResponseEvent.PARSER and merges whatever was
 * read, even when parsing stops part way. The field-descriptor setters go through the same
 * accessor table that m() returns.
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

/**
 * Builder for {@link AdResponseEvent}.
 */
public final class LoadVastAdJob extends z1 {

    public int userId;

    public int build;

    public int channel;

    public int type;

    public int isWechat;

    public int intercepted;

    public int count;

    public int orderId;

    public int price;

    public int store;

    public int format;

    public int width;

    public String token = "";

    public String tag = "";

    public String leadSeat = "";

    public LoadVastAdJob() {
        super(null);
        AdResponseEvent defaultInstance =
                AdResponseEvent.DEFAULT_INSTANCE;
    }

    /**
     * Copies every non-default field of {@code other} into this builder.
     */
    public final LoadVastAdJob mergeFrom(AdResponseEvent other) {
        // Merging the shared default instance returns at once, before any field is touched or o()
        // is called.
        if (other == AdResponseEvent.DEFAULT_INSTANCE) {
            return this;
        }
        // Zero counts as unset: a zero in other never overwrites a value here, so with price 5
        // here and 0 in other, price stays 5.
        if (other.userId != 0) {
            this.userId = other.userId;
            o();
        }
        if (other.build != 0) {
            this.build = other.build;
            o();
        }
        String token = other.token;
        if (token == null) {
            token = ((ProtoBytes) (Object) token).d();
            other.token = token;
        }
        // Empty strings count as unset too, so a merge can never clear a non-empty token.
        if (!token.isEmpty()) {
            this.token = other.token;
            o();
        }
        if (other.channel != 0) {
            this.channel = other.channel;
            o();
        }
        if (other.type != 0) {
            this.type = other.type;
            o();
        }
        if (other.isWechat != 0) {
            this.isWechat = other.isWechat;
            o();
        }
        if (other.intercepted != 0) {
            this.intercepted = other.intercepted;
            o();
        }
        if (other.count != 0) {
            this.count = other.count;
            o();
        }
        if (other.orderId != 0) {
            this.orderId = other.orderId;
            o();
        }
        if (other.price != 0) {
            this.price = other.price;
            o();
        }
        if (other.store != 0) {
            this.store = other.store;
            o();
        }
        if (other.format != 0) {
            this.format = other.format;
            o();
        }
        if (other.width != 0) {
            this.width = other.width;
            o();
        }
        String tag = other.tag;
        if (tag == null) {
            tag = ((ProtoBytes) (Object) tag).d();
            other.tag = tag;
        }
        if (!tag.isEmpty()) {
            this.tag = other.tag;
            o();
        }
        String leadSeat = other.leadSeat;
        if (leadSeat == null) {
            leadSeat = ((ProtoBytes) (Object) leadSeat).d();
            other.leadSeat = leadSeat;
        }
        if (!leadSeat.isEmpty()) {
            this.leadSeat = other.leadSeat;
            o();
        }

        // After the fields, other.c goes to c(...), and o() runs once more even when no field was
        // copied.
        c(other.c);

        o();
        return this;
    }

    @Override
    public final a_2 a(UnknownFieldSet unknownFields) {
        return (LoadVastAdJob) c(unknownFields);
    }

    @Override
    public final a_2 a(c_2 other) {
        // An AdResponseEvent takes the field-by-field path of mergeFrom; any other message type
        // goes to the superclass's a(c_2).
        if (other instanceof AdResponseEvent) {
            return mergeFrom((AdResponseEvent) other);
        }
        super.a(other);
        return this;
    }

    @Override
    public final a_2 a(final FieldDescriptor field, Object value) {
        // Looks up the accessor for field in the AdResponseEvent/LoadVastAdJob table and passes
        // this builder and value to its a(...); the builder is returned for chaining.
        FieldAccessorTable.a(Descriptors.adResponseEventFieldAccessorTable.a(AdResponseEvent.class,
                LoadVastAdJob.class),
                field)
            .a(this, value);
        return this;
    }

    @Override
    public final a_2 b(UnknownFieldSet unknownFields) {
        // Assigns directly and replaces whatever was held, whereas a(UnknownFieldSet) hands the value to
        // c(...).
        this.b = unknownFields;
        o();
        return this;
    }

    @Override
    public final a_2 b(c_2 other) {
        if (other instanceof AdResponseEvent) {
            return mergeFrom((AdResponseEvent) other);
        }
        super.a(other);
        return this;
    }

    @Override
    public final a_2 b(final FieldDescriptor field, Object value) {
        // Same lookup as a(FieldDescriptor, Object), but calls the accessor's b(...) instead.
        FieldAccessorTable.a(Descriptors.adResponseEventFieldAccessorTable.a(AdResponseEvent.class, LoadVastAdJob.class), field)
            .b(this, value);
        return this;
    }

    @Override
    public final LoadVastAdJob a(final CodedReader input,
                                 final ExtensionRegistry extensionRegistry) {
        try {
            AdResponseEvent parsedMessage = null;
            try {
                if (false) {
                    throw (InvalidMessageException) null;
                }
                parsedMessage = (AdResponseEvent) AdResponseEvent.PARSER.a(input, extensionRegistry);
            } catch (InvalidMessageException e) {
                // keep whatever was parsed before the failure
                parsedMessage = (AdResponseEvent) e.a;
                // Before the thrown exception leaves this method, the finally block still merges
                // the partial message, so the builder keeps what was read.
                throw e.a();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        } catch (Throwable t) {
            // Any Throwable, checked or not, is rethrown unchanged through rethrowUnchecked, so
            // this method needs no throws clause.
            throw rethrowUnchecked(t);
        }
    }

    @Override
    public final c2_2 c() {
        // Builds first and validates afterwards: a message for which d() is false is not returned
        // but passed to a_2.c(...), and the result of that call is thrown.
        AdResponseEvent result = j();
        if (!result.d()) {
            throw a_2.c(result);
        }
        return result;
    }

    @Override
    public final Object clone() {
        return (LoadVastAdJob) k();
    }

    @Override
    public final z1 d(UnknownFieldSet unknownFields) {
        // Same direct replacement as b(UnknownFieldSet), declared to return z1.
        this.b = unknownFields;
        o();
        return this;
    }

    @Override
    public final boolean d() {
        // The builder always reports itself initialized; the check that can fail runs on the built
        // message in c() and i().
        return true;
    }

    @Override
    public final c_2 e() {
        return AdResponseEvent.DEFAULT_INSTANCE;
    }

    @Override
    public final MessageDescriptor g() {
        return Descriptors.adResponseEventDescriptor;
    }

    @Override
    public final c_2 i() {
        // Identical to c() apart from the declared return type.
        AdResponseEvent result = j();
        if (!result.d()) {
            throw a_2.c(result);
        }
        return result;
    }

    @Override
    public final FieldAccessorTable m() {
        return Descriptors.adResponseEventFieldAccessorTable.a(AdResponseEvent.class,
                LoadVastAdJob.class);
    }

    @Override
    public final AdResponseEvent j() {
        // The constructor receives the builder, and then each field is copied explicitly; the
        // strings are shared by reference, and because String is immutable, later builder changes
        // cannot alter them.
        AdResponseEvent result = new AdResponseEvent(this);
        result.userId = userId;
        result.build = build;
        result.token = token;
        result.channel = channel;
        result.type = type;
        result.isWechat = isWechat;
        result.intercepted = intercepted;
        result.count = count;
        result.orderId = orderId;
        result.price = price;
        result.store = store;
        result.format = format;
        result.width = width;
        result.tag = tag;
        result.leadSeat = leadSeat;
        n();
        return result;
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The unchecked cast to T lets the compiler accept throwing any Throwable without a throws
        // clause. The method never returns; its RuntimeException return type only lets callers
        // write throw rethrowUnchecked(t).
        throw (T) thrown;
    }

}
