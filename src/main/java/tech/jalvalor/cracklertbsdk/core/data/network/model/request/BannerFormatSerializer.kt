/*
 * Reads and writes BannerFormat as a structure of two required Int elements, w at index 0 and h at
 * index 1, in the order shared by the descriptor and childSerializers. Decoding fills w and h,
 * records each read in a bit mask and passes both to BannerFormat's constructor; encoding wraps
 * BannerFormat.write$Self between beginStructure and endStructure.
 */
package tech.jalvalor.cracklertbsdk.core.data.network.model.request

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

object BannerFormatSerializer : GeneratedSerializer<BannerFormat> {
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("tech.jalvalor.cracklertbsdk.core.data.network.model.request.BannerFormat") {
            element("w", Int.serializer().descriptor, isOptional = false)
            element("h", Int.serializer().descriptor, isOptional = false)
        }

    override fun childSerializers(): Array<out KSerializer<*>> {
        return arrayOf(
            Int.serializer(), // for w
            Int.serializer()  // for h
        )
    }

    override fun deserialize(decoder: Decoder): BannerFormat {
        val dec = decoder.beginStructure(descriptor)
        // Both start at 0, so a missing element reaches the constructor as 0 with its bit clear:
        // input with only w=320 gives mask 1 and h 0.
        var w = 0
        var h = 0
        var seenProperties = 0
        if (dec.decodeSequentially()) {
            w = dec.decodeIntElement(descriptor, 0)
            h = dec.decodeIntElement(descriptor, 1)
            seenProperties = 3
        } else {
            loop@ while (true) {
                // Each known index sets its own bit; any index other than 0 or 1 throws
                // UnknownFieldException.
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
                    else -> throw  UnknownFieldException(i)
                }
            }
        }
        // endStructure follows the last read so the decoder can close the object before it is
        // built.
        dec.endStructure(descriptor)
        return BannerFormat(seenProperties, w, h, null)

    }

    override fun serialize(encoder: Encoder, value: BannerFormat) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        BannerFormat.`write$Self`(value, compositeEncoder, descriptor)
        compositeEncoder.endStructure(descriptor)
    }
}
