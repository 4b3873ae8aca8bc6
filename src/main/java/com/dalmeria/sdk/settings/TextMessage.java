/*
 * Holds a text string and a count, and writes them, followed by the unknown fields in c, through a
 * CodedWriter. After the first call it keeps the encoded size in b and the hash in a. f() returns
 * a builder that is preloaded with this message's values unless this is the default instance,
 * while i() returns an empty one. The static block creates DEFAULT_INSTANCE before PARSER is
 * assigned.
 */
package com.dalmeria.sdk.settings;

import com.dalmeria.sdk.proto.Descriptors;
import com.dalmeria.sdk.hash.FieldHash;
import com.dalmeria.sdk.proto2.UnknownFieldSet;

public final class TextMessage extends
  com.dalmeria.sdk.proto2.GeneratedMessage {
  /**
   * Unlike the no-argument constructor, this leaves text null. The build methods of
   * TextMessageBuilder assign text and count right after calling it.
   */
  public TextMessage(com.dalmeria.sdk.settings.TextMessageBuilder builder) {
    super(builder);
  }

  public TextMessage() {
    text = "";
  }

  public int count ;

  /**
   * -1 means d() has not yet run, and d() stores 1 on its first call.
   */
  public byte memoizedIsInitialized = -1;

  public volatile String text;

  public com.dalmeria.sdk.settings.TextMessageBuilder f() {
    if (this == DEFAULT_INSTANCE) {
      return new com.dalmeria.sdk.settings.TextMessageBuilder();
    }
    return new com.dalmeria.sdk.settings.TextMessageBuilder().mergeFrom(this);
  }

  public com.dalmeria.sdk.proto2.a_2 i() {
    DEFAULT_INSTANCE.getClass();
    return new TextMessageBuilder();
  }

  public com.dalmeria.sdk.proto2.FieldAccessorTable l() {
    return Descriptors.textMessageAccessorTable
        .a(com.dalmeria.sdk.settings.TextMessage.class,
            com.dalmeria.sdk.settings.TextMessageBuilder.class);
  }

  public final UnknownFieldSet a() {
    return this.c;
  }

  /**
   * On the first call the value is -1, so 1 is stored and true returned. Later calls return true
   * at the first test.
   */
  public final boolean d() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;
    memoizedIsInitialized = 1;
    return true;
  }

  /**
   * Writes text only when GeneratedMessage.b(text) is false and count only when it is nonzero,
   * then the unknown fields. b() must test the same conditions, or its cached size will not match
   * the bytes written.
   */
  public void a(com.dalmeria.sdk.proto2.CodedWriter output)
                      throws com.dalmeria.sdk.proto2.ProtoWriteException {
    if (!com.dalmeria.sdk.proto2.GeneratedMessage.b(text)) {
      com.dalmeria.sdk.proto2.GeneratedMessage.a(output, 1, text);
    }
    if (count != 0) {
      ((com.dalmeria.sdk.proto2.CodedWriterImpl) output).c(2, 0);
      ((com.dalmeria.sdk.proto2.CodedWriterImpl) output).e(count);
    }
    c.a(output);
  }

  /**
   * Computes the size once and keeps it in b, where -1 means not yet computed. Field changes made
   * after the first call are not reflected in the result.
   */
  public int b() {
    int size = b;
    if (size != -1) return size;

    size = 0;
    if (!com.dalmeria.sdk.proto2.GeneratedMessage.b(text)) {
      size += com.dalmeria.sdk.proto2.GeneratedMessage.a(1, text);
    }
    if (count != 0) {
      size += com.dalmeria.sdk.proto2.CodedWriter
        .a(2, count);
    }
    size += c.b();
    b = size;
    return size;
  }

  /**
   * Two TextMessages are equal when text, count and the unknown fields c all match. Any other type
   * falls back to super.equals.
   */
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof com.dalmeria.sdk.settings.TextMessage)) {
      return super.equals(obj);
    }
    com.dalmeria.sdk.settings.TextMessage other = (com.dalmeria.sdk.settings.TextMessage) obj;

    String thisText = text;
    if (thisText == null) {
      // An unset text has nothing to resolve from and fails here.
      thisText = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) thisText).d();
      text = thisText;
    }
    String otherText = other.text;
    if (otherText == null) {
      // An unset text has nothing to resolve from and fails here.
      otherText = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) otherText).d();
      other.text = otherText;
    }
    if (!thisText
        .equals(otherText)) return false;
    if (count
        != other.count) return false;
    if (!c.equals(other.c)) return false;
    return true;
  }

  /**
   * A stored hash of 0 counts as not cached, so a message whose hash works out to 0 recomputes it
   * on every call.
   */
  public int hashCode() {
    int hash = a;
    if (hash != 0) return hash;
    int descriptorHash = FieldHash.mix(
        Descriptors.textMessageDescriptor, 779, 37, 1, 53);
    String resolvedText = text;
    if (resolvedText == null) {
      // An unset text has nothing to resolve from and fails here.
      resolvedText = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) resolvedText).d();
      text = resolvedText;
    }
    // Mixes text into the descriptor-based hash, adds count and multiplies by 29, then adds the
    // hash of the unknown fields.
    hash = (FieldHash.mix(resolvedText, descriptorHash, 37, 2, 53) + count) * 29;
    hash = c.hashCode() + hash;
    a = hash;
    return hash;
  }

  public com.dalmeria.sdk.proto2.c_2 e() {
    return DEFAULT_INSTANCE;
  }

  public static final com.dalmeria.sdk.settings.TextMessage DEFAULT_INSTANCE;

  static {
    DEFAULT_INSTANCE = new com.dalmeria.sdk.settings.TextMessage();
  }
  public static final com.dalmeria.sdk.settings.TextMessageParser
      PARSER = new com.dalmeria.sdk.settings.TextMessageParser();
}
