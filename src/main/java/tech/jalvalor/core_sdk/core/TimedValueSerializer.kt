/*
 * Serializes h5 as a two-element structure, with a Long under a and a CopyOnWriteList of
 * MediaConfig under b. It uses kotlinx.serialization's internal GeneratedSerializer API, made
 * reachable by the file-level suppression. Writing is delegated to h5.write$Self inside
 * beginStructure and endStructure. Reading accepts either sequential or indexed input and builds
 * h5 from the decoded values plus a bitmask of which elements arrived.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package tech.jalvalor.core_sdk.core

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object TimedValueSerializer : GeneratedSerializer<h5> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.h5", this, 2).apply {
            // Both elements are optional, so either may be absent from input.
            addElement("a", true)
            addElement("b", true)
        }


    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }

    /**
     * Index 0 maps to the Long serializer, index 1 to the MediaConfig list serializer.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf<KSerializer<*>>(
            Long.serializer(),
            CopyOnWriteListSerializer(MediaConfigSerializer)
        )
    }

    override fun serialize(encoder: Encoder, value: h5) {
        val compositeOutput = encoder.beginStructure(descriptor)
        h5.`write$Self`(
            value,
            compositeOutput,
            descriptor
        )
        compositeOutput.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): h5 {
        val descriptor: SerialDescriptor = this.descriptor
        val beginStructure: CompositeDecoder = decoder.beginStructure(descriptor)
        var continueDecoding = true
        var bitMask0 = 0
        // Stays 0L when a is absent, with bit 0x1 left clear.
        var cachedAt: Long = 0L
        var payload: CopyOnWriteList<MediaConfig>? = null
        // Sequential formats supply both elements in order, so the mask becomes 0x3 directly.
        if (beginStructure.decodeSequentially()) {
            cachedAt = beginStructure.decodeLongElement(descriptor, 0)
            payload = beginStructure
                .decodeSerializableElement(
                    descriptor,
                    1,
                    CopyOnWriteListSerializer(MediaConfigSerializer),
                    null
                )
            bitMask0 = 0x3
        } else {
            while (continueDecoding) {
                // DECODE_DONE (-1) ends the loop, and an index outside 0..1 throws
                // UnknownFieldException.
                val index = beginStructure.decodeElementIndex(descriptor)
                when (index) {
                    -1 -> {
                        continueDecoding = false
                    }

                    0 -> {
                        cachedAt = beginStructure.decodeLongElement(descriptor, 0)
                        bitMask0 = bitMask0 or 0x1
                    }

                    1 -> {
                        // The earlier payload is passed as the old value, so a repeated b is
                        // merged into it.
                        payload = beginStructure.decodeSerializableElement(descriptor,
                            1,
                            CopyOnWriteListSerializer(MediaConfigSerializer),
                            payload)
                        bitMask0 = bitMask0 or 0x2
                    }

                    else -> throw UnknownFieldException(index)
                }
            }
        }
        beginStructure.endStructure(descriptor)
        // E.g. input with only b yields mask 0x2, cachedAt 0 and the decoded list. The trailing
        // null is the constructor's marker argument.
        return h5(
            bitMask0,
            cachedAt,
            payload,
            null
        )
    }


}
