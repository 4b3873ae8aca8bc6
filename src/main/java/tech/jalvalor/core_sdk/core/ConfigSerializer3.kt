/*
 * Converts AdCreativeRecord to and from a structure of 25 required string elements named "a"
 * through "y". Each element maps by position to the record property with the same letter. The
 * descriptor, childSerializers, deserialize and serialize all use the same index order, 0 to 24,
 * so adding, removing or reordering an element means changing all four together. Decoding gathers
 * each element into a nullable local and builds the record only after endStructure, while encoding
 * writes every property in index order.
 */
package tech.jalvalor.core_sdk.core

import kotlinx.serialization.ExperimentalSerializationApi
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

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
internal object ConfigSerializer3 : GeneratedSerializer<AdCreativeRecord> {
    /**
     * The element count given here, 25, must equal the number of addElement calls below, because
     * indices 0 to 24 are used throughout.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.i3", this, 25).apply {
            // The false flag marks every element as not optional in the descriptor. This
            // deserialize keeps no record of which elements were seen, so a missing one surfaces
            // later as a NullPointerException from the !! checks rather than as a field error.
            addElement("a", false)
            addElement("b", false)
            addElement("c", false)
            addElement("d", false)
            addElement("e", false)
            addElement("f", false)
            addElement("g", false)
            addElement("h", false)
            addElement("i", false)
            addElement("j", false)
            addElement("k", false)
            addElement("l", false)
            addElement("m", false)
            addElement("n", false)
            addElement("o", false)
            addElement("p", false)
            addElement("q", false)
            addElement("r", false)
            addElement("s", false)
            addElement("t", false)
            addElement("u", false)
            addElement("v", false)
            addElement("w", false)
            addElement("x", false)
            // "y" is index 24, the last element, and is also the last one serialize writes.
            addElement("y", false)
        }

    /**
     * Returns one serializer per element in index order. All 25 are String.serializer because
     * every property is written with encodeStringElement and so is a non-null String.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer()
        )
    }

    /**
     * Reads all 25 strings into locals and builds the record from them. It fails if any element is
     * absent.
     */
    override fun deserialize(decoder: Decoder): AdCreativeRecord {
        val dec = decoder.beginStructure(descriptor)
        // Each local starts as null so that an element missing from the input stays null until the
        // constructor call.
        var a: String? = null
        var b: String? = null
        var c: String? = null
        var d: String? = null
        var e: String? = null
        var f: String? = null
        var g: String? = null
        var h: String? = null
        var i: String? = null
        var j: String? = null
        var k: String? = null
        var l: String? = null
        var m: String? = null
        var n: String? = null
        var o: String? = null
        var p: String? = null
        var q: String? = null
        var r: String? = null
        var s: String? = null
        var t: String? = null
        var u: String? = null
        var v: String? = null
        var w: String? = null
        var x: String? = null
        var y: String? = null

        // In sequential mode the decoder supplies all 25 elements in declared order, so each is
        // read by its fixed index with no lookup and no loop.
        if (dec.decodeSequentially()) {
            a = dec.decodeStringElement(descriptor, 0)
            b = dec.decodeStringElement(descriptor, 1)
            c = dec.decodeStringElement(descriptor, 2)
            d = dec.decodeStringElement(descriptor, 3)
            e = dec.decodeStringElement(descriptor, 4)
            f = dec.decodeStringElement(descriptor, 5)
            g = dec.decodeStringElement(descriptor, 6)
            h = dec.decodeStringElement(descriptor, 7)
            i = dec.decodeStringElement(descriptor, 8)
            j = dec.decodeStringElement(descriptor, 9)
            k = dec.decodeStringElement(descriptor, 10)
            l = dec.decodeStringElement(descriptor, 11)
            m = dec.decodeStringElement(descriptor, 12)
            n = dec.decodeStringElement(descriptor, 13)
            o = dec.decodeStringElement(descriptor, 14)
            p = dec.decodeStringElement(descriptor, 15)
            q = dec.decodeStringElement(descriptor, 16)
            r = dec.decodeStringElement(descriptor, 17)
            s = dec.decodeStringElement(descriptor, 18)
            t = dec.decodeStringElement(descriptor, 19)
            u = dec.decodeStringElement(descriptor, 20)
            v = dec.decodeStringElement(descriptor, 21)
            w = dec.decodeStringElement(descriptor, 22)
            x = dec.decodeStringElement(descriptor, 23)
            y = dec.decodeStringElement(descriptor, 24)
        } else {
            // Otherwise the format chooses the order. decodeElementIndex returns the next
            // element's index, and the when stores it in the local for that letter. A key that
            // appears twice simply overwrites the earlier value.
            while (true) {
                when (val index = dec.decodeElementIndex(descriptor)) {
                    0 -> a = dec.decodeStringElement(descriptor, 0)
                    1 -> b = dec.decodeStringElement(descriptor, 1)
                    2 -> c = dec.decodeStringElement(descriptor, 2)
                    3 -> d = dec.decodeStringElement(descriptor, 3)
                    4 -> e = dec.decodeStringElement(descriptor, 4)
                    5 -> f = dec.decodeStringElement(descriptor, 5)
                    6 -> g = dec.decodeStringElement(descriptor, 6)
                    7 -> h = dec.decodeStringElement(descriptor, 7)
                    8 -> i = dec.decodeStringElement(descriptor, 8)
                    9 -> j = dec.decodeStringElement(descriptor, 9)
                    10 -> k = dec.decodeStringElement(descriptor, 10)
                    11 -> l = dec.decodeStringElement(descriptor, 11)
                    12 -> m = dec.decodeStringElement(descriptor, 12)
                    13 -> n = dec.decodeStringElement(descriptor, 13)
                    14 -> o = dec.decodeStringElement(descriptor, 14)
                    15 -> p = dec.decodeStringElement(descriptor, 15)
                    16 -> q = dec.decodeStringElement(descriptor, 16)
                    17 -> r = dec.decodeStringElement(descriptor, 17)
                    18 -> s = dec.decodeStringElement(descriptor, 18)
                    19 -> t = dec.decodeStringElement(descriptor, 19)
                    20 -> u = dec.decodeStringElement(descriptor, 20)
                    21 -> v = dec.decodeStringElement(descriptor, 21)
                    22 -> w = dec.decodeStringElement(descriptor, 22)
                    23 -> x = dec.decodeStringElement(descriptor, 23)
                    24 -> y = dec.decodeStringElement(descriptor, 24)

                    // DECODE_DONE ends the loop once the structure has no more elements. Any index
                    // outside 0 to 24 falls to the else branch and throws UnknownFieldException
                    // instead of being skipped.
                    CompositeDecoder.DECODE_DONE -> break
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        // endStructure runs before the record is built, so the decoder finishes the structure even
        // if a !! below then fails.
        dec.endStructure(descriptor)
        // Arguments are passed positionally from a to y. Each !! asserts that its element
        // appeared. For example, if "m" at index 12 never arrived, m stays null and construction
        // throws a NullPointerException before any record is returned.
        return AdCreativeRecord(
            a!!,
            b!!,
            c!!,
            d!!,
            e!!,
            f!!,
            g!!,
            h!!,
            i!!,
            j!!,
            k!!,
            l!!,
            m!!,
            n!!,
            o!!,
            p!!,
            q!!,
            r!!,
            s!!,
            t!!,
            u!!,
            v!!,
            w!!,
            x!!,
            y!!
        )
    }

    /**
     * Writes all 25 properties unconditionally and in index order between beginStructure and
     * endStructure. The output therefore always contains every element that deserialize requires.
     */
    override fun serialize(encoder: Encoder, value: AdCreativeRecord) {
        val enc = encoder.beginStructure(descriptor)
        // The index passed must match the element's position in the descriptor. Here value.a is
        // written under index 0, which carries the name "a".
        enc.encodeStringElement(descriptor, 0, value.a)
        enc.encodeStringElement(descriptor, 1, value.b)
        enc.encodeStringElement(descriptor, 2, value.c)
        enc.encodeStringElement(descriptor, 3, value.d)
        enc.encodeStringElement(descriptor, 4, value.e)
        enc.encodeStringElement(descriptor, 5, value.f)
        enc.encodeStringElement(descriptor, 6, value.g)
        enc.encodeStringElement(descriptor, 7, value.h)
        enc.encodeStringElement(descriptor, 8, value.i)
        enc.encodeStringElement(descriptor, 9, value.j)
        enc.encodeStringElement(descriptor, 10, value.k)
        enc.encodeStringElement(descriptor, 11, value.l)
        enc.encodeStringElement(descriptor, 12, value.m)
        enc.encodeStringElement(descriptor, 13, value.n)
        enc.encodeStringElement(descriptor, 14, value.o)
        enc.encodeStringElement(descriptor, 15, value.p)
        enc.encodeStringElement(descriptor, 16, value.q)
        enc.encodeStringElement(descriptor, 17, value.r)
        enc.encodeStringElement(descriptor, 18, value.s)
        enc.encodeStringElement(descriptor, 19, value.t)
        enc.encodeStringElement(descriptor, 20, value.u)
        enc.encodeStringElement(descriptor, 21, value.v)
        enc.encodeStringElement(descriptor, 22, value.w)
        enc.encodeStringElement(descriptor, 23, value.x)
        enc.encodeStringElement(descriptor, 24, value.y)

        // Closing the structure completes the object for the encoder. Omitting it would leave the
        // structure open.
        enc.endStructure(descriptor)
    }
}
