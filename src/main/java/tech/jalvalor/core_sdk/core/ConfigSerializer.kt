/*
 * Converts StatsDelta values to and from a three-element structure: a string "a" and two ints "b"
 * and "c". Decoding tracks which elements were read in a bit mask (1, 2, 4), then hands the mask,
 * the values and a trailing null to the StatsDelta constructor. Encoding wraps
 * StatsDelta.`write$Self` in beginStructure and endStructure, which must bracket the writes.
 */
package tech.jalvalor.core_sdk.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import t5.IntSerializer
import t5.PluginGeneratedSerialDescriptor
import t5.StringSerializer

object ConfigSerializer : GeneratedSerializer<StatsDelta> {
    override val descriptor: PluginGeneratedSerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.i6", this, 3)

    init {
        // All three elements are added with false here, unlike the true flags in the other
        // serializers.
        descriptor.addElement("a", false)
        descriptor.addElement("b", false)
        descriptor.addElement("c", false)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        StringSerializer,
        IntSerializer,
        IntSerializer,
    )

    override fun deserialize(decoder: Decoder): StatsDelta {
        val descriptor = descriptor
        val compositeDecoder = decoder.beginStructure(descriptor)
        // bit mask of the fields that were read
        var seenMask: Int = 0
        var aValue: Any? = null
        // Ints start at 0, so a missing "b" or "c" reaches the constructor as 0 with its mask bit
        // clear.
        var bValue: Int = 0
        var cValue: Int = 0

        if (compositeDecoder.decodeSequentially()) {
            aValue = compositeDecoder.decodeStringElement(descriptor, 0)
            bValue = compositeDecoder.decodeIntElement(descriptor, 1)
            cValue = compositeDecoder.decodeIntElement(descriptor, 2)
            // 7 is 1 | 2 | 4, meaning all three elements are present.
            seenMask = 7
        } else {
            var reading: Boolean = true
            while (reading) {
                // -1 ends the loop, and any index above 2 throws UnknownFieldException.
                var index: Int = compositeDecoder.decodeElementIndex(descriptor)
                if (index != -1) {
                    if (index == 0) {
                        aValue = compositeDecoder.decodeStringElement(descriptor, 0)
                        seenMask = seenMask or 1
                    } else if (index == 1) {
                        bValue = compositeDecoder.decodeIntElement(descriptor, 1)
                        seenMask = seenMask or 2
                    } else if (index == 2) {
                        cValue = compositeDecoder.decodeIntElement(descriptor, 2)
                        seenMask = seenMask or 4
                    } else {
                        throw UnknownFieldException(index)
                    }
                } else {
                    reading = false
                }
            }
        }
        // endStructure must follow the last read so the format can finish the object.
        compositeDecoder.endStructure(descriptor)

        // Example: input with only "a" and "c" yields mask 5 and b = 0.
        return StatsDelta(seenMask, aValue as String?, bValue, cValue, null)
    }

    override fun serialize(encoder: Encoder, value: StatsDelta) {
        val descriptor = descriptor
        val compositeEncoder = encoder.beginStructure(descriptor)
        StatsDelta.`write$Self`(value, compositeEncoder, descriptor)
        compositeEncoder.endStructure(descriptor)
    }
}
