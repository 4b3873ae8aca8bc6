/*
 * Reads and writes AdUnitBid with kotlinx.serialization under seven short element names, each
 * marked optional. Decoding reads all seven in order when the decoder allows sequential decoding.
 * Otherwise it loops over element indices in any order and records each element it sees as one bit
 * in a mask. The mask, the decoded values and a null marker go to AdUnitBid's constructor, which
 * receives the mask as seen1. Encoding is done by AdUnitBid.write$Self between beginStructure and
 * endStructure.
 */
package tech.jalvalor.core_sdk.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import t5.DoubleSerializer
import t5.LongSerializer
import t5.PluginGeneratedSerialDescriptor
import t5.StringSerializer

object AdUnitConfigSerializer : GeneratedSerializer<AdUnitBid> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.h6", this, 7).also {
            it.addElement("a", true)
            it.addElement("d", true)
            it.addElement("e", true)
            it.addElement("f", true)
            it.addElement("g", true)
            it.addElement("i", true)
            it.addElement("j", true)
        }

    /**
     * The order must match the descriptor's element indices: String for a and j, Long for d and f,
     * Double for e, g and i.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            StringSerializer,
            LongSerializer,
            DoubleSerializer,
            LongSerializer,
            DoubleSerializer,
            DoubleSerializer,
            StringSerializer
        )

    override fun deserialize(decoder: Decoder): AdUnitBid {
        val composite = decoder.beginStructure(descriptor)
        // Bit n is set when element n is decoded, so 127 (bits 0 to 6) means all seven were read.
        var bitMask0 = 0
        var a: String? = null
        // An unread number stays 0 and an unread string stays null, and only the mask shows
        // whether the element was decoded.
        var d = 0L
        var e = 0.0
        var f = 0L
        var g = 0.0
        var i = 0.0
        var j: String? = null

        if (composite.decodeSequentially()) {
            a = composite.decodeStringElement(descriptor, 0)
            d = composite.decodeLongElement(descriptor, 1)
            e = composite.decodeDoubleElement(descriptor, 2)
            f = composite.decodeLongElement(descriptor, 3)
            g = composite.decodeDoubleElement(descriptor, 4)
            i = composite.decodeDoubleElement(descriptor, 5)
            j = composite.decodeStringElement(descriptor, 6)
            // The sequential path reads every element, so it sets all seven bits at once.
            bitMask0 = bitMask0 or 127
        } else {
            var index = 0
            var keepGoing = true
            while (keepGoing) {
                // This yields the index of the next element in the order it appears in the input,
                // or -1 once the structure ends. A repeated element overwrites the earlier value.
                index = composite.decodeElementIndex(descriptor)
                // Any index outside 0..6 other than -1 throws UnknownFieldException.
                when (index) {
                    0 -> {
                        a = composite.decodeStringElement(descriptor, 0)
                        bitMask0 = bitMask0 or 1
                    }

                    1 -> {
                        d = composite.decodeLongElement(descriptor, 1)
                        bitMask0 = bitMask0 or 2
                    }

                    2 -> {
                        e = composite.decodeDoubleElement(descriptor, 2)
                        bitMask0 = bitMask0 or 4
                    }

                    3 -> {
                        f = composite.decodeLongElement(descriptor, 3)
                        bitMask0 = bitMask0 or 8
                    }

                    4 -> {
                        g = composite.decodeDoubleElement(descriptor, 4)
                        bitMask0 = bitMask0 or 16
                    }

                    5 -> {
                        i = composite.decodeDoubleElement(descriptor, 5)
                        bitMask0 = bitMask0 or 32
                    }

                    6 -> {
                        j = composite.decodeStringElement(descriptor, 6)
                        bitMask0 = bitMask0 or 64
                    }

                    -1 -> keepGoing = false
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        // Closes the structure opened at the start, and it must run only after every element has
        // been read.
        composite.endStructure(descriptor)
        // Example: input holding only a and e gives mask 1 or 4 = 5, with d, f, g and i left at 0
        // and j left at null.
        return AdUnitBid(
            seen1 = bitMask0,
            a = a,
            d = d,
            e = e,
            f = f,
            g = g,
            i = i,
            j = j,
            serializationConstructorMarker = null
        )
    }

    override fun serialize(encoder: Encoder, value: AdUnitBid) {
        val composite = encoder.beginStructure(descriptor)
        // write$Self writes the elements, while this method only opens and closes the structure
        // around it.
        AdUnitBid.`write$Self`(value, composite, descriptor)
        composite.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }
}
