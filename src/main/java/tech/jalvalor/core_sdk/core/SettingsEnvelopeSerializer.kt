/*
 * Reads and writes FreqCapConfig with kotlinx.serialization as one optional element "a", a
 * CopyOnWriteList of nullable AdPayload handled by CopyOnWriteListSerializer over
 * AdPayloadSerializer. Decoding fills that list and sets the mask to 1 when the element appears.
 * It then passes the mask and the list to the FreqCapConfig constructor. Encoding goes through
 * FreqCapConfig.writeSelf.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package tech.jalvalor.core_sdk.core

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

// Serializer for FreqCapConfig
@OptIn(InternalSerializationApi::class)
internal object SettingsEnvelopeSerializer : GeneratedSerializer<FreqCapConfig> {
    override val descriptor = PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.f1", this, 1).apply {
        addElement("a", true)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(CopyOnWriteListSerializer(AdPayloadSerializer))

    override fun deserialize(decoder: Decoder): FreqCapConfig {
        val desc = descriptor
        val comp = decoder.beginStructure(desc)
        // Loop flag that becomes false when the decoder reports -1.
        var f = true
        // Stays 0 when "a" is absent, so the constructor uses its default list instead of the null
        // local.
        var seen = 0
        var clonedFieldNull: CopyOnWriteList<AdPayload?>? = null
        if (comp.decodeSequentially()) {
            val field = CopyOnWriteListSerializer(AdPayloadSerializer)
            // The current value is passed as previousValue, which the library may use when
            // merging.
            clonedFieldNull = comp.decodeSerializableElement(desc, 0, field, clonedFieldNull)
            seen = 1
        } else {
            while (f) {
                val element = comp.decodeElementIndex(desc)
                when (element) {
                    // If "a" appears more than once, each read replaces the list with the newly
                    // decoded one.
                    0 -> {
                        val field = CopyOnWriteListSerializer(AdPayloadSerializer)
                        clonedFieldNull = comp.decodeSerializableElement(desc, 0, field, clonedFieldNull)
                        seen = 1
                    }

                    -1 -> f = false

                    else -> throw UnknownFieldException(element)
                }
            }
        }
        // Must run after all elements are read and before the object is built.
        comp.endStructure(desc)
        // The seen mask lets the constructor fall back to defaults for absent fields.
        return FreqCapConfig(seen, clonedFieldNull, null)
    }

    override fun serialize(encoder: Encoder, value: FreqCapConfig) {
        val desc = descriptor
        val comp = encoder.beginStructure(desc)
        FreqCapConfig.writeSelf(value, comp, desc)
        comp.endStructure(desc)
    }
}
