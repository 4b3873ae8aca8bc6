package com.dalmeria.sdk.settings;

import com.dalmeria.sdk.proto.Descriptors;
import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.GeneratedMessage;
import com.dalmeria.sdk.proto2.a_2;
import com.dalmeria.sdk.proto2.b2_2;
import com.dalmeria.sdk.proto2.c2_2;
import com.dalmeria.sdk.proto2.c_2;
import com.dalmeria.sdk.proto2.ProtoBytes;
import com.dalmeria.sdk.proto2.CodedWriterImpl;
import com.dalmeria.sdk.proto2.ProtoWriteException;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.dalmeria.sdk.hash.FieldHash;

import java.util.Collections;
import java.util.List;

/**
 * Fields equal to their default (empty string, empty list, zero, null) are left out of the encoded
 * form. That gives eleven string fields (1–8, 10, 11), repeated field 9, int field 20 and nested
 * field 21.
 */
public final class Settings2 extends GeneratedMessage {
  public static final Settings2 defaultInstance = new Settings2();
  public static final SettingsDescriptor descriptor = new SettingsDescriptor();
  public int priority;
  public ExtraData extra;
  /**
   * Memo for d(): -1 not yet checked, 0 known false, 1 known true.
   */
  public byte initialized = -1;
  public volatile String host;
  public volatile String path;
  public volatile String scheme;
  public volatile String locale;
  public volatile String region;
  public volatile String device;
  public volatile String channel;
  public volatile String version;
  public List entries;
  public volatile String label;
  public volatile String secret;

  public Settings2() {
    host = "";
    path = "";
    scheme = "";
    locale = "";
    region = "";
    device = "";
    channel = "";
    version = "";
    // Shared immutable list, so it must be replaced rather than added to.
    entries = Collections.emptyList();
    label = "";
    secret = "";
  }

  /**
   * Fields keep Java defaults (null, 0) here; this constructor does not assign them.
   */
  public Settings2(ScheduleBuilder builder) {
    super(builder);
  }

  public static SettingsDescriptor getDescriptor() {
    return descriptor;
  }

  @Override
  public final UnknownFieldSet a() {
    return c;
  }

  @Override
  public final void a(CodedWriter output)
                      throws ProtoWriteException {
    if (!b(host)) {
      a(output, 1, host);
    }
    if (!b(path)) {
      a(output, 2, path);
    }
    if (!b(scheme)) {
      a(output, 3, scheme);
    }
    if (!b(locale)) {
      a(output, 4, locale);
    }
    if (!b(device)) {
      a(output, 5, device);
    }
    if (!b(region)) {
      a(output, 6, region);
    }
    if (!b(channel)) {
      a(output, 7, channel);
    }
    if (!b(version)) {
      a(output, 8, version);
    }
    // Each element is written as its own field 9 record; an empty list writes nothing.
    for (int i = 0; i < entries.size(); i++) {
      output.b(9, (c2_2) entries.get(i));
    }
    if (!b(label)) {
      a(output, 10, label);
    }
    if (!b(secret)) {
      a(output, 11, secret);
    }
    // Read into a local so the check and the write see the same value.
    int priority = this.priority;
    if (priority != 0) {
      // field 20 as a varint: tag first, then the value
      CodedWriterImpl stream = (CodedWriterImpl) output;
      stream.c(20, 0);
      stream.e(priority);
    }
    ExtraData extra = this.extra;
    if (extra != null) {
      output.b(21, extra);
    }
    // Unknown fields are written last, after every known field.
    c.a(output);
  }

  @Override
  public final int b() {
    int size = b;
    if (size != -1) return size;

    size = 0;
    if (!b(host)) {
      size += a(1, host);
    }
    if (!b(path)) {
      size += a(2, path);
    }
    if (!b(scheme)) {
      size += a(3, scheme);
    }
    if (!b(locale)) {
      size += a(4, locale);
    }
    if (!b(device)) {
      size += a(5, device);
    }
    if (!b(region)) {
      size += a(6, region);
    }
    if (!b(channel)) {
      size += a(7, channel);
    }
    if (!b(version)) {
      size += a(8, version);
    }
    for (int i = 0; i < entries.size(); i++) {
      size += CodedWriter
        .a(9, (c2_2) entries.get(i));
    }
    if (!b(label)) {
      size += a(10, label);
    }
    if (!b(secret)) {
      size += a(11, secret);
    }
    int priority = this.priority;
    if (priority != 0) {
      size += CodedWriter
        .a(20, priority);
    }
    ExtraData extra = this.extra;
    if (extra != null) {
      size += CodedWriter
        .a(21, extra);
    }
    size += c.b();
    b = size;
    return size;
  }

