/*
 * Collects type, count and label and builds them into a RangeInfo, where they become its start,
 * end and label fields. Values come from merging another RangeInfo, from parsing a stream with
 * RangeInfo.PARSER, or from reflective setField and addRepeatedField calls through the shared
 * accessor table. Every build method makes a new RangeInfo from the current fields and calls
 * onBuilt; buildPartial alone returns it without the isInitialized check.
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
import com.dalmeria.sdk.proto2.UnknownFieldSet;

public final class ReportBuilder2 extends GeneratedBuilder {
    /**
     * type is copied to the message's start field and count to its end field; the names differ
     * between the two classes.
     */
    public int type;
    public int count;
    public String label = "";
    
    public ReportBuilder2() {
        super(null);
        // Touches the default instance so that RangeInfo is initialized.
        RangeInfo rangeInfo = RangeInfo.DEFAULT_INSTANCE;
    }

    /**
     * A zero start, a zero end or an empty label in the source keeps the builder's value. With
     * type 2 and count 9, merging start 5 and end 0 gives type 5 and count 9.
     */
    public final ReportBuilder2 mergeFrom(RangeInfo aggTypePriceRtbResponse) {
        // The shared default holds only default values, so merging it would change nothing.
        if (aggTypePriceRtbResponse == RangeInfo.DEFAULT_INSTANCE) {
            return this;
        }

        if (aggTypePriceRtbResponse.start != 0) {
            this.type = aggTypePriceRtbResponse.start;
            this.onChanged();
        }

        if (aggTypePriceRtbResponse.end != 0) {
            this.count = aggTypePriceRtbResponse.end;
            this.onChanged();
        }
        
        // The emptiness test goes through getLabel(), but the value copied is the raw label field.
        if (!aggTypePriceRtbResponse.getLabel().isEmpty()) {
            this.label = aggTypePriceRtbResponse.label;
            this.onChanged();
        }

        // The source's unknown fields are combined with this builder's set, not put in its place.
        this.mergeUnknownFieldsBase(aggTypePriceRtbResponse.c);
        this.onChanged();
        return this;
    }

    public final GeneratedBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
        return (ReportBuilder2)mergeUnknownFieldsBase(unknownFields);
    }

    /**
     * Messages of other types go to the base class's generic merge.
     */
    public final GeneratedBuilder mergeFrom(BaseResponse message) {
        if (message instanceof RangeInfo) {
            return this.mergeFrom((RangeInfo)message);
        }
        super.mergeFrom(message);
        return this;
    }

    public final GeneratedBuilder mergeFromMessage(BaseResponse other) {
        if (other instanceof RangeInfo) {
            return this.mergeFrom((RangeInfo)other);
        }
        super.mergeFrom(other);
        return this;
    }

    public final GeneratedBuilder setField(FieldDescriptor field, Object value) {
        // Looks the field up in RangeInfo's accessor table, set up for RangeInfo and this builder
        // class, and sets the value on this builder.
        FieldAccessorTable.getAccessor(
           Descriptors.rangeInfoAccessors.ensureFieldAccessorsInitialized(RangeInfo.class, ReportBuilder2.class), 
           field)
          .set(this, value);
        return this;
    }
    
    public final GeneratedBuilder addRepeatedField(FieldDescriptor field, Object value) {
        FieldAccessorTable.getAccessor(
           Descriptors.rangeInfoAccessors.ensureFieldAccessorsInitialized(RangeInfo.class, ReportBuilder2.class), 
           field)
          .addRepeated(this, value);
        return this;
    }
    
    public final ReportBuilder2 mergeFromStream(CodedReader input, ExtensionRegistry extensionRegistry) {
        try {
            RangeInfo parsedMessage = null;
            RangeInfo parsedMessage2;
            try {
                // Lets the compiler accept the catch clause below.
                if (false) {
                    throw (InvalidMessageException) null;
                }
                parsedMessage2 = (RangeInfo)RangeInfo.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidMessageException e) {
                // On a parse error the unfinished message is merged in the finally block before
                // the unwrapped cause is thrown, so fields read before the failure are kept.
                parsedMessage = (RangeInfo)e.unfinishedMessage;
                throw e.unwrap();
            } finally {
                if (parsedMessage != null) {
                    this.mergeFrom(parsedMessage);
                }
            }
            // Reached only after a complete parse; parsedMessage is null then, so this is the only
            // merge.
            this.mergeFrom(parsedMessage2);
            return this;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }   
    
    public final BaseResponse build() {
        // The builder is passed to the constructor, then start, end and label are copied from
        // type, count and label.
        RangeInfo aggTypePriceRtbResponseReturn = new RangeInfo(this);
        aggTypePriceRtbResponseReturn.start = this.type;
        aggTypePriceRtbResponseReturn.end = count;
        aggTypePriceRtbResponseReturn.label = label;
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
        return RangeInfo.DEFAULT_INSTANCE;
    }

    public final BaseResponse buildPartial() {
        RangeInfo aggTypePriceRtbResponseReturn = new RangeInfo(this);
        
        aggTypePriceRtbResponseReturn.start = this.type;
        aggTypePriceRtbResponseReturn.end = count;
        aggTypePriceRtbResponseReturn.label = label;
        this.onBuilt();
        return aggTypePriceRtbResponseReturn;
    }

    public final BaseResponse buildChecked() {
        RangeInfo aggTypePriceRtbResponseReturn = new RangeInfo(this);
        aggTypePriceRtbResponseReturn.start = this.type;
        aggTypePriceRtbResponseReturn.end = count;
        aggTypePriceRtbResponseReturn.label = label;
        this.onBuilt();
        if (aggTypePriceRtbResponseReturn.isInitialized()) {
            return aggTypePriceRtbResponseReturn;
        }
        throw GeneratedBuilder.newUninitialized(aggTypePriceRtbResponseReturn);
    }

    public final MessageDescriptor getDescriptor() {
        return Descriptors.rangeInfoDescriptor;
    }

  
    public final FieldAccessorTable getFieldAccessorTable() {
        return Descriptors.rangeInfoAccessors.ensureFieldAccessorsInitialized(RangeInfo.class, ReportBuilder2.class);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
}
