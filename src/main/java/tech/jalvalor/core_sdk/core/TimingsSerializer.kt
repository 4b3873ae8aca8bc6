/*
 * Reads and writes RangeSpec as four Long elements, a to d, all of them optional. Decoding leaves
 * each missing value at 0L and records which values arrived in a 4-bit mask passed to the
 * RangeSpec constructor. Encoding delegates to RangeSpec.write$Self between beginStructure and
 * endStructure.
 */
package tech.jalvalor.core_sdk.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object TimingsSerializer : GeneratedSerializer<RangeSpec> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.d4", this, 4).apply {
        // isOptional = true lets a format omit any of the four elements. The order a, b, c, d must
        // match childSerializers and indices 0 to 3 in deserialize.
        addElement("a", isOptional = true)
        addElement("b", isOptional = true)
        addElement("c", isOptional = true)
        addElement("d", isOptional = true)
    }
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        LongSerializer,
        LongSerializer,
        LongSerializer,
        LongSerializer
    )
    override fun deserialize(decoder: Decoder): RangeSpec = decoder.decodeStructure(descriptor) {
        var valueA: Long = 0L
        var valueB: Long = 0L
        var valueC: Long = 0L
        var valueD: Long = 0L
        var seen = 0
        if (decodeSequentially()) {
            valueA = decodeLongElement(descriptor, 0)
            valueB = decodeLongElement(descriptor, 1)
            valueC = decodeLongElement(descriptor, 2)
            valueD = decodeLongElement(descriptor, 3)
            // Ordered formats supply all four elements, so bits 0 to 3 are all set, which gives
            // 15.
            seen = 15
        } else {
            var reading = true
            while (reading) {
                // Each index sets bit 1 shl index. Input carrying only a and c gives seen = 1 or 4
                // = 5 and leaves valueB and valueD at 0L. A return of -1 ends the loop, and any
                // index other than 0 to 3 throws UnknownFieldException.
                when (val index = decodeElementIndex(descriptor)) {
                    -1 -> {
                        reading = false
                    }
                    0 -> {
                        valueA = decodeLongElement(descriptor, 0)
                        seen = seen or 1
                    }
                    1 -> {
                        valueB = decodeLongElement(descriptor, 1)
                        seen = seen or 2
                    }
                    2 -> {
                        valueC = decodeLongElement(descriptor, 2)
                        seen = seen or 4
                    }
                    3 -> {
                        valueD = decodeLongElement(descriptor, 3)
                        seen = seen or 8
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        RangeSpec(seen, valueA, valueB, valueC, valueD, null)
    }
    override fun serialize(encoder: Encoder, value: RangeSpec) {
        val output: CompositeEncoder = encoder.beginStructure(descriptor)
        RangeSpec.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }
}
