package com.dalmeria.sdk.proto;

/**
 * <pre>
 * 广告类型
 * </pre>
 */
public enum AdType2
    implements com.dalmeria.sdk.proto2.k2 {
  /**
   * <code>AD_TYPE_UN = 0;</code>
   */
  AD_TYPE_UN(0),
  /**
   * <code>BANNER = 1;</code>
   */
  BANNER(1),
  /**
   * <code>NATIVE = 2;</code>
   */
  NATIVE(2),
  /**
   * <code>RW_VIDEO = 4;</code>
   */
  RW_VIDEO(4),
  /**
   * <pre>
   * 插屏
   * </pre>
   *
   * <code>INSTL = 5;</code>
   */
  INSTL(5),
  /**
   * Stands for any wire number not listed above. No constant here uses 3.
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

  AdType2(int value) {
    this.number = value;
  }

}
