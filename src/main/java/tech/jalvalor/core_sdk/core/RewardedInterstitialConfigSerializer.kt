/*
 * Reads and writes RewardedInterstitialConfig using a four-element descriptor. deserialize records
 * which of the four elements it read in one Int mask. It passes that mask, the three strings and
 * the Config list to the constructor. serialize delegates to RewardedInterstitialConfig.write$Self
 * between beginStructure and endStructure.
 */
@file:OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package tech.jalvalor.core_sdk.core

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

// Plugin generated serializer for [RewardedInterstitialConfig] class
object RewardedInterstitialConfigSerializer : GeneratedSerializer<RewardedInterstitialConfig> {
    /**
     * Keeps the GeneratedSerializer default, so no serializers for type arguments are supplied.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()

    /**
     * The serial name is "tech.jalvalor.core_sdk.core.i5". The count 4 must match both the
     * addElement calls and the childSerializers entries.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "tech.jalvalor.core_sdk.core.i5",
        this,
        4
    ).apply {
        // All four elements use isOptional false, so the descriptor marks each one as required.
        addElement("a", false)
        addElement("b", false)
        addElement("c", false)
        addElement("d", false)
    }

    /**
     * Entry 3 is an ArrayListSerializer over ConfigSerializer, matching the list decoded for
     * element 3. deserialize builds its own instance rather than reading this array.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        StringSerializer,
        StringSerializer,
        StringSerializer,
        ArrayListSerializer(ConfigSerializer)
    )

    override fun deserialize(decoder: Decoder): RewardedInterstitialConfig {
        val desc = descriptor
        // Seen-mask for the four elements, where bit n stands for element n. Both paths assign it
        // before it is used.
        var fieldIndex: Int
        val compositeInput: CompositeDecoder = decoder.beginStructure(desc)
        var field0: String? = null
        var field1: String? = null
        var field2: String? = null
        var field3: Any? = null

        // Ordered path: all four elements arrive in index order, so 15 (binary 1111) marks every
        // one as read.
        if (compositeInput.decodeSequentially()) {
            field0 = compositeInput.decodeStringElement(desc, 0)
            field1 = compositeInput.decodeStringElement(desc, 1)
            field2 = compositeInput.decodeStringElement(desc, 2)
            field3 = compositeInput.q(desc, 3, ArrayListSerializer(ConfigSerializer), null)
            fieldIndex = 15
        } else {
            var shouldRead = true
            fieldIndex = 0
            // Example: for input holding only elements 0 and 3, the mask ends as 0b1001, which is
            // 9, and field1 and field2 stay null.
            while (shouldRead) {
                // A value of -1 ends the loop, and any index other than 0 to 3 throws
                // UnknownFieldException.
                when (val bitMask = compositeInput.decodeElementIndex(desc)) {
                    -1 -> shouldRead = false
                    0 -> {
                        field0 = compositeInput.decodeStringElement(desc, 0)
                        fieldIndex = fieldIndex or 0b1
                    }
                    1 -> {
                        field1 = compositeInput.decodeStringElement(desc, 1)
                        fieldIndex = fieldIndex or 0b10
                    }
                    2 -> {
                        field2 = compositeInput.decodeStringElement(desc, 2)
                        fieldIndex = fieldIndex or 0b100
                    }
                    3 -> {
                        // The list read so far goes to q as its last argument, so a repeated
                        // element 3 does not start from null.
                        field3 = compositeInput.q(desc, 3, ArrayListSerializer(ConfigSerializer), field3)
                        fieldIndex = fieldIndex or 0b1000
                    }
                    else -> throw UnknownFieldException(bitMask)
                }
            }
        }
        // Closes the structure in both paths before the object is built.
        compositeInput.endStructure(desc)

        // field3 is held as Any? and cast to List<Config>? here, and the trailing null fills the
        // constructor's last parameter.
        return RewardedInterstitialConfig(
            fieldIndex,
            field0,
            field1,
            field2,
            field3 as List<Config>?,
            null
        )
    }

    /**
     * Frames the write the same way as AdConfigSerializer: beginStructure, then write$Self, then
     * endStructure.
     */
    override fun serialize(encoder: Encoder, value: RewardedInterstitialConfig) {
        val desc = descriptor
        val target: CompositeEncoder = encoder.beginStructure(desc)
        RewardedInterstitialConfig.`write$Self`(value, target, desc)
        target.endStructure(desc)
    }
}
