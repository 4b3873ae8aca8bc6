/*
 * Reads and writes BidStats as three optional Long elements keyed a, b and c. Decoding fills three
 * locals that start at zero, either in one sequential pass or through an index loop, then
 * constructs BidStats from them in a, b, c order. Encoding passes the field writes to
 * BidStats.writeSelf inside a begin/end structure pair.
 */
package tech.jalvalor.core_sdk.core

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object TimingDataSerializer :
    GeneratedSerializer<BidStats> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.d5", this, 3).apply {
            addElement("a", true)
            addElement("b", true)
            addElement("c", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(Long.serializer(), Long.serializer(), Long.serializer())

    override fun deserialize(decoder: Decoder): BidStats {
        val struct = decoder.beginStructure(descriptor)
        var a: Long = 0L
        var b: Long = 0L
        var c: Long = 0L
        // Sequential formats deliver all three values in order, so no index lookup is needed.
        if (struct.decodeSequentially()) {
            a = struct.decodeLongElement(descriptor, 0)
            b = struct.decodeLongElement(descriptor, 1)
            c = struct.decodeLongElement(descriptor, 2)
        } else {
            // Index-driven formats may skip keys, so an input holding only b gives BidStats(0, b,
            // 0).
            while (true) {
                when (val idx = struct.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break
                    0 -> a = struct.decodeLongElement(descriptor, 0)
                    1 -> b = struct.decodeLongElement(descriptor, 1)
                    2 -> c = struct.decodeLongElement(descriptor, 2)
                    else -> throw UnknownFieldException(idx)
                }
            }
        }
        // endStructure pairs with beginStructure and must run before the object is returned.
        struct.endStructure(descriptor)
        return BidStats(a, b, c)
    }

    override fun serialize(encoder: Encoder, value: BidStats) {
        val struct = encoder.beginStructure(descriptor)
        BidStats.writeSelf(value, struct, descriptor)
        struct.endStructure(descriptor)
    }
}
