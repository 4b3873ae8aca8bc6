/*
 * Builds Context2 messages from two ints, width and height, which map to the message's x and y.
 * Values arrive in one of three ways: by parsing through the Context2(CodedReader,
 * ExtensionRegistry) constructor, by merging another Context2, or by descriptor through the
 * context2 accessor table. j(), c() and i() each copy both fields into a new Context2 on their
 * own. c() and i() then check the result with d() before returning it.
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
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import com.dalmeria.sdk.proto2.z1;

/**
 * Builder for Context2. width maps onto its x field and height onto its y field.
 */
public final class SizeBuilder extends z1 {
   public int width;
   public int height;

   public SizeBuilder() {
      super(null);
   }

   @Override
   public final boolean d() {
      // Always true, so readiness rests only on the d() check of the built Context2.
      return true;
   }

   @Override
   public final SizeBuilder a(CodedReader input, ExtensionRegistry extensionRegistry) {
      try {
         // Declared outside the try so the finally block can merge either a full or a partial
         // message.
         Context2 parsed = null;

         try {
            // Parses through the Context2 constructor rather than a parser object.
            parsed = new Context2(input, extensionRegistry);
         } catch (InvalidMessageException e) {
            parsed = (Context2)e.a;
            // The partial Context2 taken from the exception is merged by the finally block before
            // this exception propagates.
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

   /**
    * A zero x or y leaves the current width or height as it is, so a merge cannot reset a value
    * to 0. Merging the default instance changes nothing.
    */
   public final SizeBuilder mergeFrom(Context2 other) {
      if (other == Context2.defaultInstance) {
         return this;
      } else {
         if (other.x != 0) {
            this.width = other.x;
            this.o();
         }

         if (other.y != 0) {
            this.height = other.y;
            this.o();
         }

         // Unknown fields are merged last, and o() is called even if neither size changed.
         this.c(other.c);
         this.o();
         return this;
      }
   }

   @Override
   public final Object clone() {
      return (SizeBuilder)this.k();
   }

   @Override
   public final z1 d(UnknownFieldSet unknownFields) {
      // Replaces the unknown-field set outright; b(UnknownFieldSet) does the same, while
      // a(UnknownFieldSet) goes through c.
      this.b = unknownFields;
      this.o();
      return this;
   }

   @Override
   public final a_2 a(UnknownFieldSet unknownFields) {
      return (SizeBuilder)this.c(unknownFields);
   }

   @Override
   public final a_2 b(UnknownFieldSet unknownFields) {
      this.b = unknownFields;
      this.o();
      return this;
   }

   @Override
   public final a_2 b(FieldDescriptor field, Object value) {
      FieldAccessorTable.a(Descriptors.context2FieldAccessorTable.a(Context2.class, SizeBuilder.class), field).b(this, value);
      return this;
   }

   @Override
   public final c_2 j() {
      // Zeros are copied too, so a builder with width 0 yields x 0, unlike mergeFrom, which skips
      // zeros.
      Context2 result = new Context2(this);
      result.x = this.width;
      result.y = this.height;
      this.n();
      return result;
   }

   @Override
   public final a_2 a(c_2 other) {
      // Messages other than Context2 go to the superclass a(c_2).
      if (other instanceof Context2) {
         return this.mergeFrom((Context2)other);
      } else {
         super.a(other);
         return this;
      }
   }

   @Override
   public final a_2 a(FieldDescriptor field, Object value) {
      FieldAccessorTable.a(Descriptors.context2FieldAccessorTable.a(Context2.class, SizeBuilder.class), field).a(this, value);
      return this;
   }

   @Override
   public final c2_2 c() {
      // Repeats j()'s copying instead of calling j(). A field added to j() must also be added here
      // and in i().
      Context2 result = new Context2(this);
      result.x = this.width;
      result.y = this.height;
      this.n();
      if (result.d()) {
         return result;
      } else {
         throw a_2.c(result);
      }
   }

   @Override
   public final c_2 e() {
      return Context2.defaultInstance;
   }

   @Override
   public final a_2 b(c_2 other) {
      if (other instanceof Context2) {
         return this.mergeFrom((Context2)other);
      } else {
         // Calls super.a, as a(c_2) does, so both overloads merge other message types alike.
         super.a(other);
         return this;
      }
   }

   @Override
   public final c_2 i() {
      // Same build and check as c(), returned as c_2.
      Context2 result = new Context2(this);
      result.x = this.width;
      result.y = this.height;
      this.n();
      if (result.d()) {
         return result;
      } else {
         throw a_2.c(result);
      }
   }

   @Override
   public final MessageDescriptor g() {
      return Descriptors.context2Descriptor;
   }

   @Override
   public final FieldAccessorTable m() {
      return Descriptors.context2FieldAccessorTable.a(Context2.class, SizeBuilder.class);
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
