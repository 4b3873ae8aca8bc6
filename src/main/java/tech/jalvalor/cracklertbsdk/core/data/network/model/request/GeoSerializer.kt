// kotlinx.serialization keeps the plugin's descriptor and primitive serializers internal.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE")
@file:OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)

package tech.jalvalor.cracklertbsdk.core.data.network.model.request

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Reads and writes Geo as a two-element structure: a string cn at index 0 and an int off at index
 * 1. The descriptor, childSerializers and the bits in deserialize all share this order.
 */
class GeoSerializer : GeneratedSerializer<Geo> {
    companion object {
        /**
         * Must initialize before descriptor, which receives INSTANCE as its serializer and would
         * otherwise get null.
         */
        @JvmField
        val INSTANCE = GeoSerializer()

        /**
         * All GeoSerializer instances share this one descriptor through the getter below.
         */
        @JvmField
        val descriptor = PluginGeneratedSerialDescriptor(
            "tech.jalvalor.cracklertbsdk.core.data.network.model.request.Geo",
            INSTANCE, 2
        ).apply {
            // The false flag marks both elements as non-optional.
            addElement("cn", false)
            addElement("off", false)
        }
    }

    /**
     * Follows the descriptor order: a string for index 0, an int for index 1.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(StringSerializer, IntSerializer)

    override val descriptor: SerialDescriptor
        get() = Companion.descriptor

    override fun deserialize(decoder: Decoder): Geo {
        val serializer = descriptor
        val input = decoder.beginStructure(serializer)
        var index0: String? = null
        // Starts at 0 because an Int cannot be null. Only bit 0x2 of seen shows whether off was
        // actually decoded, since a decoded 0 looks the same.
        var index1 = 0
        // Bit mask of the elements read, handed to the model's constructor
        var seen = 0
        if (input.decodeSequentially()) {
            index0 = input.decodeStringElement(serializer, 0)
            index1 = input.decodeIntElement(serializer, 1)
            // 3 is 0x1|0x2, meaning both elements were read in sequential mode.
            seen = 3
        } else {
            loop@ while (true) {
                // Elements can arrive in any order, and a repeated index overwrites the earlier
                // value. For example, input with only off gives seen = 2, and index0 stays null.
                when (val index = input.decodeElementIndex(serializer)) {
                    -1 -> break@loop
                    0 -> {
                        index0 = input.decodeStringElement(serializer, 0)
                        seen = seen or 0x1
                    }

                    1 -> {
                        index1 = input.decodeIntElement(serializer, 1)
                        seen = seen or 0x2
                    }

                    else -> throw UnknownFieldException(index)
                }
            }
        }
        // Ends the structure after the last element is consumed.
        input.endStructure(serializer)
        return Geo(seen, index0, index1, null)
    }

    /**
     * Leaves the element writing to Geo.write$Self, between structure begin and end.
     */
    override fun serialize(encoder: Encoder, value: Geo) {
        val serializer = descriptor
        val output = encoder.beginStructure(serializer)
        Geo.`write$Self`(value, output, serializer)
        output.endStructure(serializer)
    }
}
