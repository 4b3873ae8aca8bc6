/*
 * Reads and writes NamedItemList as a string element a and a list element b of AdConfig2 items,
 * and both are declared required. Decoding either reads both in a fixed order or loops over
 * indices, setting bit 0 for a and bit 1 for b. The mask and the values go to NamedItemList's
 * constructor. Writing is done by NamedItemList.write$Self.
 */
package tech.jalvalor.core_sdk.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import t5.ArrayListSerializer
import t5.PluginGeneratedSerialDescriptor
import t5.StringSerializer

object NamedItemListSerializer : GeneratedSerializer<NamedItemList> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.o4", this, 2).also {
            // The false flag marks the element as not optional in the descriptor.
            it.addElement("a", false)
            it.addElement("b", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            StringSerializer,
            ArrayListSerializer(AdConfigSerializer2)
        )

    override fun deserialize(decoder: Decoder): NamedItemList {
        val composite = decoder.beginStructure(descriptor)
        var bitMask0 = 0
        var a: String? = null
        var b: List<AdConfig2>? = null
        if (composite.decodeSequentially()) {
            a = composite.decodeStringElement(descriptor, 0)
            b = composite.decodeSerializableElement(
                descriptor,
                1,
                ArrayListSerializer(AdConfigSerializer2), null
            )
            // 3 sets bits 0 and 1, because both elements were read.
            bitMask0 = 3
        } else {
            var index = 0
            var keepGoing = true
            while (keepGoing) {
                index = composite.decodeElementIndex(descriptor)
                when (index) {
                    0 -> {
                        a = composite.decodeStringElement(descriptor, 0)
                        bitMask0 = bitMask0 or 1
                    }

                    1 -> {
                        // When b repeats, the list decoded earlier is handed in as the previous
                        // value, whereas the sequential path passes null.
                        b = composite.decodeSerializableElement(
                            descriptor,
                            1,
                            ArrayListSerializer(AdConfigSerializer2), b
                        )
                        bitMask0 = bitMask0 or 2
                    }

                    -1 -> keepGoing = false
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        composite.endStructure(descriptor)
        // With only b in the input the mask is 2 and a stays null. The mask is passed to the
        // constructor first.
        return NamedItemList(bitMask0, a, b, null)
    }

    override fun serialize(encoder: Encoder, value: NamedItemList) {
        val composite = encoder.beginStructure(descriptor)
        NamedItemList.`write$Self`(value, composite, descriptor)
        composite.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }
}
