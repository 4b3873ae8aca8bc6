/*
 * Reads and writes AdRequestInfo as a structure of seven string elements named "a" to "g".
 * Decoding takes one of two paths. In sequential mode all seven are read in index order. Otherwise
 * indices are read until -1, and each index sets its own bit in a mask. The mask and the values go
 * to the AdRequestInfo constructor, which can tell from the mask which fields arrived. Encoding is
 * handed to AdRequestInfo.writeSelf.
 */
package tech.jalvalor.core_sdk.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import m4.PluginGeneratedSerialDescriptor
import m4.StringSerializer

internal object SevenFieldSerializer : GeneratedSerializer<AdRequestInfo> {

    /**
     * The order of the addElement calls fixes the indices 0 to 6 used by both decoding and
     * writeSelf; the false argument marks each element as not optional.
     */
    override val descriptor: PluginGeneratedSerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.o3", this, 7)
            .apply {
                addElement("a", false)
                addElement("b", false)
                addElement("c", false)
                addElement("d", false)
                addElement("e", false)
                addElement("f", false)
                addElement("g", false)
            }

    /**
     * One serializer per element, in descriptor order.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer
        )
    }

    override fun deserialize(decoder: Decoder): AdRequestInfo {
        val decoder2: CompositeDecoder = decoder.beginStructure(descriptor)
        var fieldA: String? = null
        var fieldB: String? = null
        var fieldC: String? = null
        var fieldD: String? = null
        var fieldE: String? = null
        var fieldF: String? = null
        var fieldG: String? = null
        // One bit per field that was read
        var seenMask: Int

        // In sequential mode the format supplies every element in order, so all seven bits are
        // set: 127 is 0x7F.
        if (decoder2.decodeSequentially()) {
            fieldA = decoder2.decodeStringElement(descriptor, 0)
            fieldB = decoder2.decodeStringElement(descriptor, 1)
            fieldC = decoder2.decodeStringElement(descriptor, 2)
            fieldD = decoder2.decodeStringElement(descriptor, 3)
            fieldE = decoder2.decodeStringElement(descriptor, 4)
            fieldF = decoder2.decodeStringElement(descriptor, 5)
            fieldG = decoder2.decodeStringElement(descriptor, 6)
            seenMask = 127
        } else {
            // Example: input holding only "a" and "c" gives a mask of 0x1 or 0x4, which is 5, and
            // fields B and D to G stay null.
            seenMask = 0
            var cont = true
            while (cont) {
                // -1 ends the loop and any index above 6 throws; a repeated index overwrites the
                // earlier value, and its bit is already set.
                when (val idx = decoder2.decodeElementIndex(descriptor)) {
                    -1 -> cont = false
                    0 -> {
                        fieldA = decoder2.decodeStringElement(descriptor, 0)
                        seenMask = seenMask or 0x1
                    }
                    1 -> {
                        fieldB = decoder2.decodeStringElement(descriptor, 1)
                        seenMask = seenMask or 0x2
                    }
                    2 -> {
                        fieldC = decoder2.decodeStringElement(descriptor, 2)
                        seenMask = seenMask or 0x4
                    }
                    3 -> {
                        fieldD = decoder2.decodeStringElement(descriptor, 3)
                        seenMask = seenMask or 0x8
                    }
                    4 -> {
                        fieldE = decoder2.decodeStringElement(descriptor, 4)
                        seenMask = seenMask or 0x10
                    }
                    5 -> {
                        fieldF = decoder2.decodeStringElement(descriptor, 5)
                        seenMask = seenMask or 0x20
                    }
                    6 -> {
                        fieldG = decoder2.decodeStringElement(descriptor, 6)
                        seenMask = seenMask or 0x40
                    }
                    else -> throw UnknownFieldException(idx)
                }
            }
        }
        // Must come after every element read, as the format requires to close the structure.
        decoder2.endStructure(descriptor)

        // Arguments are the mask first, then the seven values in index order.
        return AdRequestInfo(
            seenMask,
            fieldA,
            fieldB,
            fieldC,
            fieldD,
            fieldE,
            fieldF,
            fieldG,
            null
        )
    }

    /**
     * writeSelf writes the elements between beginStructure and endStructure.
     */
    override fun serialize(encoder: Encoder, value: AdRequestInfo) {
        val encoder2: CompositeEncoder = encoder.beginStructure(descriptor)
        AdRequestInfo.writeSelf(value, encoder2, descriptor)
        encoder2.endStructure(descriptor)
    }
}
