// PluginGeneratedSerialDescriptor is internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package tech.jalvalor.core_sdk.core

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Decodes ConfigEntry, made of one String and two Ints, and hands encoding to
 * ConfigEntry.write$Self.
 */
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object IntPairSerializer : GeneratedSerializer<ConfigEntry> {
    /**
     * The serial name and the keys a, b and c appear in the encoded data. All three are optional,
     * and their order must match childSerializers.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.h2", this, 3).apply {
            addElement("a", true)
            addElement("b", true)
            addElement("c", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer(),
            Int.serializer(),
            Int.serializer(),
        )
    }

    override fun deserialize(decoder: Decoder): ConfigEntry {
        var loop = true

        var desc = descriptor

        val decEnumModLeptos = decoder.beginStructure(desc)
        // These defaults of 0, 0 and null stay in place for elements the input omits.
        var first = 0
        var second = 0
        var str: String? = null
        // Bit n is set once element n has been read.
        var seenMask = 0

        if (decEnumModLeptos.decodeSequentially()) {
            str = decEnumModLeptos.decodeStringElement(desc, 0)
            first = decEnumModLeptos.decodeIntElement(desc, 1)
            second = decEnumModLeptos.decodeIntElement(desc, 2)
            // Sequential mode reads all three elements in order, so the mask is 7, binary 111.
            seenMask = 7
        } else {
            var value = 0
            while (loop) {
                value = decEnumModLeptos.decodeElementIndex(desc)
                // Indices may come in any order until -1. For example, input with only b and c
                // sets the mask to 2 or 4, which is 6, and leaves str null. An index above 2
                // throws UnknownFieldException.
                when (value) {
                    -1 -> loop = false
                    0 -> {
                        str = decEnumModLeptos.decodeStringElement(desc, 0)
                        seenMask = seenMask or 1
                    }
                    1 -> {
                        first = decEnumModLeptos.decodeIntElement(desc, 1)
                        seenMask = seenMask or 2
                    }
                    2 -> {
                        second = decEnumModLeptos.decodeIntElement(desc, 2)
                        seenMask = seenMask or 4
                    }
                    else -> throw UnknownFieldException(value)
                }
            }
        }

        // Closes the structure opened by beginStructure before the entry is built.
        decEnumModLeptos.endStructure(desc)
        // The mask comes first, then the string and the two ints in index order, then a null.
        return ConfigEntry(seenMask, str, first, second, null)
    }

    override fun serialize(encoder: Encoder, value: ConfigEntry) {
        var desc = descriptor
        val encEnumModLeptos = encoder.beginStructure(desc)
        // ConfigEntry.write$Self decides the field order and which defaults are left out.
        ConfigEntry.`write$Self`(value, encEnumModLeptos, desc)
        encEnumModLeptos.endStructure(desc)
    }

    /**
     * ConfigEntry is not generic, so the inherited default stands.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()
}
