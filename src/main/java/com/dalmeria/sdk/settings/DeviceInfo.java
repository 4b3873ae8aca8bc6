/*
 * Collects the fields of a DeviceInfoProvider message and builds one from them. Callers set the
 * public fields directly or pull values from an existing message with mergeFrom, then j() copies
 * all twenty-three fields into a new DeviceInfoProvider, and c() also checks the result. mergeFrom
 * copies a string only when it is non-empty and a number only when it is non-zero, so a source's
 * default values never overwrite what the builder already holds. The parse method reads a message
 * with DeviceInfoProvider.PARSER and feeds it through mergeFrom. The overridden generic methods
 * send DeviceInfoProvider arguments to mergeFrom and send field-descriptor access to the
 * DeviceInfo accessor table in Descriptors.
 */
package com.dalmeria.sdk.settings;

import com.dalmeria.sdk.proto.Descriptors;
import com.dalmeria.sdk.proto2.UnknownFieldSet;

public final class DeviceInfo extends com.dalmeria.sdk.proto2.z1 {
    /**
     * Numbers start at zero and strings at "", so calling j() on a fresh builder never copies a
     * null string into the message.
     */
    public int width;
    public long bootTime;
    public int ramMb;
    public long diskFree;
    public String carrier = "";
    public String model = "";
    public String os_name = "";
    public String timezone = "";
    public int batteryLevel;
    public String buildId = "";
    public int cpuCount;
    public int height;
    public String manufacturer = "";
    public int densityDpi;
    public String appVersion = "";
    public long diskTotal;
    public String country = "";
    public String networkType = "";
    public String installer = "";
    public String region = "";
    /**
     * Named device_id here while the message field is deviceId; mergeFrom and j() map one to the
     * other, as they do for os_name and osName.
     */
    public String device_id = "";
    public long uptime;
    public String language = "";

    /**
     * A new builder holds only the field initializers above until fields are set or merged.
     */
    public DeviceInfo() {
        super(null);
        DeviceInfoProvider defaultInstance = DeviceInfoProvider.DEFAULT_INSTANCE;
    }

    /**
     * Copies each field that is set in other into this builder and returns this for chaining;
     * fields that other leaves empty or zero keep their current value here. For example, merging a
     * message with model "X1" and width 0 into a builder holding width 1080 and an empty model
     * gives model "X1" and width 1080. Passing the shared default instance returns at once without
     * calling o().
     */
    public final DeviceInfo mergeFrom(DeviceInfoProvider other) {
        if (other == DeviceInfoProvider.DEFAULT_INSTANCE) {
            return this;
        } else {
            String deviceId = other.deviceId;
            if (deviceId == null) {
                deviceId = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) deviceId).d();
                other.deviceId = deviceId;
            }
            // An empty string counts as unset, so a source with no device id cannot clear one
            // already held.
            if (!deviceId.isEmpty()) {
                this.device_id = other.deviceId;
                this.o();
            }

