package com.dalmeria.sdk.settings;

import com.dalmeria.sdk.f0.V1_2;
import com.dalmeria.sdk.f0.d_2;
import com.dalmeria.sdk.f0.r_2;
import com.dalmeria.sdk.f0.v1;

/**
 * Parser for {@link DeviceInfoProvider}.
 */
public final class SettingsParser extends d_2 {
  /**
   * Each call reads a new DeviceInfoProvider from input using the given registry.
   */
  @Override
  public final Object a(
    r_2 input,
    v1 extensionRegistry)
    throws V1_2 {
    return new DeviceInfoProvider(input, extensionRegistry);
  }
}
