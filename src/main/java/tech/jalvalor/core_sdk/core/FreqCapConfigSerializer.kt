package tech.jalvalor.core_sdk.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import t5.PluginGeneratedSerialDescriptor

/**
 * One optional element "a", a CopyOnWriteList of AdUnitMeta. Because the element is optional, a
 * payload without it still decodes.
 */
object FreqCapConfigSerializer : GeneratedSerializer<FreqCapConfig> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.f1", this, 1).also {
            it.addElement("a", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(CopyOnWriteListSerializer(AdUnitMeta.serializer()))

    override fun deserialize(decoder: Decoder): FreqCapConfig {
        val composite = decoder.beginStructure(descriptor)
        var bitMask0 = 0
        var a: CopyOnWriteList<AdUnitMeta>? = null
        // Sequential mode always supplies the single element, so bit 0 is set.
        if (composite.decodeSequentially()) {
            a = composite.decodeSerializableElement(
                descriptor,
                0,
                CopyOnWriteListSerializer(AdUnitMeta.serializer()),
                null
            )
            bitMask0 = bitMask0 or 1
        } else {
            // If "a" never appears, a stays null and bit 0 stays clear, so the field takes its
            // default below. Any index other than 0 or -1 throws.
            var index = 0
            var keepGoing = true
            while (keepGoing) {
                index = composite.decodeElementIndex(descriptor)
                when (index) {
                    0 -> {
                        a = composite.decodeSerializableElement(
                            descriptor,
                            0,
                            CopyOnWriteListSerializer(AdUnitMeta.serializer()),
                            a
                        )
                        bitMask0 = bitMask0 or 1
                    }

                    -1 -> keepGoing = false
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        composite.endStructure(descriptor)
        // An absent "a" (bit 0 clear) takes the field's default, an empty list.
        return FreqCapConfig(freqCaps = a ?: CopyOnWriteList())
    }

    override fun serialize(encoder: Encoder, value: FreqCapConfig) {
        val composite = encoder.beginStructure(descriptor)
        FreqCapConfig.`write$Self`(value, composite, descriptor)
        composite.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }
}
