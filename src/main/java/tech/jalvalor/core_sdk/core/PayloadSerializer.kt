/*
 * Converts CachedAdEntry to and from kotlinx.serialization formats by hand, in the style of a
 * plugin-generated serializer. deserialize reads each element into a local paired with a flag that
 * records whether it was seen. When input.k() is true it reads all six in a fixed order; otherwise
 * it loops on the index from input.w. It then builds the entry and throws MissingFieldException
 * for any element that was not seen. serialize leaves element writing to CachedAdEntry.writeSelf,
 * and the descriptor, childSerializers and both methods must agree on element order.
 */
package tech.jalvalor.core_sdk.core

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Serializer for CachedAdEntry with six required elements, a to f, under the serial name
 * tech.jalvalor.core_sdk.core.b1.
 */
@InternalSerializationApi
internal object PayloadSerializer : GeneratedSerializer<CachedAdEntry> {
    /**
     * The false argument marks each element as not optional, and positions 0 to 5 are the indices
     * deserialize switches on.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.b1", this, 6).also {
            it.addElement("a", false)
            it.addElement("b", false)
            it.addElement("c", false)
            it.addElement("d", false)
            it.addElement("e", false)
            it.addElement("f", false)
        }

    /**
     * Serializers are listed in element order: String for a, b, c and f, Double for d, Long for e.
     * Reordering them without changing the descriptor would pair elements with the wrong types.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer(),
            String.serializer(),
            String.serializer(),
            Double.serializer(),
            Long.serializer(),
            String.serializer()
        )
    }

    override fun deserialize(decoder: Decoder): CachedAdEntry {
        val desc = descriptor
        val input = decoder.b(desc)
        // d and e start at 0.0 and 0L only because primitives need a value; the NotNull flag, not
        // the value, decides whether an element counts as present.
        var local0: String? = null
        var local0NotNull = false
        var local1: String? = null
        var local1NotNull = false
        var local2: String? = null
        var local2NotNull = false
        var local3: Double = 0.0
        var local3NotNull = false
        var local4: Long = 0L
        var local4NotNull = false
        var local5: String? = null
        var local5NotNull = false

        var index = 0
        if (input.k()) {
            // All elements come in declaration order.
            local0 = input.i(desc, 0)
            local0NotNull = true
            local1 = input.i(desc, 1)
            local1NotNull = true
            local2 = input.i(desc, 2)
            local2NotNull = true
            local3 = input.F(desc, 3)
            local3NotNull = true
            local4 = input.e(desc, 4)
            local4NotNull = true
            local5 = input.i(desc, 5)
            local5NotNull = true
        } else {
            loop@ while (true) {
                // The loop ends when input.w returns -1. Indices 0 to 5 fill the matching local,
                // and a repeated index overwrites the earlier value.
                when (input.w(desc).also { index = it }) {
                    -1 -> break@loop
                    0 -> {
                        local0 = input.i(desc, 0)
                        local0NotNull = true
                    }

                    1 -> {
                        local1 = input.i(desc, 1)
                        local1NotNull = true
                    }

                    2 -> {
                        local2 = input.i(desc, 2)
                        local2NotNull = true
                    }

                    3 -> {
                        local3 = input.F(desc, 3)
                        local3NotNull = true
                    }

                    4 -> {
                        local4 = input.e(desc, 4)
                        local4NotNull = true
                    }

                    5 -> {
                        local5 = input.i(desc, 5)
                        local5NotNull = true
                    }

                    else -> throw UnknownFieldException(index)
                }
            }
        }
        input.c(desc)
        // Example: input with a, b, c, d and f but no e leaves local4NotNull false, so this throws
        // MissingFieldException for e even though local4 holds 0L.
        return CachedAdEntry(
            a = if (local0NotNull) local0 as String else throw MissingFieldException(
                "a",
                "tech.jalvalor.core_sdk.core.b1"
            ),
            b = if (local1NotNull) local1 as String else throw MissingFieldException(
                "b",
                "tech.jalvalor.core_sdk.core.b1"
            ),
            c = if (local2NotNull) local2 as String else throw MissingFieldException(
                "c",
                "tech.jalvalor.core_sdk.core.b1"
            ),
            d = if (local3NotNull) local3 else throw MissingFieldException(
                "d",
                "tech.jalvalor.core_sdk.core.b1"
            ),
            e = if (local4NotNull) local4 else throw MissingFieldException(
                "e",
                "tech.jalvalor.core_sdk.core.b1"
            ),
            f = if (local5NotNull) local5 as String else throw MissingFieldException(
                "f",
                "tech.jalvalor.core_sdk.core.b1"
            ),

            )
    }

    /**
     * Element writing happens in CachedAdEntry.writeSelf, between the encoder.b and output.c calls
     * on the same descriptor.
     */
    override fun serialize(encoder: Encoder, value: CachedAdEntry) {
        val desc = descriptor
        val output = encoder.b(desc)
        CachedAdEntry.writeSelf(value, output, desc)
        output.c(desc)
    }

    /**
     * CachedAdEntry takes no type parameters, so the interface default is returned unchanged.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return super.typeParametersSerializers()
    }
}
