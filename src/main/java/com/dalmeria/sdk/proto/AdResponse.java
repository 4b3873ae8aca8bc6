/*
 * Holds an ad response in four public fields (a code, a request id, an expiry and an optional
 * AdContentInfo) plus the c field, which the writer emits last. The writer a(CodedWriter) emits
 * each field in number order, and only when it differs from its default. b() adds up the size
 * under the same tests, so the two must change together. Size and hash are stored after their
 * first computation and then returned without being recomputed. Copies go through DeviceInfoHolder
 * builders obtained from f() and i().
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSet;

/**
 * Response to an ad request.
 */
public final class AdResponse extends
    com.dalmeria.sdk.proto2.GeneratedMessage {

  /**
   * This constructor assigns no field itself, so requestId stays null unless something sets it
   * later; getRequestId() turns such a null into "".
   */
  public AdResponse(DeviceInfoHolder b) {
    super(b);
  }

  /**
   * requestId starts as "", not null.
   */
  public AdResponse() {
    code = 0;
    requestId = "";
  }

  // Unknown fields kept from parsing.
  @Override
  public final UnknownFieldSet
  a() {
    return this.c;
  }

  @Override
  public final com.dalmeria.sdk.proto2.FieldAccessorTable
      l() {
    return Descriptors.AD_RESPONSE_ACCESSOR_TABLE.a(
            AdResponse.class, DeviceInfoHolder.class);
  }

  // Field 1, an AdResponseCode number.
  public int code;

  // Field 2.
  public volatile String requestId;
  /**
   * The volatile field is read once into a local, so a concurrent write between the null check and
   * the return cannot yield null. A null field is replaced by "", which is also stored for later
   * calls.
   */
  public final String getRequestId() {
    String ref = requestId;
    if (ref != null) {
      return ref;
    }
    String s = "";
    requestId = s;
    return s;
  }

  // Field 3.
  public long expiresAt;

  // Field 4.
  public AdContentInfo extra;
  /** The name of the response code (AdResponseCode), the message of a refused request. */
  public final String getMessage() {
    // UNRECOGNIZED is excluded before a() is called on it. If no other value's number equals code,
    // the loop finishes and the empty string is returned.
    for (AdResponseCode value : AdResponseCode.values()) {
      if (value != AdResponseCode.UNRECOGNIZED && value.a() == code) {
        return value.name();
      }
    }
    return "";
  }

  public final boolean hasExtra() {
    return extra != null;
  }

  /**
   * -1 means not yet checked, 1 valid and 0 invalid. d() stores 1 on its first call because no
   * field is required, so it returns false only if 0 has been written into this public byte
   * elsewhere.
   */
  public byte memoizedIsInitialized = -1;
  @Override
  public final boolean d() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public final void a(com.dalmeria.sdk.proto2.CodedWriter output)
                      throws com.dalmeria.sdk.proto2.ProtoWriteException {
    if (code != AdResponseCode.AD_RESPONSE_CODE_UN.a()) {
      output.b(1, code);
    }
    if (!com.dalmeria.sdk.proto2.GeneratedMessage.b(requestId)) {
      com.dalmeria.sdk.proto2.GeneratedMessage.a(output, 2, requestId);
    }
    if (expiresAt != 0L) {
      // The writer must be a CodedWriterImpl; any other CodedWriter makes this cast throw
      // ClassCastException whenever expiresAt is nonzero.
      com.dalmeria.sdk.proto2.CodedWriterImpl encoder = (com.dalmeria.sdk.proto2.CodedWriterImpl) output;
      encoder.c(3, 0);
      encoder.c(expiresAt);
    }
    // Only null counts as unset, so an extra holding just defaults is still written.
    if (extra != null) {
      output.b(4, extra);
    }
    c.a(output);
  }

  // Serialized size, cached in b.
  @Override
  public final int b() {
    // -1 marks a size not yet computed; fields changed after the first call do not change the
    // stored value.
    int size = b;
    if (size != -1) return size;

    size = 0;
    if (code != AdResponseCode.AD_RESPONSE_CODE_UN.a()) {
      size += com.dalmeria.sdk.proto2.CodedWriter.b(1)
        + com.dalmeria.sdk.proto2.CodedWriter.a(code);
    }
    if (!com.dalmeria.sdk.proto2.GeneratedMessage.b(requestId)) {
      size += com.dalmeria.sdk.proto2.GeneratedMessage.a(2, requestId);
    }
    if (expiresAt != 0L) {
      size += com.dalmeria.sdk.proto2.CodedWriter.b(3)
        + com.dalmeria.sdk.proto2.CodedWriter.a(expiresAt);
    }
    if (extra != null) {
      size += com.dalmeria.sdk.proto2.CodedWriter
        .a(4, extra);
    }
    size += c.b();
    b = size;
    return size;
  }

  @Override
  public final boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof AdResponse)) {
      return super.equals(obj);
    }
    AdResponse other = (AdResponse) obj;

    if (code != other.code) return false;
    // getRequestId() is used instead of the field, so a null requestId compares equal to "".
    if (!getRequestId()
        .equals(other.getRequestId())) return false;
    if (expiresAt
        != other.expiresAt) return false;
    // Presence is compared first, so a set extra never equals an unset one, even if it holds only
    // defaults.
    if (hasExtra() != other.hasExtra()) return false;
    if (hasExtra()) {
      if (!(extra == null ? AdContentInfo.DEFAULT_INSTANCE : extra)
          .equals(other.extra == null ? AdContentInfo.DEFAULT_INSTANCE : other.extra)) return false;
    }
    if (!c.equals(other.c)) return false;
    return true;
  }

  // Hash code, cached in a.
  @Override
  public final int hashCode() {
    // 0 marks a hash not yet computed, so a hash that works out to exactly 0 is recomputed on
    // every call.
    if (a != 0) return a;
    int hash = 41;
    hash = (19 * hash) + Descriptors.AD_RESPONSE_DESCRIPTOR.hashCode();
    hash = (37 * hash) + 1;
    hash = (53 * hash) + code;
    hash = (37 * hash) + 2;
    hash = (53 * hash) + getRequestId().hashCode();
    hash = (37 * hash) + 3;
    // The long is folded into an int by XOR-ing its high and low halves: expiresAt = 1L<<32 gives
    // 0x100000001, which casts to 1.
    hash = (53 * hash) + (int) (expiresAt ^ (expiresAt >>> 32));
    // An unset extra adds nothing, not even its field number.
    if (hasExtra()) {
      hash = (37 * hash) + 4;
      hash = (53 * hash) + (extra == null ? AdContentInfo.DEFAULT_INSTANCE : extra).hashCode();
    }
    hash = (29 * hash) + c.hashCode();
    a = hash;
    return hash;
  }

  @Override
  public final com.dalmeria.sdk.proto2.a_2
      i() { return new DeviceInfoHolder(); }
  @Override
  public final com.dalmeria.sdk.proto2.b2_2 f() {
    // The default instance gets an empty builder without a merge step; any other instance is
    // copied into a new builder through mergeFrom.
    return this == DEFAULT_INSTANCE
        ? new DeviceInfoHolder() : new DeviceInfoHolder().mergeFrom(this);
  }

  @Override
  public final com.dalmeria.sdk.proto2.c_2
      e() {
    return DEFAULT_INSTANCE;
  }

  public static final AdResponse DEFAULT_INSTANCE;

  public static final AdSettingsParser PARSER;

  static {
    DEFAULT_INSTANCE = new AdResponse();
    PARSER = new AdSettingsParser();
  }

}
