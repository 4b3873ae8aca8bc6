/*
 * Converts a Device to and from a structured format through kotlinx.serialization, using a
 * descriptor of eighteen elements with short wire names. Seventeen of them, from geo to dIdM, are
 * required, while devExt is optional and nullable. deserialize reads the elements into nullable
 * locals and marks each one in a bit mask. It rejects input that lacks any required element, then
 * picks one of two Device constructor calls depending on whether devExt was read. Geo and
 * DeviceExtensions go through their own serializers, and serialize delegates writing to Device's
 * `write$Self`.
 */
package tech.jalvalor.cracklertbsdk.core.data.network.model.request

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

object DeviceSerializer : GeneratedSerializer<Device> {
    /**
     * The count 18 must equal the number of addElement calls, and this index order is shared by
     * childSerializers, both decode branches and the mask bits, so 'geo' is bit 0 (1) and 'devExt'
     * is bit 17 (0x20000).
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "tech.jalvalor.cracklertbsdk.core.data.network.model.request.Device",
        this,
        18
    ).apply {
        addElement("geo", false)
        addElement("dT", false)
        addElement("mk", false)
        addElement("mod", false)
        addElement("osv", false)
        addElement("hwv", false)
        addElement("h", false)
        addElement("w", false)
        addElement("ppi", false)
        addElement("pxr", false)
        addElement("ln", false)
        addElement("car", false)
        addElement("mcc", false)
        addElement("cT", false)
        addElement("ifa", false)
        addElement("dIdS", false)
        addElement("dIdM", false)
        // The true flag marks devExt optional, so input may leave it out; every other element
        // passes false.
        addElement("devExt", true)
    }

    /**
     * The nullable wrapper on the last entry lets devExt be an explicit null as well as absent;
     * dT, h, w, ppi and cT are Ints, and pxr is a Float.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        GeoSerializer,
        Int.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        Int.serializer(),
        Int.serializer(),
        Int.serializer(),
        Float.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        Int.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        DeviceExtensionsSerializer.nullable
    )

    /**
     * A repeated primitive element keeps the last value read, while geo and devExt receive the
     * earlier value as their previous one.
     */
    override fun deserialize(decoder: Decoder): Device {
        var geo: Geo? = null
        var deviceType: Int? = null
        var make: String? = null
        var model: String? = null
        var os: String? = null
        var hwv: String? = null
        var height: Int? = null
        var width: Int? = null
        var ppi: Int? = null
        var pixelRatio: Float? = null
        var language: String? = null
        var carrier: String? = null
        var mcc: String? = null
        var connectionType: Int? = null
        var ifa: String? = null
        var didsha1: String? = null
        var didmd5: String? = null
        var devExt: DeviceExtensions? = null
        // Bit mask of the elements read from the input, one bit per element index
        var seen = 0
        decoder.decodeStructure(descriptor) {
            // In the ordered branch all eighteen elements are read, devExt included, so seen
            // becomes 262143 (0x3ffff, bits 0 to 17 set), and the constructor call that passes
            // devExt runs.
            if (decodeSequentially()) {
                geo = decodeSerializableElement(descriptor, 0, GeoSerializer)
                deviceType = decodeIntElement(descriptor, 1)
                make = decodeStringElement(descriptor, 2)
                model = decodeStringElement(descriptor, 3)
                os = decodeStringElement(descriptor, 4)
                hwv = decodeStringElement(descriptor, 5)
                height = decodeIntElement(descriptor, 6)
                width = decodeIntElement(descriptor, 7)
                ppi = decodeIntElement(descriptor, 8)
                pixelRatio = decodeFloatElement(descriptor, 9)
                language = decodeStringElement(descriptor, 10)
                carrier = decodeStringElement(descriptor, 11)
                mcc = decodeStringElement(descriptor, 12)
                connectionType = decodeIntElement(descriptor, 13)
                ifa = decodeStringElement(descriptor, 14)
                didsha1 = decodeStringElement(descriptor, 15)
                didmd5 = decodeStringElement(descriptor, 16)
                // The nullable read lets the format yield null here instead of a DeviceExtensions.
                devExt = decodeNullableSerializableElement(descriptor, 17, DeviceExtensionsSerializer)
                seen = 262143
            } else {
                // In the indexed branch each key sets its own bit: for example, 'ppi' is index 8
                // and sets 256, and 'pxr' is index 9 and sets 512; -1 ends the loop, and any other
                // index throws.
                while (true) {
                    when (val index = decodeElementIndex(descriptor)) {
                        0 -> {
                            geo = decodeSerializableElement(descriptor, 0, GeoSerializer, geo)
                            seen = seen or 1
                        }
                        1 -> {
                            deviceType = decodeIntElement(descriptor, 1)
                            seen = seen or 2
                        }
                        2 -> {
                            make = decodeStringElement(descriptor, 2)
                            seen = seen or 4
                        }
                        3 -> {
                            model = decodeStringElement(descriptor, 3)
                            seen = seen or 8
                        }
                        4 -> {
                            os = decodeStringElement(descriptor, 4)
                            seen = seen or 16
                        }
                        5 -> {
                            hwv = decodeStringElement(descriptor, 5)
                            seen = seen or 32
                        }
                        6 -> {
                            height = decodeIntElement(descriptor, 6)
                            seen = seen or 64
                        }
                        7 -> {
                            width = decodeIntElement(descriptor, 7)
                            seen = seen or 128
                        }
                        8 -> {
                            ppi = decodeIntElement(descriptor, 8)
                            seen = seen or 256
                        }
                        9 -> {
                            pixelRatio = decodeFloatElement(descriptor, 9)
                            seen = seen or 512
                        }
                        10 -> {
                            language = decodeStringElement(descriptor, 10)
                            seen = seen or 1024
                        }
                        11 -> {
                            carrier = decodeStringElement(descriptor, 11)
                            seen = seen or 2048
                        }
                        12 -> {
                            mcc = decodeStringElement(descriptor, 12)
                            seen = seen or 4096
                        }
                        13 -> {
                            connectionType = decodeIntElement(descriptor, 13)
                            seen = seen or 8192
                        }
                        14 -> {
                            ifa = decodeStringElement(descriptor, 14)
                            seen = seen or 16384
                        }
                        15 -> {
                            didsha1 = decodeStringElement(descriptor, 15)
                            seen = seen or 32768
                        }
                        16 -> {
                            didmd5 = decodeStringElement(descriptor, 16)
                            seen = seen or 65536
                        }
                        17 -> {
                            // Because devExt is nullable, it can be read as null and still set its
                            // bit, so the later constructor call passes that null on rather than
                            // using the default.
                            devExt = decodeNullableSerializableElement(descriptor, 17, DeviceExtensionsSerializer, devExt)
                            seen = seen or 0x20000
                        }
                        -1 -> break
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
        }
        // Every element but devExt is required
        if ((seen and 0x1ffff) != 0x1ffff) throwMissingFieldException(seen, 0x1ffff, descriptor)
        // Without devExt in the input the constructor's default applies
        if ((seen and 0x20000) == 0) {
            // Reached only when devExt's bit is clear; for example, a full input without devExt
            // gives seen = 0x1ffff, which passes the required check and lands here.
            return Device(
                geo!!,
                deviceType!!,
                make!!,
                model!!,
                os!!,
                hwv!!,
                height!!,
                width!!,
                ppi!!,
                pixelRatio!!,
                language!!,
                carrier!!,
                mcc!!,
                connectionType!!,
                ifa!!,
                didsha1!!,
                didmd5!!
            )
        }
        // Here devExt was present in the input, possibly as null, and is passed as read; every !!
        // holds because bits 0 to 16 (0x1ffff, 131071) were all checked above.
        return Device(
            geo!!,
            deviceType!!,
            make!!,
            model!!,
            os!!,
            hwv!!,
            height!!,
            width!!,
            ppi!!,
            pixelRatio!!,
            language!!,
            carrier!!,
            mcc!!,
            connectionType!!,
            ifa!!,
            didsha1!!,
            didmd5!!,
            devExt
        )
    }

    /**
     * Writing uses the same descriptor, so element names and indexes match what deserialize
     * expects.
     */
    override fun serialize(encoder: Encoder, value: Device) {
        encoder.encodeStructure(descriptor) {
            Device.`write$Self`(value, this, descriptor)
        }
    }
}
