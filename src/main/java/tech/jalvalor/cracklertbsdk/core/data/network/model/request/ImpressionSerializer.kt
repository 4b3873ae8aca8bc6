// kotlinx.serialization keeps the plugin's descriptor and primitive serializers internal.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE")
@file:OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)

package tech.jalvalor.cracklertbsdk.core.data.network.model.request

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.DoubleSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Reads and writes Impression as five elements. bn, at index 1, is a nullable Banner handled by
 * BannerSerializer, and it is the only element flagged optional.
 */
class ImpressionSerializer : GeneratedSerializer<Impression> {
    companion object {
        /**
         * Declared before descriptor because the descriptor constructor takes INSTANCE, and
         * companion properties initialize top to bottom.
         */
        @JvmField
        val INSTANCE = ImpressionSerializer()

        /**
         * All ImpressionSerializer instances share this one descriptor through the getter below.
         */
        @JvmField
        val descriptor = PluginGeneratedSerialDescriptor(
            "tech.jalvalor.cracklertbsdk.core.data.network.model.request.Impression",
            INSTANCE, 5
        ).apply {
            addElement("id", false)
            // true marks bn as optional, so input may leave it out, and its bit 0x2 then stays
            // clear.
            addElement("bn", true)
            addElement("tagId", false)
            addElement("bF", false)
            addElement("sdkV", false)
        }
    }

    /**
     * The Banner entry is wrapped in nullable so a null bn can pass through. The other four are
     * plain string and double serializers, in descriptor order.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            StringSerializer,
            BannerSerializer.INSTANCE.nullable,
            StringSerializer,
            DoubleSerializer,
            StringSerializer
        )

    override val descriptor: SerialDescriptor
        get() = Companion.descriptor

    override fun deserialize(decoder: Decoder): Impression {
        val serializer = descriptor
        val input = decoder.beginStructure(serializer)
        var index0: String? = null
        var index1: Banner? = null
        var index2: String? = null
        // A Double cannot be null, so this stays 0.0 unless index 3 is read. Bit 0x8 tells a
        // decoded 0.0 apart from an absent bF.
        var index3 = 0.0
        var index4: String? = null
        // Bit mask of the elements read, handed to the model's constructor
        var seen = 0
        if (input.decodeSequentially()) {
            index0 = input.decodeStringElement(serializer, 0)
            // In sequential mode nothing was read before, so null is passed as the previous value.
            index1 = input.decodeNullableSerializableElement(serializer, 1, BannerSerializer.INSTANCE, null)
            index2 = input.decodeStringElement(serializer, 2)
            index3 = input.decodeDoubleElement(serializer, 3)
            index4 = input.decodeStringElement(serializer, 4)
            // 31 is 0x1|0x2|0x4|0x8|0x10, meaning all five elements were read.
            seen = 31
        } else {
            loop@ while (true) {
                // -1 ends the loop, and any index outside 0 to 4 throws. For example, input with
                // id, tagId, bF and sdkV but no bn gives seen = 0x1|0x4|0x8|0x10 = 29, and index1
                // stays null.
                when (val index = input.decodeElementIndex(serializer)) {
                    -1 -> break@loop
                    0 -> {
                        index0 = input.decodeStringElement(serializer, 0)
                        seen = seen or 0x1
                    }

                    1 -> {
                        // The current index1 is passed as the previous value, so if bn appears
                        // twice the decoder receives what was read first.
                        index1 = input.decodeNullableSerializableElement(serializer, 1, BannerSerializer.INSTANCE, index1)
                        seen = seen or 0x2
                    }

                    2 -> {
                        index2 = input.decodeStringElement(serializer, 2)
                        seen = seen or 0x4
                    }

                    3 -> {
                        index3 = input.decodeDoubleElement(serializer, 3)
                        seen = seen or 0x8
                    }

                    4 -> {
                        index4 = input.decodeStringElement(serializer, 4)
                        seen = seen or 0x10
                    }

                    else -> throw UnknownFieldException(index)
                }
            }
        }
        // Closes the structure only once every element has been consumed.
        input.endStructure(serializer)
        // Hands the mask to the constructor together with the values, so it can tell a missing bn
        // from one decoded as null.
        return Impression(seen, index0, index1, index2, index3, index4, null)
    }

    /**
     * Impression.write$Self does the element writing, framed by begin and end of the same
     * structure.
     */
    override fun serialize(encoder: Encoder, value: Impression) {
        val serializer = descriptor
        val output = encoder.beginStructure(serializer)
        Impression.`write$Self`(value, output, serializer)
        output.endStructure(serializer)
    }
}
