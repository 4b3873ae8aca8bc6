/*
 * Builds AuctionEvent messages. Values arrive in one of three ways: by parsing through
 * AuctionEvent.parser, by merging another AuctionEvent, or by field descriptor through the
 * AuctionEvent accessor table. j() then copies them into a new message. Parsing ends in mergeFrom,
 * so parsed and merged data follow the same rule: zero numbers and empty strings are skipped. c()
 * and i() both call j() and then check the built message's d() before returning it.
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
 * Builder for AuctionEvent. Its field names differ from the message's: kind holds count, name
 * holds title, code holds subtitle, scale holds weight, count holds rank, index holds score,
 * note holds label, total holds level, priority holds depth and summary holds note.
 */
public final class DetailBuilder extends z1 {
   public int kind;
   public double ratio;
   public String name = "";
   public String code = "";
   public double scale;
   public int count;
   public int index;
   public String note = "";
   public int total;
   public int priority;
   public String summary = "";

   public DetailBuilder() {
      super(null);
   }

   @Override
   public final boolean d() {
      // Always true, so the builder never blocks a build on its own; the only readiness check is
      // the d() call on the built message in c() and i().
      return true;
   }

   @Override
   public final DetailBuilder a(CodedReader input, ExtensionRegistry extensionRegistry) {
      try {
         // Declared outside the inner try so the finally block can merge whatever was read. On
         // success that is the full message; on InvalidMessageException it is the partial message
         // carried by the exception.
         AuctionEvent parsed = null;

         try {
            parsed = (AuctionEvent)AuctionEvent.parser.a(input, extensionRegistry);
         } catch (InvalidMessageException e) {
            parsed = (AuctionEvent)e.a;
            // The partial message taken from the exception is merged by the finally block before
            // this exception leaves the method.
            throw e.a();
         } finally {
            if (parsed != null) {
               this.mergeFrom(parsed);
            }

         }

         return this;
      } catch (Throwable thrown) {
         // sneakyThrow never returns, so this throw only marks the branch as ending for the
         // compiler. The original Throwable, checked or not, reaches the caller unchanged.
         throw sneakyThrow(thrown);
      }
   }

   public final DetailBuilder mergeFrom(AuctionEvent other) {
      // This is an identity check, so only the shared default instance is skipped outright.
      // Another instance holding all default values still goes through every step below, including
      // the unknown-field merge.
      if (other == AuctionEvent.defaultInstance) {
         return this;
      } else {
         // Each number is copied only when it is nonzero, so a merge never resets a builder value
         // to 0. For example, other.count 5 sets kind to 5, while other.count 0 leaves kind as it
         // was.
         if (other.count != 0) {
            this.kind = other.count;
            this.o();
         }

         // In Java -0.0 == 0.0, so a ratio of -0.0 counts as unset and is not copied. NaN compares
         // unequal to 0.0, so a NaN ratio is copied.
         if (other.ratio != 0.0D) {
            this.ratio = other.ratio;
            this.o();
         }

         String title = other.title;
         if (title == null) {
            title = ((ProtoBytes)(Object)title).d();
            other.title = title;
         }

         // Strings follow the same rule as numbers: an empty title leaves name unchanged.
         if (!title.isEmpty()) {
            this.name = other.title;
            this.o();
         }

         String subtitle = other.subtitle;
         if (subtitle == null) {
            subtitle = ((ProtoBytes)(Object)subtitle).d();
            other.subtitle = subtitle;
         }

         if (!subtitle.isEmpty()) {
            this.code = other.subtitle;
            this.o();
         }

         if (other.weight != 0.0D) {
            this.scale = other.weight;
            this.o();
         }

         if (other.rank != 0) {
            this.count = other.rank;
            this.o();
         }

         if (other.score != 0) {
            this.index = other.score;
            this.o();
         }

         String label = other.label;
         if (label == null) {
            label = ((ProtoBytes)(Object)label).d();
            other.label = label;
         }

         if (!label.isEmpty()) {
            this.note = other.label;
            this.o();
         }

         if (other.level != 0) {
            this.total = other.level;
            this.o();
         }

         if (other.depth != 0) {
            this.priority = other.depth;
            this.o();
         }

         String note = other.note;
         if (note == null) {
            note = ((ProtoBytes)(Object)note).d();
            other.note = note;
         }

         if (!note.isEmpty()) {
            this.summary = other.note;
            this.o();
         }

         // Unknown fields are handed to c only after all known fields, and o() is called here even
         // when nothing above changed.
         this.c(other.c);
         this.o();
         return this;
      }
   }

