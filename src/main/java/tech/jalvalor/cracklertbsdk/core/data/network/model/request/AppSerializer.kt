/*
 * Converts App to and from a structure of two required strings, id at index 0 and ver at index 1,
 * an order that the descriptor, childSerializers and the decode indices must share. Decoding
 * records each element it reads in a bit mask and passes mask and values to App's constructor;
 * encoding lets App.write$Self fill the opened structure.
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

object AppSerializer : GeneratedSerializer<App> {
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("tech.jalvalor.cracklertbsdk.core.data.network.model.request.App") {
            element("id", String.serializer().descriptor, isOptional = false)
            element("ver", String.serializer().descriptor, isOptional = false)
        }

    override fun childSerializers(): Array<out KSerializer<*>> {
        return arrayOf(
            String.serializer(), // for id
            String.serializer()  // for ver
        )
    }

    override fun deserialize(decoder: Decoder): App {
        val dec = decoder.beginStructure(descriptor)
        var id: String? = null
        var ver: String? = null
        // Bit 1 marks id and bit 2 marks ver, so 3 means both were read.
        var seenProperties = 0
        // When the format promises every element in order, both are read directly and the mask is
        // set to 3 at once.
        if (dec.decodeSequentially()) {
            id = dec.decodeStringElement(descriptor, 0)
            ver = dec.decodeStringElement(descriptor, 1)
            seenProperties = 3
        } else {
            loop@ while (true) {
                // Reads keys until DECODE_DONE; unknown indices throw, and a repeated key
                // overwrites the earlier value while its bit stays set.
                when (val i = dec.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break@loop
                    0 -> {
                        id = dec.decodeStringElement(descriptor, 0)
                        seenProperties = seenProperties or 1
                    }
                    1 -> {
                        ver = dec.decodeStringElement(descriptor, 1)
                        seenProperties = seenProperties or 2
                    }
                    else -> throw  UnknownFieldException(i)
                }
            }
        }
        dec.endStructure(descriptor)
        // A missing element stays null with its bit clear: input holding only id yields mask 1 and
        // ver null.
        return App(seenProperties, id, ver, null)

    }

    override fun serialize(encoder: Encoder, value: App) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        App.`write$Self`(value, compositeEncoder, descriptor)
        compositeEncoder.endStructure(descriptor)
    }
}
