/*
 * Reads and writes ContentWrapper as a structure whose single optional element "a" holds a
 * collection of entries serialized by ContentWrapperEntrySerializer. Decoding records in a bit
 * mask whether "a" arrived, then hands the mask and the collection to ContentWrapper's
 * constructor. Encoding leaves the field output to ContentWrapper.write$Self, between the start
 * and end of the structure.
 */
package tech.jalvalor.core_sdk.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import m4.PluginGeneratedSerialDescriptor

object ListWrapperSerializer : GeneratedSerializer<ContentWrapper> {
    override val descriptor: PluginGeneratedSerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.h1", this, 1).apply {
            // Marked optional, so input without "a" decodes to a null collection with bit 0 clear.
            addElement("a", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(SerializableCollectionSerializer(ContentWrapperEntrySerializer))

    override fun deserialize(decoder: Decoder): ContentWrapper {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)
        // Bit mask of the fields that were read
        var seen = 1
        var items: SerializableCollection<*>?
        if (composite.decodeSequentially()) {
            items = composite.decodeSerializableElement(
                descriptor, 0, SerializableCollectionSerializer(ContentWrapperEntrySerializer), null
            )
        } else {
            var reading = true
            seen = 0
            items = null
            while (reading) {
                when (val index = composite.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> reading = false
                    0 -> {
                        // The previous value is passed as the old value, so a repeated "a" key
                        // hands the decoder the earlier collection.
                        items = composite.decodeSerializableElement(
                            descriptor, 0, SerializableCollectionSerializer(ContentWrapperEntrySerializer), items
                        )
                        seen = 1
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        composite.endStructure(descriptor)
        return ContentWrapper(seen, items, null)
    }

    override fun serialize(encoder: Encoder, value: ContentWrapper) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        ContentWrapper.`write$Self`(value, composite, descriptor)
        composite.endStructure(descriptor)
    }
}
