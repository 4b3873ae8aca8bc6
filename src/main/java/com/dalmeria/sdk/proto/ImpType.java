package com.dalmeria.sdk.proto;

public enum ImpType
    implements com.dalmeria.sdk.proto2.k2 {
  /**
   * <code>IMP_TYPE_UN = 0;</code>
   */
  IMP_TYPE_UN(0),
  /**
   * <code>IMP_TYPE_BANNER = 1;</code>
   */
  IMP_TYPE_BANNER(1),
  /**
   * <code>IMP_TYPE_NATIVE = 2;</code>
   */
  IMP_TYPE_NATIVE(2),
  /**
   * <pre>
   * 视频
   * </pre>
   *
   * <code>IMP_TYPE_VIDEO = 3;</code>
   */
  IMP_TYPE_VIDEO(3),
  /**
   * Stands for any wire number not listed above. It has no number of its own.
   */
  UNRECOGNIZED(-1),
  ;


  // Wire number of the value.
  @Override
  public final int a() {
    // Throws instead of returning -1, so callers must check for UNRECOGNIZED first.
    if (this == UNRECOGNIZED) {
      throw new IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return number;
  }


  public final int number;

  ImpType(int value) {
    this.number = value;
  }

}
