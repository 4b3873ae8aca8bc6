/*
 * Reads and writes BatchPayload with kotlinx.serialization as a structure of two required list
 * fields: "a" holds StringRecord items and "b" holds Config3 items. Decoding notes which fields
 * appeared in a bit mask and passes it to BatchPayload's constructor. Encoding leaves field
 * writing to BatchPayload.write$Self.
 */
package tech.jalvalor.core_sdk.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.builtins.ListSerializer

object PairListSerializer : GeneratedSerializer<BatchPayload> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.i1", this, 2)
        .apply {
            addElement("a", isOptional = false)
            addElement("b", isOptional = false)
        }
    /**
     * The order must match element indices 0 and 1 declared in the descriptor.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        ListSerializer(StringRecordSerializer),
        ListSerializer(ConfigSerializer3),
    )

    override fun deserialize(decoder: Decoder): BatchPayload {
        val descriptor = descriptor
        val compositeDecoder = decoder.beginStructure(descriptor)
        var localA: List<StringRecord>? = null
        var localB: List<Config3>? = null
        // Bit mask of the fields that were read
        var seen1 = 0
        if (compositeDecoder.decodeSequentially()) {
            localA = compositeDecoder.decodeSerializableElement(descriptor, 0, ListSerializer(StringRecordSerializer), null)
            localB = compositeDecoder.decodeSerializableElement(descriptor, 1, ListSerializer(ConfigSerializer3), null)
            // Sequential formats deliver both fields in order, so both bits are set: 1 for a, 2
            // for b.
            seen1 = 3
        } else {
            var continueDecoding = true
            while (continueDecoding) {
                // -1 marks the end of the structure; otherwise fields may arrive in any order.
                when (val elementIndex = compositeDecoder.decodeElementIndex(descriptor)) {
                    -1 -> continueDecoding = false
                    0 -> {
                        // The earlier list is passed as the previous value, so a repeated a key is
                        // decoded on top of it.
                        localA = compositeDecoder.decodeSerializableElement(descriptor, 0, ListSerializer(StringRecordSerializer), localA)
                        seen1 = seen1 or 1
                    }
                    1 -> {
                        localB = compositeDecoder.decodeSerializableElement(descriptor, 1, ListSerializer(ConfigSerializer3), localB)
                        seen1 = seen1 or 2
                    }
                    else -> throw UnknownFieldException(elementIndex)
                }
            }
        }
        compositeDecoder.endStructure(descriptor)
        // A field that never appeared leaves its local null and its bit clear in the mask.
        return BatchPayload(seen1, localA, localB, null)
    }

    override fun serialize(encoder: Encoder, value: BatchPayload) {
        val descriptor = descriptor
        val compositeEncoder = encoder.beginStructure(descriptor)
        // write$Self writes the fields between the begin and end structure calls.
        BatchPayload.`write$Self`(value, compositeEncoder, descriptor)
        compositeEncoder.endStructure(descriptor)
    }
}
