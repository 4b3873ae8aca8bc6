/*
 * Converts an AdBatch to and from a structure with one optional element "a", which holds a
 * CopyOnWriteList of AdUnitInfo written by CopyOnWriteListSerializer wrapping PayloadSerializer.
 * Both directions open a structure with the same descriptor and close it with endStructure. Index
 * 0 is the only slot, so descriptor, childSerializers, deserialize and serialize must all agree on
 * it.
 */
package tech.jalvalor.core_sdk.core

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
internal object BidWrapperSerializer : GeneratedSerializer<AdBatch> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.b2", this, 1).apply {
            // The true flag marks "a" optional, which lets input without it decode to a default
            // AdBatch.
            addElement("a", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(CopyOnWriteListSerializer(PayloadSerializer))
    }

    override fun deserialize(decoder: Decoder): AdBatch {
        val dec = decoder.beginStructure(descriptor)
        var a: CopyOnWriteList<AdUnitInfo>? = null

        // When the format reports sequential decoding, elements arrive in declared order, so index
        // 0 is read directly without asking for an index.
        if (dec.decodeSequentially()) {
            a = dec.decodeSerializableElement(descriptor, 0, CopyOnWriteListSerializer(PayloadSerializer), null)
        } else {
            while (true) {
                when (val index = dec.decodeElementIndex(descriptor)) {
                    // The earlier value is passed as previousValue, so a repeated "a" key is
                    // handed to the list serializer together with what was already read.
                    0 -> a = dec.decodeSerializableElement(descriptor, 0, CopyOnWriteListSerializer(PayloadSerializer), a)
                    CompositeDecoder.DECODE_DONE -> break
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        dec.endStructure(descriptor)
        // "a" is optional, so a missing element keeps the default value
        return if (a != null) AdBatch(
            a
        ) else AdBatch()
    }

    override fun serialize(encoder: Encoder, value: AdBatch) {
        val enc = encoder.beginStructure(descriptor)
        // items is written on every call, with no check for whether it equals the default.
        enc.encodeSerializableElement(descriptor, 0, CopyOnWriteListSerializer(PayloadSerializer), value.items)
        enc.endStructure(descriptor)
    }
}
