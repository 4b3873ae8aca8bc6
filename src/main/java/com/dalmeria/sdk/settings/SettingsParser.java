package com.dalmeria.sdk.settings;

import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

/**
 * Parser for {@link DeviceInfoProvider}.
 */
public final class SettingsParser extends MessageParser {
  /**
   * Each call reads a new DeviceInfoProvider from input using the given registry.
   */
  @Override
  public final Object a(
    CodedReader input,
    ExtensionRegistry extensionRegistry)
    throws InvalidMessageException {
    return new DeviceInfoProvider(input, extensionRegistry);
  }
}
