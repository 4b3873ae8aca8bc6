/*
 * Reads and writes AdCallback as a fifteen-field structure keyed by the letters a through o. Both
 * decode paths fill local variables that start at empty strings or zero, then build the object
 * with one constructor call. Encoding hands the field writes to AdCallback.writeSelf between
 * beginStructure and endStructure. The descriptor, childSerializers and both decode paths must
 * list the same fields in the same order and types, because the element index is the only link
 * between them.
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
object ConfigSerializer2 : GeneratedSerializer<AdCallback> {
    /**
     * The element count of 15 must match the addElement calls. Passing true marks each element
     * optional, so a missing key keeps its default instead of failing.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.h4", this, 15).apply {
            addElement("a", true)
            addElement("b", true)
            addElement("c", true)
            addElement("d", true)
            addElement("e", true)
            addElement("f", true)
            addElement("g", true)
            addElement("h", true)
            addElement("i", true)
            addElement("j", true)
            addElement("k", true)
            addElement("l", true)
            addElement("m", true)
            addElement("n", true)
            addElement("o", true)
        }

    /**
     * Index n of this array gives the serializer for element n: strings at 0–5 and 11–13, ints at
     * 6, 7 and 14, longs at 8 and 9, and a double at 10.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        Int.serializer(),
        Int.serializer(),
        Long.serializer(),
        Long.serializer(),
        Double.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        Int.serializer(),
    )

    override fun deserialize(decoder: Decoder): AdCallback {
        val struct = decoder.beginStructure(descriptor)
        // These defaults survive when a key is absent; for example, input carrying only a and g
        // yields empty strings and zeros everywhere else.
        var a: String = ""
        var b: String = ""
        var c: String = ""
        var d: String = ""
        var e: String = ""
        var f: String = ""
        var g: Int = 0
        var h: Int = 0
        var i: Long = 0L
        var j: Long = 0L
        var k: Double = 0.0
        var l: String = ""
        var m: String = ""
        var n: String = ""
        var o: Int = 0
        // Formats that report sequential decoding supply every element in index order, so each one
        // is read once without asking for indexes.
        if (struct.decodeSequentially()) {
            a = struct.decodeStringElement(descriptor, 0)
            b = struct.decodeStringElement(descriptor, 1)
            c = struct.decodeStringElement(descriptor, 2)
            d = struct.decodeStringElement(descriptor, 3)
            e = struct.decodeStringElement(descriptor, 4)
            f = struct.decodeStringElement(descriptor, 5)
            g = struct.decodeIntElement(descriptor, 6)
            h = struct.decodeIntElement(descriptor, 7)
            i = struct.decodeLongElement(descriptor, 8)
            j = struct.decodeLongElement(descriptor, 9)
            k = struct.decodeDoubleElement(descriptor, 10)
            l = struct.decodeStringElement(descriptor, 11)
            m = struct.decodeStringElement(descriptor, 12)
            n = struct.decodeStringElement(descriptor, 13)
            o = struct.decodeIntElement(descriptor, 14)
        } else {
            while (true) {
                // Otherwise the decoder names each element as it arrives, so keys may come in any
                // order. A repeated key overwrites the earlier value, and any index outside 0–14
                // raises UnknownFieldException.
                when (val idx = struct.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break
                    0 -> a = struct.decodeStringElement(descriptor, 0)
                    1 -> b = struct.decodeStringElement(descriptor, 1)
                    2 -> c = struct.decodeStringElement(descriptor, 2)
                    3 -> d = struct.decodeStringElement(descriptor, 3)
                    4 -> e = struct.decodeStringElement(descriptor, 4)
                    5 -> f = struct.decodeStringElement(descriptor, 5)
                    6 -> g = struct.decodeIntElement(descriptor, 6)
                    7 -> h = struct.decodeIntElement(descriptor, 7)
                    8 -> i = struct.decodeLongElement(descriptor, 8)
                    9 -> j = struct.decodeLongElement(descriptor, 9)
                    10 -> k = struct.decodeDoubleElement(descriptor, 10)
                    11 -> l = struct.decodeStringElement(descriptor, 11)
                    12 -> m = struct.decodeStringElement(descriptor, 12)
                    13 -> n = struct.decodeStringElement(descriptor, 13)
                    14 -> o = struct.decodeIntElement(descriptor, 14)
                    else -> throw UnknownFieldException(idx)
                }
            }
        }
        struct.endStructure(descriptor)
        // Arguments go to AdCallback in index order a through o, so reordering them would swap
        // fields of the same type without any error.
        return AdCallback(a, b, c, d, e, f, g, h, i, j, k, l, m, n, o)
    }

    override fun serialize(encoder: Encoder, value: AdCallback) {
        val struct = encoder.beginStructure(descriptor)
        AdCallback.writeSelf(value, struct, descriptor)
        struct.endStructure(descriptor)
    }
}