   @Override
   public final Object clone() {
      return (DetailBuilder)this.k();
   }

   @Override
   public final z1 d(UnknownFieldSet unknownFields) {
      // Replaces the stored unknown-field set outright instead of merging into it;
      // a(UnknownFieldSet) goes through c instead.
      this.b = unknownFields;
      this.o();
      return this;
   }

   @Override
   public final a_2 a(UnknownFieldSet unknownFields) {
      return (DetailBuilder)this.c(unknownFields);
   }

   @Override
   public final a_2 b(UnknownFieldSet unknownFields) {
      // Behaves exactly like d(UnknownFieldSet): the stored set is replaced, not merged.
      this.b = unknownFields;
      this.o();
      return this;
   }

   @Override
   public final a_2 b(FieldDescriptor field, Object value) {
      // The accessor table for the AuctionEvent and DetailBuilder pair is fetched on every call,
      // then the accessor for field receives b(this, value).
      FieldAccessorTable.a(Descriptors.auctionEventFieldAccessorTable.a(AuctionEvent.class, DetailBuilder.class), field).b(this, value);
      return this;
   }

   /**
    * Writes each builder field back to the message field that mergeFrom reads it from, for example
    * kind to count and summary to note. The two mappings must stay in step, or a value moves to
    * a different field across a build and merge.
    */
   @Override
   public final AuctionEvent j() {
      AuctionEvent result = new AuctionEvent(this);
      result.count = this.kind;
      result.ratio = this.ratio;
      result.title = this.name;
      result.subtitle = this.code;
      result.weight = this.scale;
      result.rank = this.count;
      result.score = this.index;
      result.label = this.note;
      result.level = this.total;
      result.depth = this.priority;
      result.note = this.summary;
      this.n();
      return result;
   }

   @Override
   public final a_2 a(c_2 other) {
      // Only an AuctionEvent takes the typed mergeFrom path with its skip rules; any other message
      // type is left to the superclass a(c_2).
      if (other instanceof AuctionEvent) {
         return this.mergeFrom((AuctionEvent)other);
      } else {
         super.a(other);
         return this;
      }
   }

   @Override
   public final a_2 a(FieldDescriptor field, Object value) {
      // Same lookup as b(FieldDescriptor, Object), but it ends in the accessor's a(this, value)
      // instead.
      FieldAccessorTable.a(Descriptors.auctionEventFieldAccessorTable.a(AuctionEvent.class, DetailBuilder.class), field).a(this, value);
      return this;
   }

   @Override
   public final c2_2 c() {
      // The message is built before the check, so a result that fails d() is still handed to
      // a_2.c, and the exception that call returns is thrown.
      AuctionEvent result = this.j();
      if (result.d()) {
         return result;
      } else {
         throw a_2.c(result);
      }
   }

   @Override
   public final c_2 e() {
      return AuctionEvent.defaultInstance;
   }

   @Override
   public final a_2 b(c_2 other) {
      if (other instanceof AuctionEvent) {
         return this.mergeFrom((AuctionEvent)other);
      } else {
         // Falls back to super.a just as a(c_2) does, so both overloads merge non-AuctionEvent
         // messages the same way.
         super.a(other);
         return this;
      }
   }

   @Override
   public final c_2 i() {
      // Same build-then-check as c(); only the declared return type differs.
      AuctionEvent result = this.j();
      if (result.d()) {
         return result;
      } else {
         throw a_2.c(result);
      }
   }

   @Override
   public final MessageDescriptor g() {
      return Descriptors.auctionEventDescriptor;
   }

   @Override
   public final FieldAccessorTable m() {
      return Descriptors.auctionEventFieldAccessorTable.a(AuctionEvent.class, DetailBuilder.class);
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

    /**
     * Named entry point to mergeFrom, with the same skip rules for zeros, empty strings and the
     * default instance.
     */
    public final DetailBuilder mergeFromMessage(AuctionEvent other) {
        return mergeFrom(other);
    }

    public final AuctionEvent buildPartial() {
        // Named entry point to j(), so it copies every field and runs n() in the same way.
        return j();
    }
}
