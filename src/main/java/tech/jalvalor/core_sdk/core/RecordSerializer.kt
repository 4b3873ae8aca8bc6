/*
 * Reads and writes AdRecord as a structure of three elements marked non-optional: a string "a" and
 * integers "b" and "c". Decoding fills local values plus a bit mask of which elements were read,
 * then calls AdRecord's constructor with the mask and the values. Encoding delegates to
 * AdRecord.write$Self.
 */
package tech.jalvalor.core_sdk.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import m4.IntSerializer
import m4.PluginGeneratedSerialDescriptor
import m4.StringSerializer

object RecordSerializer : GeneratedSerializer<AdRecord> {
    override val descriptor: PluginGeneratedSerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.i6", this, 3).apply {
            // Passing false marks each element as required in the descriptor, unlike the optional
            // elements of the two wrapper serializers.
            addElement("a", false)
            addElement("b", false)
            addElement("c", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(StringSerializer, IntSerializer, IntSerializer)

    override fun deserialize(decoder: Decoder): AdRecord {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)
        var first: String?
        var third: Int
        var second: Int
        // Bit mask of the fields that were read
        var seen: Int
        if (composite.decodeSequentially()) {
            first = composite.decodeStringElement(descriptor, 0)
            second = composite.decodeIntElement(descriptor, 1)
            third = composite.decodeIntElement(descriptor, 2)
            // Bits 1, 2 and 4 stand for "a", "b" and "c"; sequential input carries all three, so
            // the mask is 7.
            seen = 7
        } else {
            // Unread elements keep null or 0 with their bit clear; for input with only "a" and
            // "c", the loop ends with seen = 1 or 4 = 5 and second = 0.
            first = null
            var reading = true
            third = 0
            second = 0
            seen = 0
            while (reading) {
                when (val index = composite.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> reading = false
                    0 -> {
                        first = composite.decodeStringElement(descriptor, 0)
                        seen = seen or 1
                    }
                    1 -> {
                        second = composite.decodeIntElement(descriptor, 1)
                        seen = seen or 2
                    }
                    2 -> {
                        third = composite.decodeIntElement(descriptor, 2)
                        seen = seen or 4
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        composite.endStructure(descriptor)
        // The locals are declared third before second, but the constructor receives them in
        // element order a, b, c.
        return AdRecord(seen, first, second, third, null)
    }

    override fun serialize(encoder: Encoder, value: AdRecord) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        AdRecord.`write$Self`(value, composite, descriptor)
        composite.endStructure(descriptor)
    }
}
