/*
 * Holds a message of five int fields and two strings, with its wire size, serialization, equality
 * and hash. b() and a(CodedWriter) walk the fields in the same order with the same skip rules.
 * Both the size and the hash are cached after they are first computed. RecordBuilder2 fills
 * instances through the builder constructor, and f() and i() create builders, giving the shared
 * defaultInstance an empty one.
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

public final class Record3 extends GeneratedMessage {
   /**
    * Created by the no-arg constructor, so every int is 0 and both strings are empty. f() and
    * RecordBuilder2.mergeFrom compare against this exact object.
    */
   public static final Record3 defaultInstance = new Record3();
   public static final Record3Parser parser = new Record3Parser();
   public int kind;
   public int level;
   public int rank;
   public int score;
   public int weight;
   public volatile String title;
   public volatile String label;
   /**
    * Starts at -1 in both constructors; d() replaces it on the first call and answers from the
    * stored value afterwards.
    */
   public byte memoizedIsInitialized;

   /**
    * Leaves title and label null; RecordBuilder2.j() assigns them right after this call.
    */
   public Record3(RecordBuilder2 builder) {
      super(builder);
      this.memoizedIsInitialized = -1;
   }

   public Record3() {
      this.memoizedIsInitialized = -1;
      this.title = "";
      this.label = "";
   }

   @Override
   public final UnknownFieldSet a() {
      return this.c;
   }

   @Override
   public final boolean d() {
      byte initialized = this.memoizedIsInitialized;
      if (initialized == 1) {
         return true;
      } else if (initialized == 0) {
         return false;
      } else {
         // This method only ever stores 1, so a message that starts at -1 reports true from its
         // first call on.
         this.memoizedIsInitialized = 1;
         return true;
      }
   }

   @Override
   public final int b() {
      int size = this.b;
      // A cached size other than -1 is returned without recounting; -1 marks it as not yet
      // computed.
      if (size != -1) {
         return size;
      } else {
         size = 0;
         // Zero ints add nothing. For example, with only kind set and both strings skipped, the
         // size is CodedWriter.a(1, kind) plus the unknown-field size.
         if (this.kind != 0) {
            size = 0 + CodedWriter.a(1, this.kind);
         }

         if (this.level != 0) {
            size += CodedWriter.a(2, this.level);
         }

         if (this.rank != 0) {
            size += CodedWriter.a(3, this.rank);
         }

         if (this.score != 0) {
            size += CodedWriter.a(4, this.score);
         }

         if (this.weight != 0) {
            size += CodedWriter.a(5, this.weight);
         }

         // These skip conditions must match the ones in a(CodedWriter), or the cached size will disagree
         // with the bytes written.
         if (!b(this.title)) {
            size += a(6, this.title);
         }

         if (!b(this.label)) {
            size += a(7, this.label);
         }

         // Unknown fields are counted last, matching a(CodedWriter), which writes them last.
         size += this.c.b();
         this.b = size;
         return size;
      }
   }

   @Override
   public final boolean equals(Object obj) {
      if (obj == this) {
         return true;
      } else if (!(obj instanceof Record3)) {
         // An object of another type gets the superclass equality rather than a plain false.
         return super.equals(obj);
      } else {
         Record3 other = (Record3)obj;
         // Ints are compared first, then the two strings, then the unknown fields; the method
         // returns false at the first difference.
         if (this.kind != other.kind) {
            return false;
         }

         if (this.level != other.level) {
            return false;
         }

         if (this.rank != other.rank) {
            return false;
         }

         if (this.score != other.score) {
            return false;
         }

         if (this.weight != other.weight) {
            return false;
         }

         String title = this.title;
         if (title == null) {
            title = ((ProtoBytes)(Object)title).d();
            this.title = title;
         }

         String otherTitle = other.title;
         if (otherTitle == null) {
            otherTitle = ((ProtoBytes)(Object)otherTitle).d();
            other.title = otherTitle;
         }

         if (!title.equals(otherTitle)) {
            return false;
         }

         String label = this.label;
         if (label == null) {
            label = ((ProtoBytes)(Object)label).d();
            this.label = label;
         }

         String otherLabel = other.label;
         if (otherLabel == null) {
            otherLabel = ((ProtoBytes)(Object)otherLabel).d();
            other.label = otherLabel;
         }

         if (!label.equals(otherLabel)) {
            return false;
         }

         return this.c.equals(other.c);
      }
   }

   @Override
   public final int hashCode() {
      int hash = this.a;
      // A cached 0 means not yet computed, so a hash that works out to exactly 0 is recomputed on
      // every call.
      if (hash != 0) {
         return hash;
      } else {
         // Folds the descriptor and each field with its field number into the hash.
         hash = FieldHash.mix(FieldHash.mix(FieldHash.mix(FieldHash.mix(FieldHash.mix(FieldHash.mix(Descriptors.record3Descriptor,
               779, 37, 1, 53), this.kind, 37, 2, 53), this.level, 37, 3, 53), this.rank, 37, 4, 53), this.score, 37, 5, 53), this.weight, 37, 6, 53);
         String title = this.title;
         if (title == null) {
            title = ((ProtoBytes)(Object)title).d();
            this.title = title;
         }

         hash = FieldHash.mix(title, hash, 37, 7, 53);
         String label = this.label;
         if (label == null) {
            label = ((ProtoBytes)(Object)label).d();
            this.label = label;
         }

         // label is folded in with its String hashCode and a multiply by 29, not through
         // FieldHash.mix.
         hash = (label.hashCode() + hash) * 29;
         // Unknown fields count last, as in equals, so two messages that differ only in unknown
         // fields can hash differently.
         hash = this.c.hashCode() + hash;
         this.a = hash;
         return hash;
      }
   }

   public static Record3Parser getParser() {
      return parser;
   }

   @Override
   public final c_2 e() {
      return defaultInstance;
   }

   @Override
   public final RecordBuilder2 f() {
      // The default instance gets a fresh builder directly; any other instance is copied into a
      // new builder through mergeFrom.
      return this == defaultInstance ? new RecordBuilder2() : (new RecordBuilder2()).mergeFrom(this);
   }

   @Override
   public final a_2 i() {
      // Starts from the default instance, so the returned builder holds only zeros and empty
      // strings.
      return defaultInstance.f();
   }

   @Override
   public final FieldAccessorTable l() {
      return Descriptors.record3FieldAccessorTable.a(Record3.class, RecordBuilder2.class);
   }

   @Override
   public final void a(CodedWriter output) throws ProtoWriteException {
      // Fields 1 to 5 are written only when nonzero and in field-number order, under the same
      // conditions b() uses to size them.
      if (this.kind != 0) {
         CodedWriterImpl stream = (CodedWriterImpl)output;
         stream.c(1, 0);
         stream.e(this.kind);
      }

      if (this.level != 0) {
         CodedWriterImpl stream = (CodedWriterImpl)output;
         stream.c(2, 0);
         stream.e(this.level);
      }

      if (this.rank != 0) {
         CodedWriterImpl stream = (CodedWriterImpl)output;
         stream.c(3, 0);
         stream.e(this.rank);
      }

      if (this.score != 0) {
         CodedWriterImpl stream = (CodedWriterImpl)output;
         stream.c(4, 0);
         stream.e(this.score);
      }

      if (this.weight != 0) {
         CodedWriterImpl stream = (CodedWriterImpl)output;
         stream.c(5, 0);
         stream.e(this.weight);
      }

      if (!b(this.title)) {
         a(output, 6, this.title);
      }

      if (!b(this.label)) {
         a(output, 7, this.label);
      }

      // Unknown fields go last, after field 7.
      this.c.a(output);
   }

    /**
     * A second name for defaultInstance; both refer to the same object.
     */
    public static final Record3 DEFAULT_INSTANCE = defaultInstance;

    public static Record3 parseFrom(byte[] data) throws java.io.IOException {
        // Delegates to parser.a(byte[]) and casts the result to Record3.
        return (Record3) parser.a(data);
    }
}
