/*
 * Holds one event report of five int fields and a string label, with the protocol-buffer style
 * writing, sizing, equality and hashing for it. writeTo and getSerializedSize walk the same fields
 * under the same zero-or-empty skips. getSerializedSize and hashCode cache their result in a
 * base-class field on first call, and isInitialized caches its result in memoizedIsInitialized.
 * BidDetailBuilder creates instances, and toBuilder feeds one back into a new builder.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.GeneratedBuilder;
import com.dalmeria.sdk.proto2.ProtoBytes;
import com.dalmeria.sdk.proto2.ReportBase;
import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.ProtoWriteException;
import com.dalmeria.sdk.hash.FieldHash;

/**
 * Message with six fields numbered 1 to 6. A zero int or an empty label is never written, so it
 * reads back as the default value.
 */
public final class ActionEvent extends ReportBase {
   /**
    * Shared empty instance; toBuilder tests identity against it, so only this exact object gets a
    * builder without a merge.
    */
   public static final ActionEvent defaultInstance = new ActionEvent();
   public static final MetricsParser parser = new MetricsParser();
   public int type;
   public int code;
   public int count;
   public int priority;
   public int timestamp;
   /**
    * Declared volatile, so a value written by one thread is seen by others; the no-argument
    * constructor starts it as the empty string.
    */
   public volatile String label;
   /**
    * -1 means not yet checked, 1 means initialized and 0 means not; only isInitialized writes it.
    */
   public byte memoizedIsInitialized;

   public ActionEvent(BidDetailBuilder builder) {
      super(builder);
      this.memoizedIsInitialized = -1;
   }

   public ActionEvent() {
      this.memoizedIsInitialized = -1;
      this.label = "";
   }

   public static MetricsParser getParser() {
      return parser;
   }

   public final UnknownFieldSet getUnknownFields() {
      return this.unknownFields;
   }

   /**
    * Writes fields in field-number order, with label (field 4) between count and priority. Each
    * skip condition must match getSerializedSize, or the size will not match the written bytes.
    */
   public final void writeTo(CodedWriter output) throws ProtoWriteException {
      // A tag is field number << 3 | wire type, so writeTag(1, 0) gives key 8 for field 1 as a
      // varint; a type of 5 becomes key 8 followed by the varint 5.
      if (this.type != 0) {
         ((CodedWriter) output).writeTag(1, 0);
         ((CodedWriter) output).writeInt32NoTag(this.type);
      }

      if (this.code != 0) {
         ((CodedWriter) output).writeTag(2, 0);
         ((CodedWriter) output).writeInt32NoTag(this.code);
      }

      if (this.count != 0) {
         ((CodedWriter) output).writeTag(3, 0);
         ((CodedWriter) output).writeInt32NoTag(this.count);
      }

      if (!isDefaultString(this.label)) {
         ReportBase.writeString(output, 4, this.label);
      }

      if (this.priority != 0) {
         ((CodedWriter) output).writeTag(5, 0);
         ((CodedWriter) output).writeInt32NoTag(this.priority);
      }

      if (this.timestamp != 0) {
         ((CodedWriter) output).writeTag(6, 0);
         ((CodedWriter) output).writeInt32NoTag(this.timestamp);
      }

      // Unknown fields kept from parsing are written after every known field, and
      // getSerializedSize also adds their size last.
      this.unknownFields.writeTo(output);
   }

   public final int getSerializedSize() {
      // -1 marks a size not yet computed; once stored, the size is returned without looking at the
      // fields, so the public fields are expected to be set before the first call.
      int size = this.memoizedSize;
      if (size != -1) {
         return size;
      } else {
         size = 0;
         if (this.type != 0) {
            // Only non-default fields add to the size: a message whose fields are all zero or
            // empty and that has no unknown fields has size 0.
            size += CodedWriter.computeInt32Size(1, this.type);
         }

         if (this.code != 0) {
            size += CodedWriter.computeInt32Size(2, this.code);
         }

         if (this.count != 0) {
            size += CodedWriter.computeInt32Size(3, this.count);
         }

         if (!isDefaultString(this.label)) {
            size += ReportBase.computeStringSize(4, this.label);
         }

         if (this.priority != 0) {
            size += CodedWriter.computeInt32Size(5, this.priority);
         }

         if (this.timestamp != 0) {
            size += CodedWriter.computeInt32Size(6, this.timestamp);
         }

         size += this.unknownFields.getSerializedSize();
         this.memoizedSize = size;
         return size;
      }
   }

