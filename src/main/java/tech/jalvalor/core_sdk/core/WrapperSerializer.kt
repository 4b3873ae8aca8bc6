/*
 * Converts SettingsHolder values to and from a one-element structure whose element "a" is a list
 * read with GenericListSerializer over SspNameListSerializer2. Decoding sets bit 1 of a mask when
 * "a" is read, then passes the mask, the value and a trailing null to the SettingsHolder
 * constructor. Encoding lets SettingsHolder.`write$Self` write the field between beginStructure
 * and endStructure.
 */
package tech.jalvalor.core_sdk.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import t5.PluginGeneratedSerialDescriptor

object WrapperSerializer : GeneratedSerializer<SettingsHolder> {
    override val descriptor: PluginGeneratedSerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.h1", this, 1)

    init {
        descriptor.addElement("a", true)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        GenericListSerializer(SspNameListSerializer2),
    )

    override fun deserialize(decoder: Decoder): SettingsHolder {
        val descriptor = descriptor
        val compositeDecoder = decoder.beginStructure(descriptor)
        // bit mask of the fields that were read
        var seenMask: Int = 0
        var aValue: Any? = null

        if (compositeDecoder.decodeSequentially()) {
            // The current value is passed as the previous value, and on this path it is always
            // null.
            aValue =
                    compositeDecoder.decodeSerializableElement(descriptor, 0, GenericListSerializer(SspNameListSerializer2), aValue)
            seenMask = 1
        } else {
            var reading: Boolean = true
            while (reading) {
                // -1 ends the loop, and any index other than 0 throws UnknownFieldException.
                var index: Int = compositeDecoder.decodeElementIndex(descriptor)
                if (index != -1) {
                    if (index == 0) {
                        aValue =
                                compositeDecoder.decodeSerializableElement(descriptor, 0, GenericListSerializer(SspNameListSerializer2), aValue)
                        seenMask = seenMask or 1
                    } else {
                        throw UnknownFieldException(index)
                    }
                } else {
                    reading = false
                }
            }
        }
        compositeDecoder.endStructure(descriptor)

        // An empty object leaves the mask at 0 and the list null.
        return SettingsHolder(seenMask, aValue as SspNameList?, null)
    }

    override fun serialize(encoder: Encoder, value: SettingsHolder) {
        val descriptor = descriptor
        val compositeEncoder = encoder.beginStructure(descriptor)
        SettingsHolder.`write$Self`(value, compositeEncoder, descriptor)
        compositeEncoder.endStructure(descriptor)
    }
}