  @Override
  public final boolean d() {
    // There are no required fields to check, so an unset memo always becomes 1 and the result is
    // true.
    byte isInitialized = initialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    initialized = 1;
    return true;
  }

  @Override
  public final c_2 e() {
    return defaultInstance;
  }

  @Override
  public final boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof Settings2)) {
      return super.equals(obj);
    }
    Settings2 other = (Settings2) obj;

    String host = this.host;
    if (host == null) {
      host = ((ProtoBytes) (Object) host).d();
      this.host = host;
    }
    String otherHost = other.host;
    if (otherHost == null) {
      otherHost = ((ProtoBytes) (Object) otherHost).d();
      other.host = otherHost;
    }
    if (!host.equals(otherHost)) return false;

    String path = this.path;
    if (path == null) {
      path = ((ProtoBytes) (Object) path).d();
      this.path = path;
    }
    String otherPath = other.path;
    if (otherPath == null) {
      otherPath = ((ProtoBytes) (Object) otherPath).d();
      other.path = otherPath;
    }
    if (!path.equals(otherPath)) return false;

    String scheme = this.scheme;
    if (scheme == null) {
      scheme = ((ProtoBytes) (Object) scheme).d();
      this.scheme = scheme;
    }
    String otherScheme = other.scheme;
    if (otherScheme == null) {
      otherScheme = ((ProtoBytes) (Object) otherScheme).d();
      other.scheme = otherScheme;
    }
    if (!scheme.equals(otherScheme)) return false;

    String locale = this.locale;
    if (locale == null) {
      locale = ((ProtoBytes) (Object) locale).d();
      this.locale = locale;
    }
    String otherLocale = other.locale;
    if (otherLocale == null) {
      otherLocale = ((ProtoBytes) (Object) otherLocale).d();
      other.locale = otherLocale;
    }
    if (!locale.equals(otherLocale)) return false;

    String region = this.region;
    if (region == null) {
      region = ((ProtoBytes) (Object) region).d();
      this.region = region;
    }
    String otherRegion = other.region;
    if (otherRegion == null) {
      otherRegion = ((ProtoBytes) (Object) otherRegion).d();
      other.region = otherRegion;
    }
    if (!region.equals(otherRegion)) return false;

    String device = this.device;
    if (device == null) {
      device = ((ProtoBytes) (Object) device).d();
      this.device = device;
    }
    String otherDevice = other.device;
    if (otherDevice == null) {
      otherDevice = ((ProtoBytes) (Object) otherDevice).d();
      other.device = otherDevice;
    }
    if (!device.equals(otherDevice)) return false;

    String channel = this.channel;
    if (channel == null) {
      channel = ((ProtoBytes) (Object) channel).d();
      this.channel = channel;
    }
    String otherChannel = other.channel;
    if (otherChannel == null) {
      otherChannel = ((ProtoBytes) (Object) otherChannel).d();
      other.channel = otherChannel;
    }
    if (!channel.equals(otherChannel)) return false;

    String version = this.version;
    if (version == null) {
      version = ((ProtoBytes) (Object) version).d();
      this.version = version;
    }
    String otherVersion = other.version;
    if (otherVersion == null) {
      otherVersion = ((ProtoBytes) (Object) otherVersion).d();
      other.version = otherVersion;
    }
    if (!version.equals(otherVersion)) return false;

    // An empty list only equals another empty list, matching how a(CodedWriter) writes nothing for it.
    if (!entries.equals(other.entries)) return false;

    String label = this.label;
    if (label == null) {
      label = ((ProtoBytes) (Object) label).d();
      this.label = label;
    }
    String otherLabel = other.label;
    if (otherLabel == null) {
      otherLabel = ((ProtoBytes) (Object) otherLabel).d();
      other.label = otherLabel;
    }
    if (!label.equals(otherLabel)) return false;

    String secret = this.secret;
    if (secret == null) {
      secret = ((ProtoBytes) (Object) secret).d();
      this.secret = secret;
    }
    String otherSecret = other.secret;
    if (otherSecret == null) {
      otherSecret = ((ProtoBytes) (Object) otherSecret).d();
      other.secret = otherSecret;
    }
    if (!secret.equals(otherSecret)) return false;

    if (this.priority != other.priority) return false;

    ExtraData extra = this.extra;
    ExtraData otherExtra = other.extra;
    // Presence must match first, so a null extra never equals an extra set to its default
    // instance.
    if ((extra != null) != (otherExtra != null)) return false;
    if (extra != null
        && !extra.equals(otherExtra == null ? ExtraData.defaultInstance : otherExtra)) return false;
    if (!c.equals(other.c)) return false;
    return true;
  }

  @Override
  public final b2_2 f() {
    // The default instance has nothing to copy, so a bare builder is returned.
    if (this == defaultInstance) {
      return new ScheduleBuilder();
    }
    return new ScheduleBuilder().mergeFrom(this);
  }

  @Override
  public final int hashCode() {
    // The hash is cached in a, with 0 meaning not computed. A hash that really is 0 is recomputed
    // on every call.
    int h = a;
    if (h != 0) return h;
    int hash = FieldHash.mix(Descriptors.settingsDescriptor, 779, 37, 1, 53);
    String host = this.host;
    if (host == null) {
      host = ((ProtoBytes) (Object) host).d();
      this.host = host;
    }
    hash = FieldHash.mix(host, hash, 37, 2, 53);
    String path = this.path;
    if (path == null) {
      path = ((ProtoBytes) (Object) path).d();
      this.path = path;
    }
    hash = FieldHash.mix(path, hash, 37, 3, 53);
    String scheme = this.scheme;
    if (scheme == null) {
      scheme = ((ProtoBytes) (Object) scheme).d();
      this.scheme = scheme;
    }
    hash = FieldHash.mix(scheme, hash, 37, 4, 53);
    String locale = this.locale;
    if (locale == null) {
      locale = ((ProtoBytes) (Object) locale).d();
      this.locale = locale;
    }
    hash = FieldHash.mix(locale, hash, 37, 6, 53);
    String region = this.region;
    if (region == null) {
      region = ((ProtoBytes) (Object) region).d();
      this.region = region;
    }
    hash = FieldHash.mix(region, hash, 37, 5, 53);
    String device = this.device;
    if (device == null) {
      device = ((ProtoBytes) (Object) device).d();
      this.device = device;
    }
    hash = FieldHash.mix(device, hash, 37, 7, 53);
    String channel = this.channel;
    if (channel == null) {
      channel = ((ProtoBytes) (Object) channel).d();
      this.channel = channel;
    }
    hash = FieldHash.mix(channel, hash, 37, 8, 53);
    String version = this.version;
    if (version == null) {
      version = ((ProtoBytes) (Object) version).d();
      this.version = version;
    }
    hash = version.hashCode() + hash;
    // An empty list adds nothing, so it hashes like an unset field.
    if (entries.size() > 0) {
      hash = entries.hashCode() + FieldHash.mix(hash, 37, 9, 53);
    }
    hash = FieldHash.mix(hash, 37, 10, 53);
    String label = this.label;
    if (label == null) {
      label = ((ProtoBytes) (Object) label).d();
      this.label = label;
    }
    hash = FieldHash.mix(label, hash, 37, 11, 53);
    String secret = this.secret;
    if (secret == null) {
      secret = ((ProtoBytes) (Object) secret).d();
      this.secret = secret;
    }
    hash = FieldHash.mix(secret, hash, 37, 20, 53) + priority;
    ExtraData extra = this.extra;
    if (extra != null) {
      hash = FieldHash.mix(hash, 37, 21, 53) + extra.hashCode();
    }
    // Unknown fields are folded in last, so two messages that differ only there hash differently.
    hash = hash * 29;
    a = c.hashCode() + hash;
    return a;
  }

  @Override
  public final a_2 i() {
    return new ScheduleBuilder();
  }

  @Override
  public final FieldAccessorTable l() {
    return Descriptors.settingsAccessorTable
        .a(
            Settings2.class, ScheduleBuilder.class);
  }

    public static final Settings2 DEFAULT_INSTANCE = defaultInstance;
}
