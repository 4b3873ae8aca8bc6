/*
 * Converts PriceGroup values to and from a two-element structure: a string under "a" and a list
 * under "b", read with GenericListSerializer over SspNameListSerializer. Decoding records which
 * elements arrived in a bit mask, then passes that mask, the raw values and a trailing null to the
 * PriceGroup constructor. Encoding hands the field writing to PriceGroup.`write$Self`, placed
 * between beginStructure and endStructure.
 */
package tech.jalvalor.core_sdk.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import t5.PluginGeneratedSerialDescriptor
import t5.StringSerializer

object AdSlotSerializer : GeneratedSerializer<PriceGroup> {
    override val descriptor: PluginGeneratedSerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.d2", this, 2)

    init {
        descriptor.addElement("a", true)
        descriptor.addElement("b", true)
    }

    /**
     * The order here matches element indexes 0 and 1 as declared in init.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        StringSerializer,
        GenericListSerializer(SspNameListSerializer),
    )

    override fun deserialize(decoder: Decoder): PriceGroup {
        val descriptor = descriptor
        val compositeDecoder = decoder.beginStructure(descriptor)
        // bit mask of the fields that were read
        var seenMask: Int = 0
        var aValue: Any? = null
        var bValue: Any? = null

        if (compositeDecoder.decodeSequentially()) {
            aValue = compositeDecoder.decodeStringElement(descriptor, 0)
            bValue =
                    compositeDecoder.decodeSerializableElement(descriptor, 1, GenericListSerializer(SspNameListSerializer), bValue)
            // Sequential mode reads every element in order, so bits 1 and 2 are both set.
            seenMask = 3
        } else {
            var reading: Boolean = true
            while (reading) {
                // -1 is the decoder's done signal, and any index other than 0 or 1 fails with
                // UnknownFieldException.
                var index: Int = compositeDecoder.decodeElementIndex(descriptor)
                if (index != -1) {
                    if (index == 0) {
                        aValue = compositeDecoder.decodeStringElement(descriptor, 0)
                        seenMask = seenMask or 1
                    } else if (index == 1) {
                        // The value already read is passed back in, so a repeated "b" key is
                        // decoded with it as the previous value.
                        bValue =
                                compositeDecoder.decodeSerializableElement(descriptor, 1, GenericListSerializer(SspNameListSerializer), bValue)
                        seenMask = seenMask or 2
                    } else {
                        throw UnknownFieldException(index)
                    }
                } else {
                    reading = false
                }
            }
        }
        compositeDecoder.endStructure(descriptor)

        // Example: input holding only "b" gives mask 2 and a null string for "a".
        return PriceGroup(seenMask, aValue as String?, bValue as SspNameList?, null)
    }

    override fun serialize(encoder: Encoder, value: PriceGroup) {
        val descriptor = descriptor
        val compositeEncoder = encoder.beginStructure(descriptor)
        PriceGroup.`write$Self`(value, compositeEncoder, descriptor)
        compositeEncoder.endStructure(descriptor)
    }
}
