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
 * Reads and writes Regulation as four elements: two ints, cop and gdpr, followed by two strings,
 * gpp and usP. Indices in the descriptor, childSerializers and the mask bits must stay aligned.
 */
class RegulationSerializer : GeneratedSerializer<Regulation> {
    companion object {
        /**
         * Must come before descriptor, which is built with INSTANCE as its owner and would
         * otherwise receive null.
         */
        @JvmField
        val INSTANCE = RegulationSerializer()

        /**
         * All RegulationSerializer instances share this one descriptor through the getter below.
         */
        @JvmField
        val descriptor = PluginGeneratedSerialDescriptor(
            "tech.jalvalor.cracklertbsdk.core.data.network.model.request.Regulation",
            INSTANCE, 4
        ).apply {
            // false on every element marks all four as non-optional.
            addElement("cop", false)
            addElement("gdpr", false)
            addElement("gpp", false)
            addElement("usP", false)
        }
    }

    /**
     * Serializers by index: ints for 0 and 1, strings for 2 and 3.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(IntSerializer, IntSerializer, StringSerializer, StringSerializer)

    override val descriptor: SerialDescriptor
        get() = Companion.descriptor

    override fun deserialize(decoder: Decoder): Regulation {
        val serializer = descriptor
        val input = decoder.beginStructure(serializer)
        // The ints start at 0. Bits 0x1 and 0x2 of seen are the only way to tell a decoded 0 from
        // an absent cop or gdpr.
        var index0 = 0
        var index1 = 0
        var index2: String? = null
        var index3: String? = null
        // Bit mask of the elements read, handed to the model's constructor
        var seen = 0
        if (input.decodeSequentially()) {
            index0 = input.decodeIntElement(serializer, 0)
            index1 = input.decodeIntElement(serializer, 1)
            index2 = input.decodeStringElement(serializer, 2)
            index3 = input.decodeStringElement(serializer, 3)
            // 15 is 0x1|0x2|0x4|0x8, meaning every element was read in order.
            seen = 15
        } else {
            loop@ while (true) {
                // -1 means no more elements, and unknown indices throw. For example, input with
                // only gdpr and gpp gives seen = 0x2|0x4 = 6, index0 = 0 and index3 = null.
                when (val index = input.decodeElementIndex(serializer)) {
                    -1 -> break@loop
                    0 -> {
                        index0 = input.decodeIntElement(serializer, 0)
                        seen = seen or 0x1
                    }

                    1 -> {
                        index1 = input.decodeIntElement(serializer, 1)
                        seen = seen or 0x2
                    }

                    2 -> {
                        index2 = input.decodeStringElement(serializer, 2)
                        seen = seen or 0x4
                    }

                    3 -> {
                        index3 = input.decodeStringElement(serializer, 3)
                        seen = seen or 0x8
                    }

                    else -> throw UnknownFieldException(index)
                }
            }
        }
        // Ends the structure after all of its elements are read.
        input.endStructure(serializer)
        // The constructor receives the mask along with all four values.
        return Regulation(seen, index0, index1, index2, index3, null)
    }

    /**
     * Field writing is left to Regulation.write$Self, between beginStructure and endStructure.
     */
    override fun serialize(encoder: Encoder, value: Regulation) {
        val serializer = descriptor
        val output = encoder.beginStructure(serializer)
        Regulation.`write$Self`(value, output, serializer)
        output.endStructure(serializer)
    }
}
