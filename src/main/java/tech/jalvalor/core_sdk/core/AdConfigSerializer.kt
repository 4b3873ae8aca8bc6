/*
 * Converts AdConfig3 to and from kotlinx.serialization formats through a hand-written
 * GeneratedSerializer. The descriptor declares 37 optional elements, and childSerializers gives
 * the nullable serializer for each index in the same order. deserialize reads the values into a
 * 37-slot array and passes them, with two presence bit masks, to the AdConfig3 constructor.
 * Encoding is handed to AdConfig3.write$Self.
 */
package tech.jalvalor.core_sdk.core

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * This is a generated serializer object for Ad Config
 */
@OptIn(InternalSerializationApi::class)
object AdConfigSerializer : GeneratedSerializer<AdConfig3> {

    /**
     * There are 37 addElement calls, matching the element count passed here. Each true flag marks
     * its element optional, so input may leave it out without an error.
     */
    override val descriptor = PluginGeneratedSerialDescriptor(
        "tech.jalvalor.core_sdk.core.o1",
        this,
        37
    ).apply {
        addElement("-1", true)
        addElement("0", true)
        addElement("1", true)
        addElement("2", true)
        addElement("3", true)
        addElement("4", true)
        addElement("5", true)
        addElement("6", true)
        addElement("7", true)
        addElement("8", true)
        addElement("9", true)
        addElement("10", true)
        addElement("11", true)
        addElement("12", true)
        addElement("13", true)
        addElement("14", true)
        addElement("15", true)
        addElement("16", true)
        addElement("17", true)
        addElement("18", true)
        addElement("19", true)
        addElement("20", true)
        addElement("21", true)
        addElement("22", true)
        addElement("23", true)
        addElement("24", true)
        addElement("25", true)
        addElement("26", true)
        addElement("27", true)
        addElement("28", true)
        addElement("29", true)
        addElement("30", true)
        addElement("31", true)
        addElement("32", true)
        addElement("33", true)
        addElement("36", true)
        addElement("37", true)
    }

    /**
     * Entry i decodes element i. Position 2 is the only list (of AdConfigItem) and position 21 the
     * only Double, and every entry is nullable.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val i1 = Int.serializer().nullable
        val s1 = String.serializer().nullable
        val b1 = Boolean.serializer().nullable
        val f1 = Double.serializer().nullable
        val l1 = ListSerializer(AdConfigItemSerializer).nullable
        return arrayOf(i1, i1, l1, i1, s1, s1, s1, i1, b1, b1, i1, i1, s1, s1, b1, i1, b1, b1, s1, s1, i1, f1, s1, i1, b1, b1, b1, s1, s1, s1, s1, s1, i1, s1, b1, s1, s1)
    }

    override fun deserialize(decoder: Decoder): AdConfig3 {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)
        val childSerializers = childSerializers()
        val fields = arrayOfNulls<Any>(37)
        // Bit masks of the elements that were read (elements 0-31 and 32-36), passed to the serialization constructor
        var seen1 = 0
        var seen2 = 0

        // A sequential format supplies every element in declaration order, so all 37 are read and
        // both masks are set to full. -1 sets all 32 bits of seen1, and 31 sets bits 0-4 of seen2,
        // which covers elements 32 to 36.
        if (composite.decodeSequentially()) {
            for (i in 0 until 37) {
                fields[i] = composite.decodeNullableSerializableElement(
                    descriptor,
                    i,
                    childSerializers[i] as KSerializer<Any>,
                    null
                )
            }
            seen1 = -1
            seen2 = 31
        } else {
            // Continuously decode elements until we reach the end of the structure
            while (true) {
                val index = composite.decodeElementIndex(descriptor)
                if (index == CompositeDecoder.DECODE_DONE) break
                // Any index outside 0-36 raises UnknownFieldException instead of being skipped.
                if (index !in 0 until 37) throw UnknownFieldException(index)
                // The slot's current value is passed as the previous value for a repeated element.
                fields[index] = composite.decodeNullableSerializableElement(
                    descriptor,
                    index,
                    childSerializers[index] as KSerializer<Any>,
                    fields[index]
                )
                // The masks record which elements appeared. For example, element 5 sets bit 5 of
                // seen1 (value 32), and element 35 sets bit 3 of seen2 (value 8).
                if (index < 32) {
                    seen1 = seen1 or (1 shl index)
                } else {
                    seen2 = seen2 or (1 shl (index - 32))
                }
            }
        }

        composite.endStructure(descriptor)

        // The slots are cast in childSerializers order, so array indices and constructor argument
        // positions have to stay aligned.
        return AdConfig3(
            seen1,
            seen2,
            fields[0] as Int?,
            fields[1] as Int?,
            fields[2] as List<AdConfigItem>?,
            fields[3] as Int?,
            fields[4] as String?,
            fields[5] as String?,
            fields[6] as String?,
            fields[7] as Int?,
            fields[8] as Boolean?,
            fields[9] as Boolean?,
            fields[10] as Int?,
            fields[11] as Int?,
            fields[12] as String?,
            fields[13] as String?,
            fields[14] as Boolean?,
            fields[15] as Int?,
            fields[16] as Boolean?,
            fields[17] as Boolean?,
            fields[18] as String?,
            fields[19] as String?,
            fields[20] as Int?,
            fields[21] as Double?,
            fields[22] as String?,
            fields[23] as Int?,
            fields[24] as Boolean?,
            fields[25] as Boolean?,
            fields[26] as Boolean?,
            fields[27] as String?,
            fields[28] as String?,
            fields[29] as String?,
            fields[30] as String?,
            fields[31] as String?,
            fields[32] as Int?,
            fields[33] as String?,
            fields[34] as Boolean?,
            fields[35] as String?,
            fields[36] as String?,
            null
        )
    }

    /**
     * The same descriptor deserialize reads with brackets the call to write$Self, which writes the
     * fields.
     */
    override fun serialize(encoder: Encoder, value: AdConfig3) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        AdConfig3.`write$Self`(value, composite, descriptor)
        composite.endStructure(descriptor)
    }
}
