/*
 * Reads and writes Banner as three required elements: w and h as Int, and a list of BannerFormat
 * under the key for, handled by ListSerializer wrapped around BannerFormatSerializer. Decoding
 * tracks the elements in a three-bit mask and builds Banner from the mask, both sizes and the
 * list; encoding delegates the fields to Banner.write$Self inside one structure.
 */
package tech.jalvalor.cracklertbsdk.core.data.network.model.request

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

object BannerSerializer : GeneratedSerializer<Banner> {
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("tech.jalvalor.cracklertbsdk.core.data.network.model.request.Banner") {
            element("w", Int.serializer().descriptor, isOptional = false)
            element("h", Int.serializer().descriptor, isOptional = false)
            // Each item of this list is encoded with BannerFormatSerializer's two-element layout
            // of w and h.
            element("for", ListSerializer(BannerFormatSerializer).descriptor, isOptional = false)
        }

    override fun childSerializers(): Array<out KSerializer<*>> {
        return arrayOf(
            Int.serializer(), // for w
            Int.serializer(), // for h
            ListSerializer(BannerFormatSerializer) // for for
        )
    }

    override fun deserialize(decoder: Decoder): Banner {
        val dec = decoder.beginStructure(descriptor)
        var w = 0
        var h = 0
        var seenProperties = 0
        // Stays null when the for element never appears in the input.
        var formatList: List<BannerFormat>? = null
        if (dec.decodeSequentially()) {
            w = dec.decodeIntElement(descriptor, 0)
            h = dec.decodeIntElement(descriptor, 1)
            formatList = dec.decodeNullableSerializableElement(descriptor, 2, ListSerializer(BannerFormatSerializer), null)
            // 7 sets bits 1, 2 and 4, marking w, h and the list as all present.
            seenProperties = 7
        } else {
            loop@ while (true) {
                when (val i = dec.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break@loop
                    0 -> {
                        w = dec.decodeIntElement(descriptor, 0)
                        seenProperties = seenProperties or 1
                    }
                    1 -> {
                        h = dec.decodeIntElement(descriptor, 1)
                        seenProperties = seenProperties or 2
                    }
                    2 -> {
                        // The list already read is passed as the previous value, so a repeated for
                        // key is decoded with the earlier list in hand instead of from nothing.
                        formatList = dec.decodeNullableSerializableElement(descriptor, 2, ListSerializer(BannerFormatSerializer), formatList)
                        seenProperties = seenProperties or 4
                    }
                    else -> throw  UnknownFieldException(i)
                }
            }
        }
        dec.endStructure(descriptor)
        // For input with w and h but no list, the mask is 3 and formatList is null.
        return Banner(seenProperties, w, h, formatList, null)
    }

    override fun serialize(encoder: Encoder, value: Banner) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        Banner.`write$Self`(value, compositeEncoder, descriptor)
        compositeEncoder.endStructure(descriptor)
    }
}
