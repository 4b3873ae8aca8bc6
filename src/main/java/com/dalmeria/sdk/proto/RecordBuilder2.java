/*
 * Builds Record3 messages. Its seven fields, named like Record3's with a trailing underscore, are
 * filled in one of three ways: by parsing through Record3.parser, by merging another Record3, or
 * by descriptor through the record3 accessor table. j() copies them one to one into a new Record3.
 * mergeFrom copies only nonzero numbers and non-empty strings, so neither a merge nor a parse can
 * reset a value that is already set. c() and i() add a d() check on the built message.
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

public final class RecordBuilder2 extends z1 {
   /**
    * Each field maps to the Record3 field of the same name without the underscore, in both
    * mergeFrom and j(); the two mappings must stay in step.
    */
   public int kind_;
   public int level_;
   public int rank_;
   public int score_;
   public int weight_;
   public String title_ = "";
   public String label_ = "";

   public RecordBuilder2() {
      super(null);
   }

   @Override
   public final FieldAccessorTable m() {
      return Descriptors.record3FieldAccessorTable.a(Record3.class, RecordBuilder2.class);
   }

   @Override
   public final boolean d() {
      // Always true; the only readiness check is the one on the built Record3 in c() and i().
      return true;
   }

   @Override
   public final RecordBuilder2 a(CodedReader input, ExtensionRegistry extensionRegistry) {
      try {
         // Declared outside the try so the finally block can merge a full or partial message
         // before the method returns or rethrows.
         Record3 parsed = null;

         try {
            parsed = (Record3)Record3.parser.a(input, extensionRegistry);
         } catch (InvalidMessageException e) {
            parsed = (Record3)e.a;
            // Record3.parser stores the partial message on the exception; the finally block merges
            // it before this exception leaves.
            throw e.a();
         } finally {
            if (parsed != null) {
               this.mergeFrom(parsed);
            }

         }

         return this;
      } catch (Throwable thrown) {
         // sneakyThrow never returns, so the original Throwable reaches the caller unchanged.
         throw sneakyThrow(thrown);
      }
   }

   public final RecordBuilder2 mergeFrom(Record3 other) {
      // Only the shared default instance is skipped; another all-default instance still goes
      // through and reaches the unknown-field step.
      if (other == Record3.defaultInstance) {
         return this;
      } else {
         // For example, other.kind 3 with other.level 0 sets kind_ to 3 and leaves level_ at its
         // previous value.
         if (other.kind != 0) {
            this.kind_ = other.kind;
            this.o();
         }

         if (other.level != 0) {
            this.level_ = other.level;
            this.o();
         }

         if (other.rank != 0) {
            this.rank_ = other.rank;
            this.o();
         }

         if (other.score != 0) {
            this.score_ = other.score;
            this.o();
         }

         if (other.weight != 0) {
            this.weight_ = other.weight;
            this.o();
         }

         String title = other.title;
         if (title == null) {
            title = ((ProtoBytes)(Object)title).d();
            other.title = title;
         }

         // An empty title, like a zero number, leaves the builder value as it was.
         if (!title.isEmpty()) {
            this.title_ = other.title;
            this.o();
         }

         String label = other.label;
         if (label == null) {
            label = ((ProtoBytes)(Object)label).d();
            other.label = label;
         }

         if (!label.isEmpty()) {
            this.label_ = other.label;
            this.o();
         }

         // Unknown fields are merged after the known ones, and o() is called even when no field
         // above changed.
         this.c(other.c);
         this.o();
         return this;
      }
   }

   @Override
   public final Object clone() {
      return (RecordBuilder2)this.k();
   }

   @Override
   public final z1 d(UnknownFieldSet unknownFields) {
      // Replaces the unknown-field set instead of merging it, as b(UnknownFieldSet) also does;
      // a(UnknownFieldSet) goes through c instead.
      this.b = unknownFields;
      this.o();
      return this;
   }

   @Override
   public final a_2 a(UnknownFieldSet unknownFields) {
      return (RecordBuilder2)this.c(unknownFields);
   }

   @Override
   public final a_2 b(UnknownFieldSet unknownFields) {
      this.b = unknownFields;
      this.o();
      return this;
   }

   @Override
   public final a_2 b(FieldDescriptor field, Object value) {
      // Looks up the accessor table for Record3 and RecordBuilder2 on every call, then passes this
      // builder and value to the field accessor's b.
      FieldAccessorTable.a(Descriptors.record3FieldAccessorTable.a(Record3.class, RecordBuilder2.class), field).b(this, value);
      return this;
   }

   @Override
   public final Record3 j() {
      // Every field is copied, zeros and empty strings included, so the built message matches the
      // builder exactly.
      Record3 result = new Record3(this);
      result.kind = this.kind_;
      result.level = this.level_;
      result.rank = this.rank_;
      result.score = this.score_;
      result.weight = this.weight_;
      result.title = this.title_;
      result.label = this.label_;
      this.n();
      return result;
   }

   @Override
   public final a_2 a(c_2 other) {
      // Only a Record3 gets the typed merge with its skip rules; other message types use the
      // superclass a(c_2).
      if (other instanceof Record3) {
         return this.mergeFrom((Record3)other);
      } else {
         super.a(other);
         return this;
      }
   }

   @Override
   public final a_2 a(FieldDescriptor field, Object value) {
      FieldAccessorTable.a(Descriptors.record3FieldAccessorTable.a(Record3.class, RecordBuilder2.class), field).a(this, value);
      return this;
   }

   @Override
   public final c2_2 c() {
      Record3 result = this.j();
      // With Record3.d as shown, a new result starts at -1, so this check stores 1 and the result
      // is returned.
      if (result.d()) {
         return result;
      } else {
         throw a_2.c(result);
      }
   }

   @Override
   public final c_2 e() {
      return Record3.defaultInstance;
   }

   @Override
   public final a_2 b(c_2 other) {
      if (other instanceof Record3) {
         return this.mergeFrom((Record3)other);
      } else {
         // Calls super.a, the same fallback as a(c_2), so both overloads merge other message types
         // alike.
         super.a(other);
         return this;
      }
   }

   @Override
   public final c_2 i() {
      // Same build and check as c(), returned as c_2.
      Record3 result = this.j();
      if (result.d()) {
         return result;
      } else {
         throw a_2.c(result);
      }
   }

   @Override
   public final MessageDescriptor g() {
      return Descriptors.record3Descriptor;
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

    /**
     * Named entry point to mergeFrom, with the same skip rules.
     */
    public final RecordBuilder2 mergeFromMessage(Record3 other) {
        return mergeFrom(other);
    }
}
