/*
 * A kotlinx.serialization serializer for ConfigData with four required elements: three strings, a,
 * b and c, and a list d of AdUnitRecord read through RecordSerializer. serialize wraps
 * ConfigData.writeSelf between beginStructure and endStructure. deserialize accepts both
 * sequential and index-driven decoders and records the fields it sees in a bitmask. The serial
 * name is "tech.jalvalor.core_sdk.core.i5" rather than the class name. The file-level suppression
 * allows use of internal helpers such as throwMissingFieldException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package tech.jalvalor.core_sdk.core

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object ConfigSerializer4 : GeneratedSerializer<ConfigData> {
    /**
     * The element order fixes indexes 0 to 3, which deserialize matches. Passing false marks each
     * element as not optional.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.i5", this, 4).apply {
            addElement("a", false)
            addElement("b", false)
            addElement("c", false)
            addElement("d", false)
        }

    override fun serialize(encoder: Encoder, value: ConfigData) {
        val eo = encoder.beginStructure(descriptor)
        ConfigData.writeSelf(value, eo, descriptor)
        eo.endStructure(descriptor)
    }

    /**
     * Entries must follow the same index order as the descriptor elements.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(String.serializer(), String.serializer(), String.serializer(), ListSerializer(RecordSerializer))

    override fun deserialize(decoder: Decoder): ConfigData {
        // Each bit marks one field: a is 1, b is 2, c is 4 and d is 8, so all four seen gives 15.
        var seenMask = 0
        var a0: String? = null
        var b0: String? = null
        var c0: String? = null
        var d0: List<AdUnitRecord>? = null
        val di = decoder.beginStructure(descriptor)
        // A sequential decoder guarantees every element arrives in order, so all four are read and
        // the mask is set to 15 directly.
        if (di.decodeSequentially()) {
            a0 = di.decodeStringElement(descriptor, 0)
            b0 = di.decodeStringElement(descriptor, 1)
            c0 = di.decodeStringElement(descriptor, 2)
            d0 = di.decodeSerializableElement(descriptor, 3, ListSerializer(RecordSerializer), d0)
            seenMask = 15
        } else loop@ while (true) {
            // -1 signals the end of the structure. A repeated index overwrites the earlier string,
            // and for d the previous list is passed back as the old value.
            when (val idx = di.decodeElementIndex(descriptor)) {
                -1 -> break@loop
                0 -> {
                    a0 = di.decodeStringElement(descriptor, 0)
                    seenMask = seenMask or 1
                }
                1 -> {
                    b0 = di.decodeStringElement(descriptor, 1)
                    seenMask = seenMask or 2
                }
                2 -> {
                    c0 = di.decodeStringElement(descriptor, 2)
                    seenMask = seenMask or 4
                }
                3 -> {
                    d0 = di.decodeSerializableElement(descriptor, 3, ListSerializer(RecordSerializer), d0)
                    seenMask = seenMask or 8
                }
                else -> throw UnknownFieldException(idx)
            }
        }
        di.endStructure(descriptor)
        // All four fields are required; absent ones are reported as missing fields
        if ((seenMask and 15) != 15) throwMissingFieldException(seenMask, 15, descriptor)
        // Reaching this line means every bit was set, so each variable was assigned. If only a and
        // d had been seen, the mask would be 9, and 9 and 15 equals 9, which throws above instead.
        @Suppress("UNCHECKED_CAST")
        return ConfigData(a = a0!!, b = b0!!, c = c0!!, d = d0 as List<AdUnitRecord>)
    }

    /**
     * ConfigData has no type parameters, so the interface default is kept.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()
}
