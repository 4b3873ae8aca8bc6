package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.u_2;
import com.dalmeria.sdk.proto2.O1_2;
import com.dalmeria.sdk.proto2.GeneratedBuilder;
import com.dalmeria.sdk.proto2.o_2;
import com.dalmeria.sdk.proto2.ReportBase;
import com.dalmeria.sdk.proto2.K2;
import com.dalmeria.sdk.proto2.t_2;
import com.dalmeria.sdk.hash.FieldHash;

/**
 * Message with six fields numbered 1 to 6. A zero int or an empty attr_ is never written, so it
 * reads back as the default value.
 */
public final class ActionEvent extends ReportBase {
   public static final ActionEvent defaultInstance = new ActionEvent();
   public static final MetricsParser parser = new MetricsParser();
   public int type_;
   public int code_;
   public int count_;
   public int priority_;
   public int timestamp_;
   public volatile String attr_;
   /**
    * Caches isInitialized: -1 means not yet computed, 1 means true and 0 means false.
    */
   public byte memoizedIsInitialized;

   public ActionEvent(BidDetailBuilder builder) {
      super(builder);
      this.memoizedIsInitialized = -1;
   }

   public ActionEvent() {
      this.memoizedIsInitialized = -1;
      this.attr_ = "";
   }

   public static MetricsParser getParser() {
      return parser;
   }

   public final K2 getUnknownFields() {
      return this.unknownFields;
   }

   /**
    * Writes fields in field-number order, with attr_ (field 4) between count_ and priority_. Each
    * skip condition must match getSerializedSize, or the size will not match the written bytes.
    */
   public final void writeTo(u_2 output) throws t_2 {
      // Wire type 0 is varint, so field 1 gets the tag (1 << 3) | 0 = 8.
      if (this.type_ != 0) {
         ((u_2) output).writeTag(1, 0);
         ((u_2) output).writeInt32NoTag(this.type_);
      }

      if (this.code_ != 0) {
         ((u_2) output).writeTag(2, 0);
         ((u_2) output).writeInt32NoTag(this.code_);
      }

      if (this.count_ != 0) {
         ((u_2) output).writeTag(3, 0);
         ((u_2) output).writeInt32NoTag(this.count_);
      }

      if (!isDefaultString(this.attr_)) {
         ReportBase.writeString(output, 4, this.attr_);
      }

      if (this.priority_ != 0) {
         ((u_2) output).writeTag(5, 0);
         ((u_2) output).writeInt32NoTag(this.priority_);
      }

      if (this.timestamp_ != 0) {
         ((u_2) output).writeTag(6, 0);
         ((u_2) output).writeInt32NoTag(this.timestamp_);
      }

      // Unknown fields go last, so fields read but not understood survive a round trip.
      this.unknownFields.writeTo(output);
   }

   public final int getSerializedSize() {
      int size = this.memoizedSize;
      // memoizedSize of -1 means not yet computed. Once set it is never recomputed, so the fields
      // must not change after the first call.
      if (size != -1) {
         return size;
      } else {
         size = 0;
         if (this.type_ != 0) {
            size += u_2.computeInt32Size(1, this.type_);
         }

         if (this.code_ != 0) {
            size += u_2.computeInt32Size(2, this.code_);
         }

         if (this.count_ != 0) {
            size += u_2.computeInt32Size(3, this.count_);
         }

         if (!isDefaultString(this.attr_)) {
            size += ReportBase.computeStringSize(4, this.attr_);
         }

         if (this.priority_ != 0) {
            size += u_2.computeInt32Size(5, this.priority_);
         }

         if (this.timestamp_ != 0) {
            size += u_2.computeInt32Size(6, this.timestamp_);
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
         // A different message type is left to the base comparison.
         return super.equals(obj);
      } else {
         ActionEvent other = (ActionEvent)obj;
         if (this.type_ != other.type_) {
            return false;
         }
         if (this.code_ != other.code_) {
            return false;
         }
         if (this.count_ != other.count_) {
            return false;
         }
         // attr_ is compared with String.equals after the int fields, so an empty label equals an
         // empty label.
         String label = this.attr_;
         if (label == null) {
            label = ((o_2) (Object) label).toStringUtf8();
            this.attr_ = label;
         }
         String otherLabel = other.attr_;
         if (otherLabel == null) {
            otherLabel = ((o_2) (Object) otherLabel).toStringUtf8();
            other.attr_ = otherLabel;
         }
         if (!label.equals(otherLabel)) {
            return false;
         }
         if (this.priority_ != other.priority_) {
            return false;
         }
         if (this.timestamp_ != other.timestamp_) {
            return false;
         }
         return this.unknownFields.equals(other.unknownFields);
      }
   }

   /**
    * memoizedHashCode of 0 means not computed. A hash that happens to be 0 is recomputed on every
    * call.
    */
   public final int hashCode() {
      int hash = this.memoizedHashCode;
      if (hash != 0) {
         return hash;
      }
      // Each step folds one field in with its field number (1 to 4) and the multipliers 37 and 53,
      // so the result depends on field order.
      hash = FieldHash.mix(FieldHash.mix(FieldHash.mix(
            FieldHash.mix(Descriptors.actionEventDescriptor, 779, 37, 1, 53),
            this.type_, 37, 2, 53), this.code_, 37, 3, 53), this.count_, 37, 4, 53);
      String label = this.attr_;
      if (label == null) {
         label = ((o_2) (Object) label).toStringUtf8();
         this.attr_ = label;
      }
      // timestamp_ is added and multiplied by 29 directly rather than passed through combine.
      hash = (FieldHash.mix(FieldHash.mix(label, hash, 37, 5, 53), this.priority_, 37, 6, 53) + this.timestamp_) * 29;
      int result = this.unknownFields.hashCode() + hash;
      this.memoizedHashCode = result;
      return result;
   }

   /**
    * No required fields are checked, so the first call records 1 and returns true.
    */
   public final boolean isInitialized() {
      byte isInitialized = this.memoizedIsInitialized;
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

   /**
    * The default instance gets an empty builder, since merging it would change nothing.
    */
   public final GeneratedBuilder toBuilder() {
      return this == defaultInstance ? new BidDetailBuilder() : (new BidDetailBuilder()).mergeFrom(this);
   }

   public final GeneratedBuilder newBuilderForType() {
      return new BidDetailBuilder();
   }

   public final O1_2 internalGetFieldAccessorTable() {
      return Descriptors.actionEventAccessors.ensureFieldAccessorsInitialized(ActionEvent.class, BidDetailBuilder.class);
   }
}
