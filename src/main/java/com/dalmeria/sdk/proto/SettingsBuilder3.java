/*
 * Builds EventBatch messages from three scalar fields and seven nested messages, each stored under
 * a name different from the one EventBatch uses. mergeFrom copies non-empty strings and a non-zero
 * int directly. For each nested field that other reports through its has method, mergeFrom either
 * adopts other's message or, when the builder already holds one, merges old then new through that
 * type's own builder and stores a freshly built result. j() writes the builder's references
 * straight back into a new EventBatch. Parsing merges any partial message from an
 * InvalidMessageException before rethrowing.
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

public final class SettingsBuilder3 extends z1 {

    /**
     * name holds EventBatch.eventId, label holds sessionId and version holds sequence. The strings
     * start as "", so an empty source value never overwrites them.
     */
    public String name = "";
    public String label = "";
    public int version;
    /**
     * Nested fields start null, meaning nothing merged yet. EventBatch.metadata is kept in header,
     * header in footer, payload in body, context in meta, device in extra, session in config, and
     * extra in limits.
     */
    public Header header;
    public Vector2 footer;
    public QuadIntMessage body;
    public Context2 meta;
    public PackedIntMessage extra;
    public Config config;
    public TextEntry limits;

    public SettingsBuilder3() {
        super( null );
        // Reading the default instance makes sure the message class is initialized.
        EventBatch aEventBatch = EventBatch.DEFAULT_INSTANCE;
    }

    public final SettingsBuilder3 mergeFrom(EventBatch other) {
        // The comparison is by identity. Another EventBatch with only default values still runs
        // every step below.
        if (other == EventBatch.DEFAULT_INSTANCE) return this;
        // A ProtoBytes value is converted and cached back into other, so merging changes the source
        // message. A null field throws NullPointerException before any later field is merged.
        Object eventIdobj = other.eventId;
        String eventId;
        if (eventIdobj instanceof String) {
            eventId = (String) eventIdobj;
        } else {
            eventId = ((ProtoBytes) eventIdobj).d();
            other.eventId = eventId;
        }
        if (!eventId.isEmpty()) {
            this.name = other.eventId;
            o();
        }
        Object sessionIdObj = other.sessionId;
        String sessionId;
        if (sessionIdObj instanceof String) {
            sessionId = (String) sessionIdObj;
        } else {
            sessionId = ((ProtoBytes) sessionIdObj).d();
            other.sessionId = sessionId;
        }
        if (!sessionId.isEmpty()) {
            this.label = other.sessionId;
            o();
        }
        // Example: other.sequence 4 sets version to 4, while 0 leaves version as it was.
        int sequence = other.sequence;
        if (sequence != 0) {
            this.version = sequence;
            o();
        }
        // When hasMetadata() is true but other.metadata is null, the default Header is merged in
        // its place, so the builder's header is never set to null here.
        if (other.hasMetadata()) {
            Header newValue = other.metadata;
            if (newValue == null) {
                newValue = Header.DEFAULT_INSTANCE;
            }
            Header oldValue = this.header;
            Header headerResult;
            // With no Header held yet, the incoming object is stored as is and shared with other.
            // Otherwise HeaderBuilder3 merges the held value first and the new one second, so
            // other's values are applied last.
            if (oldValue != null) {
                Header.DEFAULT_INSTANCE.getClass();
                HeaderBuilder3 hs = new HeaderBuilder3().mergeFrom(oldValue).mergeFrom(newValue);
                headerResult = new Header( hs );
                // The three fields are copied from hs by hand after construction, and n() runs on
                // hs only once they are copied.
                headerResult.refreshInterval = hs.refreshInterval;
                headerResult.maxRetries = hs.maxRetries;
                headerResult.retryDelay = hs.retryDelay;
                hs.n();
            } else {
                headerResult = newValue;
            }
            this.header = headerResult;
            o();
        }
        // EventBatch.header is a Vector2 and lands in footer. The header field here holds metadata
        // instead.
        if (other.hasHeader()) {
            Vector2 newValue = other.header;
            if (newValue == null) {
                newValue = Vector2.defaultInstance;
            }
            Vector2 oldValue = this.footer;
            Vector2 vector2Result;
            if (oldValue != null) {
                Vector2.defaultInstance.getClass();
                PairMessageBuilder pmb = new PairMessageBuilder().mergePairMessage(oldValue).mergePairMessage(newValue);
                vector2Result = new Vector2( pmb );
                // PairMessageBuilder's first and second become the Vector2's width and height.
                vector2Result.width = pmb.first;
                vector2Result.height = pmb.second;
                pmb.n();
            } else {
                vector2Result = newValue;
            }
            this.footer = vector2Result;
            o();
        }
        // payload follows the same adopt-or-merge pattern, with BodyBuilder2 supplying the four
        // values.
        if (other.hasPayload()) {
            QuadIntMessage newValue = other.payload;
            if (newValue == null) {
                newValue = QuadIntMessage.DEFAULT_INSTANCE;
            }
            QuadIntMessage oldValue = this.body;
            QuadIntMessage quadIntMessageResult;
            if (oldValue != null) {
                QuadIntMessage.DEFAULT_INSTANCE.getClass();
                BodyBuilder2 b2 = new BodyBuilder2().mergeFrom(oldValue).mergeFrom(newValue);
                quadIntMessageResult = new QuadIntMessage( b2 );
                quadIntMessageResult.firstValue = b2.firstValue;
                quadIntMessageResult.secondValue = b2.secondValue;
                quadIntMessageResult.thirdValue = b2.thirdValue;
                quadIntMessageResult.fourthValue = b2.fourthValue;
                b2.n();
            } else {
                quadIntMessageResult = newValue;
            }
            this.body = quadIntMessageResult;
            o();
        }
        if (other.hasContext()) {
            Context2 newValue = other.context;
            if (newValue == null) {
                newValue = Context2.defaultInstance;
            }
            Context2 oldValue = this.meta;
            Context2 context2Result;
            if (oldValue != null) {
                Context2.defaultInstance.getClass();
                SizeBuilder sb = new SizeBuilder().mergeFrom(oldValue).mergeFrom(newValue);
                context2Result = new Context2( sb );
                // SizeBuilder's width and height map to Context2's x and y.
                context2Result.x = sb.width;
                context2Result.y = sb.height;
                sb.n();
            } else {
                context2Result = newValue;
            }
            this.meta = context2Result;
            o();
        }
        // EventBatch.device is a PackedIntMessage kept in this builder's extra field.
        if (other.hasDevice()) {
            PackedIntMessage newValue = other.device;
            if (newValue == null) {
                newValue = PackedIntMessage.DEFAULT_INSTANCE;
            }
            PackedIntMessage oldValue = this.extra;
            PackedIntMessage packedIntMessageResult;
            if (oldValue != null) {
                PackedIntMessage.DEFAULT_INSTANCE.getClass();
                // Unlike the other nested fields, this result is finished through the builder's
                // own j() rather than by copying fields by hand.
                packedIntMessageResult = new PageBatchBuilder().mergeFrom(oldValue).mergeFrom(newValue).j();
            } else {
                packedIntMessageResult = newValue;
            }
            this.extra = packedIntMessageResult;
            o();
        }
        if (other.hasSession()) {
            Config newValue = other.session;
            if (newValue == null) {
                newValue = Config.DEFAULT_INSTANCE;
            }
            Config oldValue = this.config;
            Config configResult;
            // RectBuilder's left, top, right and bottom are copied into the new Config one for
            // one.
            if (oldValue != null) {
                Config.DEFAULT_INSTANCE.getClass();
                RectBuilder rb = new RectBuilder().mergeFrom(oldValue).mergeFrom(newValue);
                configResult = new Config( rb );
                configResult.left = rb.left;
                configResult.top = rb.top;
                configResult.right = rb.right;
                configResult.bottom = rb.bottom;
                rb.n();
            } else {
                configResult = newValue;
            }
            this.config = configResult;
            o();
        }

        // EventBatch.extra is a TextEntry stored in limits, not in this builder's extra field.
        if (other.hasExtra()) {
            TextEntry newValue = other.extra;
            if (newValue == null) {
                newValue = TextEntry.DEFAULT_INSTANCE;
            }
            TextEntry oldValue = this.limits;
            TextEntry textEntryResult;
            if (oldValue != null) {
                TextEntry.DEFAULT_INSTANCE.getClass();
                ConfigBuilder cfgB = new ConfigBuilder().mergeFrom(oldValue).mergeFrom(newValue);
                textEntryResult = new TextEntry( cfgB );
                // ConfigBuilder's name and level become the TextEntry's text and count.
                textEntryResult.text = cfgB.name;
                textEntryResult.count = cfgB.level;
                cfgB.n();
            } else {
                textEntryResult = newValue;
            }
            this.limits = textEntryResult;
            o();
        }
        // Runs last, after every nested field, so an exception from a string conversion or a
        // nested merge above skips it and the final o().
        SettingsBuilder3 cast = (SettingsBuilder3) c(other.c);
        o();
        return this;
    }

    @Override
    public final a_2 a(UnknownFieldSet unknownFields) {
        return (SettingsBuilder3) c( unknownFields );
    }

    /**
     * Only an EventBatch goes through the field-by-field mergeFrom. Other message types are passed
     * to super.a.
     */
    @Override
    public final a_2 a(c_2 message) {
        if (message instanceof EventBatch) {
            return mergeFrom( (EventBatch) message );
        }
        super.a(message);
        return this;
    }

    /**
     * Resolves the field in the same accessor table m() returns and applies value through the
     * accessor's a. b(FieldDescriptor, Object) uses the accessor's b instead.
     */
    @Override
    public final a_2 a(FieldDescriptor field, Object value) {
        FieldAccessorTable.a( Descriptors.eventBatchAccessorTable.a(EventBatch.class, SettingsBuilder3.class) , field ).a( this, value );
        return this;
    }

    @Override
    public final a_2 b(UnknownFieldSet unknownFields) {
        // Replaces b outright, whereas a(UnknownFieldSet) goes through c.
        this.b = unknownFields;
        o();
        return this;
    }

    @Override
    public final a_2 b(c_2 message) {
        if (message instanceof EventBatch) {
            return mergeFrom( (EventBatch) message );
        }
        super.a(message);
        return this;
    }

    @Override
    public final a_2 b(FieldDescriptor field, Object value) {
        FieldAccessorTable.a( Descriptors.eventBatchAccessorTable.a(EventBatch.class, SettingsBuilder3.class) , field ).b( this, value );
        return this;
    }

    /**
     * Fields already held, including nested messages, survive unless the parsed batch supplies
     * replacements under mergeFrom's rules.
     */
    @Override
    public final SettingsBuilder3 a(CodedReader input, ExtensionRegistry extensionRegistry) {
        try {
            EventBatch partial = null;
            EventBatch eventBatch;
            try {
                try {
                    // Only an InvalidMessageException carries a partial message. Any other failure leaves partial
                    // null, so nothing is merged before the rethrow.
                    if (false) {
                        throw (InvalidMessageException) null;
                    }
                    eventBatch = (EventBatch) EventBatch.PARSER.a( input, extensionRegistry );
                } catch (InvalidMessageException e) {
                    partial = (EventBatch) e.a;
                    throw e.a();
                }
            } catch (Throwable failure) {
                // Keep whatever was read before the failure, then rethrow.
                if (partial != null) {
                    this.mergeFrom(partial);
                }
                throw failure;
            }
            // Only reached after the parser returns normally.
            this.mergeFrom(eventBatch);
            return this;
        }
        catch (Throwable t) { throw sneakyThrow(t); }
    }

    /**
     * Returns true regardless of field values. i() and c() check the built batch's d() instead.
     */
    @Override
    public final boolean d() {
        return true;
    }

    @Override
    public final c_2 e() {
        return EventBatch.DEFAULT_INSTANCE;
    }

    @Override
    public final MessageDescriptor g() {
        return Descriptors.eventBatchDescriptor;
    }

    /**
     * Builds through j(), which already ran n(), and returns the batch only when its d() is true;
     * otherwise it throws a_2.c(eventBatch). c() repeats this with a c2_2 return type.
     */
    @Override
    public final c_2 i() {
        EventBatch eventBatch = j();
        if (eventBatch.d()) {
            return eventBatch;
        }
        throw a_2.c( eventBatch );
    }

    @Override
    public final FieldAccessorTable m() {
        return Descriptors.eventBatchAccessorTable.a(EventBatch.class, SettingsBuilder3.class);
    }

    @Override
    public final c2_2 c() {
        EventBatch eventBatch = j();
        if (eventBatch.d()) {
            return eventBatch;
        }
        throw a_2.c( eventBatch );
    }

    /**
     * Stores the builder's nested message references directly, so the new EventBatch shares them
     * with this builder until a later merge assigns a different object.
     */
    @Override
    public final EventBatch j() {
        EventBatch aEventBatch = new EventBatch( this );
        aEventBatch.eventId = this.name;
        aEventBatch.sessionId = this.label;
        aEventBatch.sequence = this.version;
        aEventBatch.metadata = this.header;
        aEventBatch.header = this.footer;
        aEventBatch.payload = this.body;
        aEventBatch.context = this.meta;
        aEventBatch.device = this.extra;
        aEventBatch.session = this.config;
        aEventBatch.extra = this.limits;
        n();
        return aEventBatch;
    }

    @Override
    public final Object clone() {
        return (SettingsBuilder3) k();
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
        // The erased cast leaves checked and unchecked throwables unwrapped. The RuntimeException
        // return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
