/*
 * Collects a name and a level and turns them into a TextEntry, where they become its text and
 * count fields. Values arrive by merging another TextEntry, by parsing a stream through
 * TextEntry.PARSER, or by reflective setField calls through the shared accessor table. build,
 * buildChecked and buildPartial each create a new TextEntry from the current fields and call
 * onBuilt; only buildPartial skips the isInitialized check.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.MessageDescriptor;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.FieldDescriptor;
import com.dalmeria.sdk.proto2.GeneratedBuilder;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.ProtoBytes;
import com.dalmeria.sdk.proto2.UnknownFieldSet;

public final class ConfigBuilder extends GeneratedBuilder {
    /**
     * Starts as the empty string rather than null, the same value an unset text merges as.
     */
    public String name = "";
    public int level;
    
    public ConfigBuilder() {
        super(null);
        // Touches the default instance so that TextEntry is initialized.
        TextEntry textEntry = TextEntry.DEFAULT_INSTANCE;
    }

    /**
     * An empty text or a zero count in the source leaves the builder's current value, so a
     * default-valued field never clears one already set. With name "a" and level 3, merging text
     * "" and count 7 gives name "a" and level 7.
     */
    public final ConfigBuilder mergeFrom(TextEntry aggTypePriceRtbResponse) {
        // The shared default holds only default values, so merging it would change nothing.
        if (aggTypePriceRtbResponse == TextEntry.DEFAULT_INSTANCE) {
            return this;
        }

        String text = aggTypePriceRtbResponse.text;
        if (text == null) {
            text = ((ProtoBytes) (Object) text).toStringUtf8();
            aggTypePriceRtbResponse.text = text;
        }
        if (!text.isEmpty()) {
            this.name = aggTypePriceRtbResponse.text;
            this.onChanged();
        }

        if (aggTypePriceRtbResponse.count != 0) {
            this.level = aggTypePriceRtbResponse.count;
            this.onChanged();
        }

        // The source's unknown fields are combined with this builder's set rather than put in its
        // place.
        this.mergeUnknownFieldsBase(aggTypePriceRtbResponse.c);
        this.onChanged();
        return this;
    }

    public final GeneratedBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
        return (ConfigBuilder)mergeUnknownFieldsBase(unknownFields);
    }

    public final GeneratedBuilder mergeFrom(BaseResponse message) {
        if (message instanceof TextEntry) {
            return this.mergeFrom((TextEntry)message);
        }
        super.mergeFrom(message);
        return this;
    }

    public final GeneratedBuilder mergeFromMessage(BaseResponse other) {
        if (other instanceof TextEntry) {
            return this.mergeFrom((TextEntry)other);
        }
        super.mergeFrom(other);
        return this;
    }

    public final GeneratedBuilder setField(FieldDescriptor field, Object value) {
        // Looks the field up in TextEntry's accessor table, set up for TextEntry and this builder
        // class, and sets the value on this builder.
        FieldAccessorTable.getAccessor(
           Descriptors.textEntryAccessors.ensureFieldAccessorsInitialized(TextEntry.class, ConfigBuilder.class), 
           field)
          .set(this, value);
        return this;
    }
    
    public final GeneratedBuilder addRepeatedField(FieldDescriptor field, Object value) {
        FieldAccessorTable.getAccessor(
           Descriptors.textEntryAccessors.ensureFieldAccessorsInitialized(TextEntry.class, ConfigBuilder.class), 
           field)
          .addRepeated(this, value);
        return this;
    }

    public final ConfigBuilder mergeFromStream(CodedReader input, ExtensionRegistry extensionRegistry) {
        try {
            TextEntry parsedMessage = null;
            TextEntry parsedMessage2;
            try {
                // Lets the compiler accept the catch clause below.
                if (false) {
                    throw (InvalidMessageException) null;
                }
                parsedMessage2 = (TextEntry)TextEntry.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidMessageException e) {
                // On a parse error the partly read message is kept and merged in the finally block
                // before the unwrapped cause is thrown, so fields read before the failure stay in
                // the builder.
                parsedMessage = (TextEntry)e.unfinishedMessage;
                throw e.unwrap();
            } finally {
                if (parsedMessage != null) {
                    this.mergeFrom(parsedMessage);
                }
            }
            // Reached only when parsing completed; parsedMessage is still null then, so the
            // finally block merged nothing and this is the only merge.
            this.mergeFrom(parsedMessage2);
            return this;
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions such as IOException leave this method without a
            // throws clause.
            throw rethrow(thrown);
        }
    }
    
    public final BaseResponse build() {
        // The builder is passed to the constructor first, and the message's fields are then set
        // one by one from name and level.
        TextEntry aggTypePriceRtbResponseReturn = new TextEntry(this);
        aggTypePriceRtbResponseReturn.text = this.name;
        aggTypePriceRtbResponseReturn.count = level;
        this.onBuilt();
        if (aggTypePriceRtbResponseReturn.isInitialized()) {
            return aggTypePriceRtbResponseReturn;
        }
        throw GeneratedBuilder.newUninitialized(aggTypePriceRtbResponseReturn);
    }

    public final Object clone() {
        return cloneBuilder();
    }

    public final GeneratedBuilder setUnknownFields(UnknownFieldSet unknownFields) {
        // Replaces the whole set, unlike mergeUnknownFields, which combines it with the existing
        // one.
        this.unknownFields = unknownFields;
        this.onChanged();
        return this;
    }

    public final GeneratedBuilder setUnknownFieldsInternal(UnknownFieldSet unknownFields) {
        this.unknownFields = unknownFields;
        this.onChanged();
        return this;
    }
    
    public final boolean isInitialized() {
        // No field is required, so any field state counts as complete.
        return true;
    }

    public final BaseResponse getDefaultInstanceForType() {
        return TextEntry.DEFAULT_INSTANCE;
    }
    
    public final BaseResponse buildChecked() {
        TextEntry aggTypePriceRtbResponseReturn = new TextEntry(this);
        aggTypePriceRtbResponseReturn.text = this.name;
        aggTypePriceRtbResponseReturn.count = level;
        this.onBuilt();
        if (aggTypePriceRtbResponseReturn.isInitialized()) {
            return aggTypePriceRtbResponseReturn;
        }
        throw GeneratedBuilder.newUninitialized(aggTypePriceRtbResponseReturn);
    }

    public final BaseResponse buildPartial() {
        TextEntry aggTypePriceRtbResponseReturn = new TextEntry(this);
        
        aggTypePriceRtbResponseReturn.text = this.name;
        aggTypePriceRtbResponseReturn.count = level;
        this.onBuilt();
        return aggTypePriceRtbResponseReturn;
    }

 
    public final MessageDescriptor getDescriptor() {
        return Descriptors.textEntryDescriptor;
    }

  
    public final FieldAccessorTable getFieldAccessorTable() {
        return Descriptors.textEntryAccessors.ensureFieldAccessorsInitialized(TextEntry.class, ConfigBuilder.class);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
}