   public final boolean equals(Object obj) {
      if (obj == this) {
         return true;
      } else if (!(obj instanceof ActionEvent)) {
         // An object of another type is left to the base class to judge.
         return super.equals(obj);
      } else {
         ActionEvent other = (ActionEvent)obj;
         if (this.type != other.type) {
            return false;
         }
         if (this.code != other.code) {
            return false;
         }
         if (this.count != other.count) {
            return false;
         }
         // label is compared with String.equals after the int fields, so an empty label equals an
         // empty label.
         String label = this.label;
         if (label == null) {
            label = ((ProtoBytes) (Object) label).toStringUtf8();
            this.label = label;
         }
         String otherLabel = other.label;
         if (otherLabel == null) {
            otherLabel = ((ProtoBytes) (Object) otherLabel).toStringUtf8();
            other.label = otherLabel;
         }
         if (!label.equals(otherLabel)) {
            return false;
         }
         if (this.priority != other.priority) {
            return false;
         }
         if (this.timestamp != other.timestamp) {
            return false;
         }
         // Messages with equal known fields still differ when their preserved unknown fields
         // differ.
         return this.unknownFields.equals(other.unknownFields);
      }
   }

   public final int hashCode() {
      // 0 marks an uncomputed hash, so a message whose hash really comes out as 0 is recomputed on
      // every call.
      int hash = this.memoizedHashCode;
      if (hash != 0) {
         return hash;
      }
      // Seeds the hash from the message descriptor, then each nested FieldHash.mix call takes the
      // inner call's result; the order type, code, count is therefore part of the value.
      hash = FieldHash.mix(FieldHash.mix(FieldHash.mix(
            FieldHash.mix(Descriptors.actionEventDescriptor, 779, 37, 1, 53),
            this.type, 37, 2, 53), this.code, 37, 3, 53), this.count, 37, 4, 53);
      String label = this.label;
      if (label == null) {
         label = ((ProtoBytes) (Object) label).toStringUtf8();
         this.label = label;
      }
      // timestamp is added and multiplied by 29 directly rather than passed through combine.
      hash = (FieldHash.mix(FieldHash.mix(label, hash, 37, 5, 53), this.priority, 37, 6, 53) + this.timestamp) * 29;
      // Adding the unknown fields' hash keeps hashCode in step with equals, which also compares
      // them.
      int result = this.unknownFields.hashCode() + hash;
      this.memoizedHashCode = result;
      return result;
   }

   public final boolean isInitialized() {
      byte isInitialized = this.memoizedIsInitialized;
      // Always ends at true, because no field is required; the byte only spares the branch on
      // later calls.
      if (isInitialized == 1) {
         return true;
      } else if (isInitialized == 0) {
         return false;
      } else {
         isInitialized = 1;
         this.memoizedIsInitialized = (byte)isInitialized;
         return true;
      }
   }

   public final BaseResponse getDefaultInstanceForType() {
      return defaultInstance;
   }

   public final BidDetailBuilder toBuilder() {
      // The default instance holds only default values, so a merge from it would copy nothing.
      return this == defaultInstance ? new BidDetailBuilder() : (new BidDetailBuilder()).mergeFromMessage(this);
   }

   public final BidDetailBuilder newBuilderForType() {
      return new BidDetailBuilder();
   }

   public final FieldAccessorTable internalGetFieldAccessorTable() {
      // Returns the shared table after asking it to set up accessors for ActionEvent and
      // BidDetailBuilder.
      return Descriptors.actionEventAccessors.ensureFieldAccessorsInitialized(ActionEvent.class, BidDetailBuilder.class);
   }
}
