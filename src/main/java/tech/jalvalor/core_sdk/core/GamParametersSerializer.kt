/*
 * Converts GamParameters to and from a two-element structure, where element "a" carries
 * childDirected and element "b" carries nonPersonalized, each a nullable Boolean. Serialization
 * drops an element whose value is false unless the format asks for defaults. Deserialization
 * restores false for any element it does not find, so false round-trips as absence.
 */
package tech.jalvalor.core_sdk.core

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
internal object GamParametersSerializer : GeneratedSerializer<GamParameters> {

    /**
     * Element indices follow the order of addition: "a" is 0 and "b" is 1. Both are marked
     * optional, so input missing either one is accepted.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.GamParameters", this, 2).apply {
            addElement("a", true)
            addElement("b", true)
        }

    /**
     * The order must match the descriptor indices. Both are nullable because either flag may hold
     * null.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            Boolean.serializer().nullable,
            Boolean.serializer().nullable,
        )
    }

    override fun deserialize(decoder: Decoder): GamParameters {
        var a: Boolean?
        var b: Boolean?
        // Bit mask of the elements present in the input
        var seen = 0
        decoder.beginStructure(descriptor).run {
            // In sequential mode the decoder yields both elements in index order, so both are read
            // directly and the mask is set to 3, which is bits 0 and 1.
            if (decodeSequentially()) {
                a         = decodeNullableSerializableElement(descriptor, 0, Boolean.serializer(), null)
                b = decodeNullableSerializableElement(descriptor, 1, Boolean.serializer(), null)
                seen = 3
            } else {
                a = null
                b = null
                var index: Int
                val complete = false
                // The loop ends only through the break on DECODE_DONE. Any index other than 0, 1
                // or DECODE_DONE throws UnknownFieldException.
                while (!complete) {
                    index = decodeElementIndex(descriptor)
                    when (index) {
                        0 -> {
                            // A repeated key overwrites the earlier value.
                            a        = decodeNullableSerializableElement(descriptor, 0, Boolean.serializer(), a)
                            seen = seen or 1
                        }
                        1 -> {
                            b = decodeNullableSerializableElement(descriptor, 1, Boolean.serializer(), b)
                            seen = seen or 2
                        }
                        CompositeDecoder.DECODE_DONE -> break
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
            endStructure(descriptor)
        }
        // Bit 0 marks a and bit 1 marks b. An element absent from the input takes its default,
        // false, as the writer leaves false out: input holding only b gives seen = 2 and a = false.
        return GamParameters(if ((seen and 1) != 0) a else false, if ((seen and 2) != 0) b else false)
    }

    override fun serialize(encoder: Encoder, value: GamParameters) {
        encoder.beginStructure(descriptor).run {
            // Null differs from false, so null is written: childDirected = null with
            // nonPersonalized = false writes only "a", as null.
            if (shouldEncodeElementDefault(descriptor, 0) || value.childDirected != false) {
                encodeNullableSerializableElement(descriptor, 0, Boolean.serializer(), value.childDirected)
            }
            if (shouldEncodeElementDefault(descriptor, 1) || value.nonPersonalized != false) {
                encodeNullableSerializableElement(descriptor, 1, Boolean.serializer(), value.nonPersonalized)
            }
            endStructure(descriptor)
        }
    }
}