            String model = other.model;
            if (model == null) {
                model = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) model).d();
                other.model = model;
            }
            if (!model.isEmpty()) {
                this.model = other.model;
                this.o();
            }

            String manufacturer = other.manufacturer;
            if (manufacturer == null) {
                manufacturer = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) manufacturer).d();
                other.manufacturer = manufacturer;
            }
            if (!manufacturer.isEmpty()) {
                this.manufacturer = other.manufacturer;
                this.o();
            }

            String osName = other.osName;
            if (osName == null) {
                osName = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) osName).d();
                other.osName = osName;
            }
            if (!osName.isEmpty()) {
                this.os_name = other.osName;
                this.o();
            }

            int width = other.width;
            // Zero counts as unset for every int field, so a width of 0 in other never replaces a
            // non-zero width here.
            if (width != 0) {
                this.width = width;
                this.o();
            }

            int height = other.height;
            if (height != 0) {
                this.height = height;
                this.o();
            }

            int densityDpi = other.densityDpi;
            if (densityDpi != 0) {
                this.densityDpi = densityDpi;
                this.o();
            }

            String language = other.language;
            if (language == null) {
                language = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) language).d();
                other.language = language;
            }
            if (!language.isEmpty()) {
                this.language = other.language;
                this.o();
            }

            String country = other.country;
            if (country == null) {
                country = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) country).d();
                other.country = country;
            }
            if (!country.isEmpty()) {
                this.country = other.country;
                this.o();
            }

            String region = other.region;
            if (region == null) {
                region = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) region).d();
                other.region = region;
            }
            if (!region.isEmpty()) {
                this.region = other.region;
                this.o();
            }

            String timezone = other.timezone;
            if (timezone == null) {
                timezone = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) timezone).d();
                other.timezone = timezone;
            }
            if (!timezone.isEmpty()) {
                this.timezone = other.timezone;
                this.o();
            }

            String carrier = other.carrier;
            if (carrier == null) {
                carrier = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) carrier).d();
                other.carrier = carrier;
            }
            if (!carrier.isEmpty()) {
                this.carrier = other.carrier;
                this.o();
            }

            String networkType = other.networkType;
            if (networkType == null) {
                networkType = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) networkType).d();
                other.networkType = networkType;
            }
            if (!networkType.isEmpty()) {
                this.networkType = other.networkType;
                this.o();
            }

            int cpuCount = other.cpuCount;
            if (cpuCount != 0) {
                this.cpuCount = cpuCount;
                this.o();
            }

            int ramMb = other.ramMb;
            if (ramMb != 0) {
                this.ramMb = ramMb;
                this.o();
            }

            int batteryLevel = other.batteryLevel;
            if (batteryLevel != 0) {
                this.batteryLevel = batteryLevel;
                this.o();
            }

            // The long fields follow the same zero-means-unset rule, compared against 0L.
            long uptime = other.uptime;
            if (uptime != 0L) {
                this.uptime = uptime;
                this.o();
            }

            long diskTotal = other.diskTotal;
            if (diskTotal != 0L) {
                this.diskTotal = diskTotal;
                this.o();
            }

            long diskFree = other.diskFree;
            if (diskFree != 0L) {
                this.diskFree = diskFree;
                this.o();
            }

            long bootTime = other.bootTime;
            if (bootTime != 0L) {
                this.bootTime = bootTime;
                this.o();
            }

            String appVersion = other.appVersion;
            if (appVersion == null) {
                appVersion = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) appVersion).d();
                other.appVersion = appVersion;
            }
            if (!appVersion.isEmpty()) {
                this.appVersion = other.appVersion;
                this.o();
            }

            String buildId = other.buildId;
            if (buildId == null) {
                buildId = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) buildId).d();
                other.buildId = buildId;
            }
            if (!buildId.isEmpty()) {
                this.buildId = other.buildId;
                this.o();
            }

            String installer = other.installer;
            if (installer == null) {
                installer = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) installer).d();
                other.installer = installer;
            }
            if (!installer.isEmpty()) {
                this.installer = other.installer;
                this.o();
            }

            // Runs even when no field above was copied: other.c is always handed to c(...), and
            // o() is called once more before returning.
            this.c(other.c);
            this.o();
            return this;
        }
    }

    /**
     * Hands the set to c(UnknownFieldSet) and casts its result back to DeviceInfo, so the call
     * keeps this builder's type.
     */
    @Override
    public final com.dalmeria.sdk.proto2.a_2 a(UnknownFieldSet unknownFields) {
        return (DeviceInfo) this.c(unknownFields);
    }

    /**
     * A DeviceInfoProvider goes through the field-by-field mergeFrom above; any other message is
     * passed to super.a, and this builder is returned.
     */
    @Override
    public final com.dalmeria.sdk.proto2.a_2 a(com.dalmeria.sdk.proto2.c_2 other) {
        if (other instanceof DeviceInfoProvider) {
            return this.mergeFrom((DeviceInfoProvider) other);
        } else {
            super.a(other);
            return this;
        }
    }

    /**
     * Finds the accessor for field in the DeviceInfo accessor table, bound to DeviceInfoProvider
     * and DeviceInfo, and calls its a(this, value); b(FieldDescriptor, Object) below does the same
     * lookup but calls b on the accessor.
     */
    @Override
    public final com.dalmeria.sdk.proto2.a_2 a(com.dalmeria.sdk.proto2.FieldDescriptor field, Object value) {
        com.dalmeria.sdk.proto2.FieldAccessorTable.a(Descriptors.internal_static_settings_DeviceInfo_accessor_table.a(DeviceInfoProvider.class, DeviceInfo.class), field).a(this, value);
        return this;
    }

    /**
     * Replaces b with the given set rather than merging into it, then calls o();
     * d(UnknownFieldSet) further down has the same body.
     */
    @Override
    public final com.dalmeria.sdk.proto2.a_2 b(UnknownFieldSet unknownFields) {
        this.b = unknownFields;
        this.o();
        return this;
    }

    /**
     * Same as a(c_2): a DeviceInfoProvider goes to mergeFrom and anything else goes to super.a.
     */
    @Override
    public final com.dalmeria.sdk.proto2.a_2 b(com.dalmeria.sdk.proto2.c_2 other) {
        if (other instanceof DeviceInfoProvider) {
            return this.mergeFrom((DeviceInfoProvider) other);
        } else {
            super.a(other);
            return this;
        }
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 b(com.dalmeria.sdk.proto2.FieldDescriptor field, Object value) {
        com.dalmeria.sdk.proto2.FieldAccessorTable.a(Descriptors.internal_static_settings_DeviceInfo_accessor_table.a(DeviceInfoProvider.class, DeviceInfo.class), field).b(this, value);
        return this;
    }

    /**
     * Parses one message from input, merges it into this builder and returns this. If the parser
     * throws InvalidMessageException, the message carried in e.a is merged in the finally block
     * before the exception from e.a() propagates, so whatever that message holds still reaches
     * this builder; when e.a is null, nothing is merged.
     */
    @Override
    public final DeviceInfo a(com.dalmeria.sdk.proto2.CodedReader input, com.dalmeria.sdk.proto2.ExtensionRegistry extensionRegistry) {
        try {
            DeviceInfoProvider other = null;
            DeviceInfoProvider parsed;
            try {
                parsed = (DeviceInfoProvider) DeviceInfoProvider.PARSER.a(input, extensionRegistry);
            } catch (com.dalmeria.sdk.proto2.InvalidMessageException e) {
                other = (DeviceInfoProvider) e.a;
                throw e.a();
            } finally {
                if (other != null) {
                    this.mergeFrom(other);
                }

            }

            this.mergeFrom(parsed);
            return this;
        } catch (Throwable undeclared) {
            // Any Throwable, checked ones included, leaves unchanged through rethrowUnchecked, so
            // the method needs no throws clause.
            throw rethrowUnchecked(undeclared);
        }
    }

    /**
     * The cast to the type parameter T is unchecked and erased, so a checked Throwable is thrown
     * as it is. The RuntimeException return type only lets callers write throw
     * rethrowUnchecked(...); the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    @Override
    public final Object clone() {
        return (DeviceInfo) this.k();
    }

    @Override
    public final com.dalmeria.sdk.proto2.z1 d(UnknownFieldSet unknownFields) {
        this.b = unknownFields;
        this.o();
        return this;
    }

    /**
     * Always true; this builder applies no check of its own here.
     */
    @Override
    public final boolean d() {
        return true;
    }

    @Override
    public final com.dalmeria.sdk.proto2.c_2 e() {
        return DeviceInfoProvider.DEFAULT_INSTANCE;
    }

    @Override
    public final com.dalmeria.sdk.proto2.MessageDescriptor g() {
        return Descriptors.internal_static_settings_DeviceInfo_descriptor;
    }

    /**
     * Delegates to c(), so it builds with j() and applies the same d() check.
     */
    @Override
    public final com.dalmeria.sdk.proto2.c_2 i() {
        return this.c();
    }

    @Override
    public final com.dalmeria.sdk.proto2.FieldAccessorTable m() {
        return Descriptors.internal_static_settings_DeviceInfo_accessor_table.a(DeviceInfoProvider.class, DeviceInfo.class);
    }

    /**
     * Builds with j() and asks the result's d(); when that is false, the exception made by
     * a_2.c(result) is thrown instead of returning the message.
     */
    @Override
    public final DeviceInfoProvider c() {
        DeviceInfoProvider result = this.j();
        if (!result.d()) {
            throw com.dalmeria.sdk.proto2.a_2.c(result);
        } else {
            return result;
        }
    }

    /**
     * Makes a DeviceInfoProvider from this builder and assigns all twenty-three fields across,
     * renaming device_id and os_name, then calls n() before returning. Strings are assigned by
     * reference, so the message and the builder share the same String objects until the builder's
     * fields are reassigned.
     */
    @Override
    public final DeviceInfoProvider j() {
        DeviceInfoProvider result = new DeviceInfoProvider(this);
        result.deviceId = this.device_id;
        result.model = this.model;
        result.manufacturer = this.manufacturer;
        result.osName = this.os_name;
        result.width = this.width;
        result.height = this.height;
        result.densityDpi = this.densityDpi;
        result.language = this.language;
        result.country = this.country;
        result.region = this.region;
        result.timezone = this.timezone;
        result.carrier = this.carrier;
        result.networkType = this.networkType;
        result.cpuCount = this.cpuCount;
        result.ramMb = this.ramMb;
        result.batteryLevel = this.batteryLevel;
        result.uptime = this.uptime;
        result.diskTotal = this.diskTotal;
        result.diskFree = this.diskFree;
        result.bootTime = this.bootTime;
        result.appVersion = this.appVersion;
        result.buildId = this.buildId;
        result.installer = this.installer;
        this.n();
        return result;
    }
}
