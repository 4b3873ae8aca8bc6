/*
 * Reads and writes NamedPayload as a structure with two optional elements: "a", a string, and "b",
 * a collection of entries serialized by NamedPayloadEntrySerializer. Decoding collects both values
 * and a bit mask of which ones arrived, then passes all three to NamedPayload's constructor.
 * Encoding delegates the field output to NamedPayload.write$Self.
 */
package tech.jalvalor.core_sdk.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import m4.PluginGeneratedSerialDescriptor
import m4.StringSerializer

object MultiFieldWrapperSerializer : GeneratedSerializer<NamedPayload> {
    override val descriptor: PluginGeneratedSerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.d2", this, 2).apply {
            addElement("a", true)
            addElement("b", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(StringSerializer, SerializableCollectionSerializer(NamedPayloadEntrySerializer))

    override fun deserialize(decoder: Decoder): NamedPayload {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)
        var name: String?
        var items: SerializableCollection<*>?
        // Bit mask of the fields that were read
        var seen: Int
        if (composite.decodeSequentially()) {
            name = composite.decodeStringElement(descriptor, 0)
            items = composite.decodeSerializableElement(
                descriptor, 1, SerializableCollectionSerializer(NamedPayloadEntrySerializer), null
            )
            // Bit 1 stands for "a" and bit 2 for "b"; sequential input always carries both, which
            // gives 3.
            seen = 3
        } else {
            var reading = true
            // Starting from an empty mask and null values means an element that never appears
            // stays null with its bit clear; for example, input holding only "b" ends with seen =
            // 2 and name null.
            seen = 0
            name = null
            items = null
            while (reading) {
                // The loop ends on DECODE_DONE, and any index other than 0 or 1 throws
                // UnknownFieldException.
                when (val index = composite.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> reading = false
                    0 -> {
                        name = composite.decodeStringElement(descriptor, 0)
                        seen = seen or 1
                    }
                    1 -> {
                        // Passing the current items as the old value lets a repeated "b" key see
                        // the earlier collection.
                        items = composite.decodeSerializableElement(
                            descriptor, 1, SerializableCollectionSerializer(NamedPayloadEntrySerializer), items
                        )
                        seen = seen or 2
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        composite.endStructure(descriptor)
        return NamedPayload(seen, name, items, null)
    }

    override fun serialize(encoder: Encoder, value: NamedPayload) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        NamedPayload.`write$Self`(value, composite, descriptor)
        composite.endStructure(descriptor)
    }
}
