/*
 * Serializes ListHolder as a two-element structure, with a string under a and a list of
 * AppSettings under b. It uses kotlinx.serialization's internal GeneratedSerializer API, which the
 * file-level suppression makes reachable. serialize hands field writing to ListHolder.write$Self
 * between beginStructure and endStructure. deserialize reads the elements either in order or by
 * index, records which ones arrived in a bitmask and passes that mask to ListHolder's mask-taking
 * constructor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package tech.jalvalor.core_sdk.core

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object ListHolderSerializer : GeneratedSerializer<ListHolder> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "tech.jalvalor.core_sdk.core.o4", this, 2
        ).apply {
            // Both elements are declared non-optional in the descriptor.
            addElement("a", false)
            addElement("b", false)
        }


    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }

    /**
     * Order must match the element indices: 0 is the String, 1 is the AppSettings list.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer(),
            ListSerializer(AppSettingsSerializer)
        )
    }

    override fun serialize(encoder: Encoder, value: ListHolder) {
        val compositeOutput = encoder.beginStructure(descriptor)
        ListHolder.`write$Self`(
            value, compositeOutput, descriptor
        )
        compositeOutput.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): ListHolder {
        val descriptor: SerialDescriptor = this.descriptor
        val beginStructure: CompositeDecoder = decoder.beginStructure(descriptor)
        var continueDecoding = true
        var bitMask0 = 0
        var bidder: String? = null
        var app: List<AppSettings>? = null
        // Formats that promise declared order skip index lookup, so both elements are read
        // directly and the mask is set to 0x3 at once.
        if (beginStructure.decodeSequentially()) {
            bidder = beginStructure.decodeStringElement(descriptor, 0)
            app =
                beginStructure
                    .decodeSerializableElement(
                        descriptor,
                        1,
                        ListSerializer(AppSettingsSerializer),
                        null
                    )
            bitMask0 = 0x3
        } else {
            while (continueDecoding) {
                val index = beginStructure.decodeElementIndex(descriptor)
                // -1 is CompositeDecoder.DECODE_DONE, which ends the loop. E.g. input giving b
                // then a sets 0x2 then 0x1, for 0x3 in total.
                when (index) {
                    -1 -> {
                        continueDecoding = false
                    }

                    0 -> {
                        bidder = beginStructure.decodeStringElement(descriptor, 0)
                        bitMask0 = bitMask0 or 0x1
                    }

                    1 -> {
                        // The current app value is handed to the list serializer as the old value,
                        // so a repeated b builds on it instead of starting from null.
                        app =
                            beginStructure
                                .decodeSerializableElement(
                                    descriptor,
                                    1,
                                    ListSerializer(AppSettingsSerializer),
                                    app
                                )
                        bitMask0 = bitMask0 or 0x2
                    }

                    else -> throw UnknownFieldException(index)
                }
            }
        }
        beginStructure.endStructure(descriptor)
        // If a never arrived, bitMask0 lacks 0x1 and bidder is still null. The mask goes to the
        // constructor with a null marker as the last argument.
        return ListHolder(
            bitMask0,
            bidder,
            app,
            null,
        )
    }


}
