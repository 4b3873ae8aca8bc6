/*
 * Reads and writes AdConfig through kotlinx.serialization using a 48-element descriptor. The order
 * of the descriptor's elements fixes each element's index. childSerializers gives the type at each
 * index, and deserialize reads that same index with the matching primitive decode call or with q.
 * While decoding, two Int masks record which indices were read: one covers elements 0 to 31 and
 * the other covers 32 to 47. Both masks go to the AdConfig constructor ahead of all 48 values.
 * Writing is delegated to AdConfig.write$Self, framed by beginStructure and endStructure.
 */
@file:OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package tech.jalvalor.core_sdk.core

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.DoubleSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Declared as an object, so one instance serves every call. Its only field is the descriptor, and
 * all decoding state lives in locals of deserialize.
 */
object AdConfigSerializer : GeneratedSerializer<AdConfig> {
    /**
     * The serial name is "tech.jalvalor.core_sdk.core.g3", not the class name. The count 48 must
     * equal the number of addElement calls below and the length of childSerializers. Passing this
     * lets the descriptor take its element types from childSerializers.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "tech.jalvalor.core_sdk.core.g3",
        this,
        48
    ).apply {
        // Every element is added with isOptional true, so a format may omit any of them on input.
        // Indices follow call order starting at 0, so "a0" is index 0 and "a" is index 1.
        addElement("a0", true)
        addElement("a", true)
        addElement("b", true)
        addElement("c", true)
        addElement("d", true)
        addElement("e", true)
        addElement("f", true)
        addElement("g", true)
        addElement("h", true)
        addElement("i", true)
        addElement("j", true)
        addElement("k", true)
        addElement("l", true)
        addElement("m", true)
        addElement("n", true)
        addElement("o", true)
        addElement("p", true)
        addElement("q", true)
        addElement("r", true)
        addElement("s", true)
        addElement("t", true)
        addElement("u", true)
        // Indices follow insertion order, not the alphabet: "w" is index 22, right after "u" at
        // 21, and "at" below is index 44, after "ar" at 43. Inserting or removing a line here
        // shifts every later index, so childSerializers and both decode paths must change with it.
        addElement("w", true)
        addElement("x", true)
        addElement("y", true)
        addElement("z", true)
        addElement("aa", true)
        addElement("ab", true)
        addElement("ac", true)
        addElement("ad", true)
        addElement("ae", true)
        addElement("af", true)
        addElement("ag", true)
        addElement("ah", true)
        addElement("ai", true)
        addElement("aj", true)
        addElement("ak", true)
        addElement("al", true)
        addElement("am", true)
        addElement("an", true)
        addElement("ao", true)
        addElement("ap", true)
        addElement("aq", true)
        addElement("ar", true)
        addElement("at", true)
        addElement("au", true)
        addElement("av", true)
        // This is the last element, index 47, and it maps to the top bit 0x8000 of the second
        // mask.
        addElement("aw", true)
    }

    /**
     * Entry n is the serializer for element n, so entry 2 is TypedValueSerializer(ItemSerializer)
     * and entries 44 to 47 are StringSerializer. deserialize builds its own TypedValueSerializer
     * instances for indices 2, 4, 28, 35, 36 and 39 instead of reading this array, so a type
     * change has to be made in both places.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        IntSerializer,
        BooleanSerializer,
        TypedValueSerializer(ItemSerializer),
        LongSerializer,
        TypedValueSerializer(StringSerializer),
        LongSerializer,
        BooleanSerializer,
        BooleanSerializer,
        DoubleSerializer,
        IntSerializer,
        StringSerializer,
        IntSerializer,
        IntSerializer,
        BooleanSerializer,
        IntSerializer,
        BooleanSerializer,
        StringSerializer,
        LongSerializer,
        StringSerializer,
        StringSerializer,
        IntSerializer,
        DoubleSerializer,
        BooleanSerializer,
        StringSerializer,
        IntSerializer,
        BooleanSerializer,
        BooleanSerializer,
        BooleanSerializer,
        TypedValueSerializer(StringSerializer),
        IntSerializer,
        IntSerializer,
        IntSerializer,
        IntSerializer,
        IntSerializer,
        IntSerializer,
        TypedValueSerializer(StringSerializer),
        TypedValueSerializer(StringSerializer),
        IntSerializer,
        IntSerializer,
        TypedValueSerializer(StringSerializer),
        IntSerializer,
        IntSerializer,
        IntSerializer,
        BooleanSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer
    )

    /**
     * Builds an AdConfig from either decoding mode a decoder can offer. In the first, all elements
     * arrive in index order; in the second, elements are read by index until the decoder reports
     * the end.
     */
    override fun deserialize(decoder: Decoder): AdConfig {
        // Despite its name, fieldIndex is the seen-mask for elements 0 to 31: bit n is set once
        // element n has been read. bitMask0 does the same for elements 32 to 47, using its bits 0
        // to 15.
        var fieldIndex = 0
        var bitMask0 = 0
        // Each fieldN holds element N. Primitives start at 0, false or 0.0, and those are the
        // values passed on for any element that never appears. String slots start at null.
        var field0 = 0
        var field1 = false
        // Stored as Any? and cast to TypedValue<*>? only at the constructor call. field4, field28,
        // field35, field36 and field39 work the same way.
        var field2: Any? = null
        var field3 = 0L
        var field4: Any? = null
        var field5 = 0L
        var field6 = false
        var field7 = false
        var field8 = 0.0
        var field9 = 0
        var field10: String? = null
        var field11 = 0
        var field12 = 0
        var field13 = false
        var field14 = 0
        var field15 = false
        var field16: String? = null
        var field17 = 0L
        var field18: String? = null
        var field19: String? = null
        var field20 = 0
        var field21 = 0.0
        var field22 = false
        var field23: String? = null
        var field24 = 0
        var field25 = false
        var field26 = false
        var field27 = false
        var field28: Any? = null
        var field29 = 0
        var field30 = 0
        var field31 = 0
        var field32 = 0
        var field33 = 0
        var field34 = 0
        var field35: Any? = null
        var field36: Any? = null
        var field37 = 0
        var field38 = 0
        var field39: Any? = null
        var field40 = 0
        var field41 = 0
        var field42 = 0
        var field43 = false
        var field44: String? = null
        var field45: String? = null
        var field46: String? = null
        var field47: String? = null

        // Read once, so every decode call passes the same descriptor the structure was opened
        // with.
        val desc: SerialDescriptor = descriptor
        val compositeInput: CompositeDecoder = decoder.beginStructure(desc)
        // True when the decoder supports strictly ordered decoding without decodeElementIndex.
        // Each element 0 through 47 is then read exactly once, in order.
        if (compositeInput.decodeSequentially()) {
            field0 = compositeInput.decodeIntElement(desc, 0)
            field1 = compositeInput.decodeBooleanElement(desc, 1)
            // The last argument to q is the value read so far. Nothing has been read in this path,
            // so null is passed here and in the other q calls of this branch.
            field2 = compositeInput.q(desc, 2, TypedValueSerializer(ItemSerializer), null)
            field3 = compositeInput.decodeLongElement(desc, 3)
            field4 = compositeInput.q(desc, 4, TypedValueSerializer(StringSerializer), null)
            field5 = compositeInput.decodeLongElement(desc, 5)
            field6 = compositeInput.decodeBooleanElement(desc, 6)
            field7 = compositeInput.decodeBooleanElement(desc, 7)
            field8 = compositeInput.decodeDoubleElement(desc, 8)
            field9 = compositeInput.decodeIntElement(desc, 9)
            field10 = compositeInput.decodeStringElement(desc, 10)
            field11 = compositeInput.decodeIntElement(desc, 11)
            field12 = compositeInput.decodeIntElement(desc, 12)
            field13 = compositeInput.decodeBooleanElement(desc, 13)
            field14 = compositeInput.decodeIntElement(desc, 14)
            field15 = compositeInput.decodeBooleanElement(desc, 15)
            field16 = compositeInput.decodeStringElement(desc, 16)
            field17 = compositeInput.decodeLongElement(desc, 17)
            field18 = compositeInput.decodeStringElement(desc, 18)
            field19 = compositeInput.decodeStringElement(desc, 19)
            field20 = compositeInput.decodeIntElement(desc, 20)
            field21 = compositeInput.decodeDoubleElement(desc, 21)
            field22 = compositeInput.decodeBooleanElement(desc, 22)
            field23 = compositeInput.decodeStringElement(desc, 23)
            field24 = compositeInput.decodeIntElement(desc, 24)
            field25 = compositeInput.decodeBooleanElement(desc, 25)
            field26 = compositeInput.decodeBooleanElement(desc, 26)
            field27 = compositeInput.decodeBooleanElement(desc, 27)
            field28 = compositeInput.q(desc, 28, TypedValueSerializer(StringSerializer), null)
            field29 = compositeInput.decodeIntElement(desc, 29)
            field30 = compositeInput.decodeIntElement(desc, 30)
            field31 = compositeInput.decodeIntElement(desc, 31)
            field32 = compositeInput.decodeIntElement(desc, 32)
            field33 = compositeInput.decodeIntElement(desc, 33)
            field34 = compositeInput.decodeIntElement(desc, 34)
            field35 = compositeInput.q(desc, 35, TypedValueSerializer(StringSerializer), null)
            field36 = compositeInput.q(desc, 36, TypedValueSerializer(StringSerializer), null)
            field37 = compositeInput.decodeIntElement(desc, 37)
            field38 = compositeInput.decodeIntElement(desc, 38)
            field39 = compositeInput.q(desc, 39, TypedValueSerializer(StringSerializer), null)
            field40 = compositeInput.decodeIntElement(desc, 40)
            field41 = compositeInput.decodeIntElement(desc, 41)
            field42 = compositeInput.decodeIntElement(desc, 42)
            field43 = compositeInput.decodeBooleanElement(desc, 43)
            field44 = compositeInput.decodeStringElement(desc, 44)
            field45 = compositeInput.decodeStringElement(desc, 45)
            field46 = compositeInput.decodeStringElement(desc, 46)
            field47 = compositeInput.decodeStringElement(desc, 47)
            // Every element was read, so both masks are full: 65535 is 0xFFFF, setting bits 0 to
            // 15 for elements 32 to 47, and -1 sets all 32 bits for elements 0 to 31.
            bitMask0 = 65535
            fieldIndex = -1
        } else {
            // In the loop path fieldIndex starts from its initial 0, and each branch ORs in the
            // bit for its element. If an element arrives twice, the later value overwrites the
            // earlier one and its bit is simply set again.
            var shouldRead = true
            while (shouldRead) {
                // decodeElementIndex returns the next element's index, or -1 once the structure is
                // finished. Any other value outside 0..47 falls to the else branch and throws
                // UnknownFieldException.
                when (val bitIndex2 = compositeInput.decodeElementIndex(desc)) {
                    -1 -> shouldRead = false
                    0 -> {
                        field0 = compositeInput.decodeIntElement(desc, 0)
                        // The bit is 1 shl index: element 0 gives 1, element 10 gives 1024, and
                        // element 20 gives 1048576.
                        fieldIndex = fieldIndex or 1
                    }
                    1 -> {
                        field1 = compositeInput.decodeBooleanElement(desc, 1)
                        fieldIndex = fieldIndex or 2
                    }
                    2 -> {
                        // Hands the current field2 to q as its last argument, so a repeated
                        // element 2 passes its earlier value instead of null. The other q branches
                        // do the same with their own field.
                        field2 = compositeInput.q(desc, 2, TypedValueSerializer(ItemSerializer), field2)
                        fieldIndex = fieldIndex or 4
                    }
                    3 -> {
                        field3 = compositeInput.decodeLongElement(desc, 3)
                        fieldIndex = fieldIndex or 8
                    }
                    4 -> {
                        field4 = compositeInput.q(desc, 4, TypedValueSerializer(StringSerializer), field4)
                        fieldIndex = fieldIndex or 16
                    }
                    5 -> {
                        field5 = compositeInput.decodeLongElement(desc, 5)
                        fieldIndex = fieldIndex or 32
                    }
                    6 -> {
                        field6 = compositeInput.decodeBooleanElement(desc, 6)
                        fieldIndex = fieldIndex or 64
                    }
                    7 -> {
                        field7 = compositeInput.decodeBooleanElement(desc, 7)
                        fieldIndex = fieldIndex or 128
                    }
                    8 -> {
                        field8 = compositeInput.decodeDoubleElement(desc, 8)
                        fieldIndex = fieldIndex or 256
                    }
                    9 -> {
                        field9 = compositeInput.decodeIntElement(desc, 9)
                        fieldIndex = fieldIndex or 512
                    }
                    10 -> {
                        field10 = compositeInput.decodeStringElement(desc, 10)
                        fieldIndex = fieldIndex or 1024
                    }
                    11 -> {
                        field11 = compositeInput.decodeIntElement(desc, 11)
                        fieldIndex = fieldIndex or 2048
                    }
                    12 -> {
                        field12 = compositeInput.decodeIntElement(desc, 12)
                        fieldIndex = fieldIndex or 4096
                    }
                    13 -> {
                        field13 = compositeInput.decodeBooleanElement(desc, 13)
                        fieldIndex = fieldIndex or 8192
                    }
                    14 -> {
                        field14 = compositeInput.decodeIntElement(desc, 14)
                        fieldIndex = fieldIndex or 16384
                    }
                    15 -> {
                        field15 = compositeInput.decodeBooleanElement(desc, 15)
                        fieldIndex = fieldIndex or 32768
                    }
                    16 -> {
                        field16 = compositeInput.decodeStringElement(desc, 16)
                        fieldIndex = fieldIndex or 65536
                    }
                    17 -> {
                        field17 = compositeInput.decodeLongElement(desc, 17)
                        fieldIndex = fieldIndex or 131072
                    }
                    18 -> {
                        field18 = compositeInput.decodeStringElement(desc, 18)
                        fieldIndex = fieldIndex or 262144
                    }
                    19 -> {
                        field19 = compositeInput.decodeStringElement(desc, 19)
                        fieldIndex = fieldIndex or 524288
                    }
                    20 -> {
                        field20 = compositeInput.decodeIntElement(desc, 20)
                        fieldIndex = fieldIndex or 1048576
                    }
                    21 -> {
                        field21 = compositeInput.decodeDoubleElement(desc, 21)
                        fieldIndex = fieldIndex or 2097152
                    }
                    22 -> {
                        field22 = compositeInput.decodeBooleanElement(desc, 22)
                        fieldIndex = fieldIndex or 4194304
                    }
                    23 -> {
                        field23 = compositeInput.decodeStringElement(desc, 23)
                        fieldIndex = fieldIndex or 8388608
                    }
                    24 -> {
                        field24 = compositeInput.decodeIntElement(desc, 24)
                        fieldIndex = fieldIndex or 16777216
                    }
                    25 -> {
                        field25 = compositeInput.decodeBooleanElement(desc, 25)
                        fieldIndex = fieldIndex or 33554432
                    }
                    26 -> {
                        field26 = compositeInput.decodeBooleanElement(desc, 26)
                        fieldIndex = fieldIndex or 67108864
                    }
                    27 -> {
                        field27 = compositeInput.decodeBooleanElement(desc, 27)
                        fieldIndex = fieldIndex or 134217728
                    }
                    28 -> {
                        field28 = compositeInput.q(desc, 28, TypedValueSerializer(StringSerializer), field28)
                        fieldIndex = fieldIndex or 268435456
                    }
                    29 -> {
                        field29 = compositeInput.decodeIntElement(desc, 29)
                        fieldIndex = fieldIndex or 536870912
                    }
                    30 -> {
                        field30 = compositeInput.decodeIntElement(desc, 30)
                        fieldIndex = fieldIndex or 1073741824
                    }
                    31 -> {
                        field31 = compositeInput.decodeIntElement(desc, 31)
                        // Element 31 takes the sign bit, 1 shl 31, which equals Int.MIN_VALUE.
                        // That is why one Int mask can only cover 32 elements.
                        fieldIndex = fieldIndex or Int.MIN_VALUE
                    }
                    32 -> {
                        field32 = compositeInput.decodeIntElement(desc, 32)
                        // The first mask is full after element 31, so from element 32 the bits
                        // restart in bitMask0 as 1 shl (n - 32). For example, 32 gives 1, 36 gives
                        // 0x10 and 47 gives 0x8000.
                        bitMask0 = bitMask0 or 1
                    }
                    33 -> {
                        field33 = compositeInput.decodeIntElement(desc, 33)
                        bitMask0 = bitMask0 or 2
                    }
                    34 -> {
                        field34 = compositeInput.decodeIntElement(desc, 34)
                        bitMask0 = bitMask0 or 4
                    }
                    35 -> {
                        field35 = compositeInput.q(desc, 35, TypedValueSerializer(StringSerializer), field35)
                        bitMask0 = bitMask0 or 8
                    }
                    36 -> {
                        field36 = compositeInput.q(desc, 36, TypedValueSerializer(StringSerializer), field36)
                        bitMask0 = bitMask0 or 0x10
                    }
                    37 -> {
                        field37 = compositeInput.decodeIntElement(desc, 37)
                        bitMask0 = bitMask0 or 0x20
                    }
                    38 -> {
                        field38 = compositeInput.decodeIntElement(desc, 38)
                        bitMask0 = bitMask0 or 0x40
                    }
                    39 -> {
                        field39 = compositeInput.q(desc, 39, TypedValueSerializer(StringSerializer), field39)
                        bitMask0 = bitMask0 or 0x80
                    }
                    40 -> {
                        field40 = compositeInput.decodeIntElement(desc, 40)
                        bitMask0 = bitMask0 or 0x100
                    }
                    41 -> {
                        field41 = compositeInput.decodeIntElement(desc, 41)
                        bitMask0 = bitMask0 or 0x200
                    }
                    42 -> {
                        field42 = compositeInput.decodeIntElement(desc, 42)
                        bitMask0 = bitMask0 or 0x400
                    }
                    43 -> {
                        field43 = compositeInput.decodeBooleanElement(desc, 43)
                        bitMask0 = bitMask0 or 0x800
                    }
                    44 -> {
                        field44 = compositeInput.decodeStringElement(desc, 44)
                        bitMask0 = bitMask0 or 0x1000
                    }
                    45 -> {
                        field45 = compositeInput.decodeStringElement(desc, 45)
                        bitMask0 = bitMask0 or 0x2000
                    }
                    46 -> {
                        field46 = compositeInput.decodeStringElement(desc, 46)
                        bitMask0 = bitMask0 or 0x4000
                    }
                    47 -> {
                        field47 = compositeInput.decodeStringElement(desc, 47)
                        bitMask0 = bitMask0 or 0x8000
                    }
                    else -> throw UnknownFieldException(bitIndex2)
                }
            }
        }
        // Closes the structure opened by beginStructure, and both paths reach it once. An
        // UnknownFieldException leaves the method before this line.
        compositeInput.endStructure(desc)

        // Arguments are the first mask, the second mask, the 48 element values in index order, and
        // then null for the final parameter. An element that was never read still carries its
        // starting value here, and only the masks record whether it was read.
        return AdConfig(
            fieldIndex, bitMask0, field0, field1, field2 as TypedValue<*>?,
            field3, field4 as TypedValue<*>?, field5, field6, field7,
            field8, field9, field10, field11, field12, field13,
            field14, field15, field16, field17,
            field18, field19, field20, field21,
            field22, field23, field24, field25,
            field26, field27, field28 as TypedValue<*>?, field29,
            field30, field31, field32, field33,
            field34, field35 as TypedValue<*>?, field36 as TypedValue<*>?, field37,
            field38, field39 as TypedValue<*>?, field40, field41,
            field42, field43, field44, field45,
            field46, field47, null
        )
    }

    /**
     * Opens a structure with the same descriptor, lets AdConfig.write$Self emit the elements into
     * it, and then closes it with endStructure.
     */
    override fun serialize(encoder: Encoder, value: AdConfig) {
        val desc = descriptor
        val target: CompositeEncoder = encoder.beginStructure(desc)
        AdConfig.`write$Self`(value, target, desc)
        target.endStructure(desc)
    }

    /**
     * Keeps the GeneratedSerializer default, so no serializers for type arguments are supplied.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()
}
