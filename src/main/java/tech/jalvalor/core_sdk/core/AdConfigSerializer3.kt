/*
 * Converts AdConfig2 to and from any kotlinx.serialization format as a fixed structure of 32
 * required elements named "0" to "31". Element 1 is a list of Config handled by
 * AdConfigSerializer, and every other element is a String. The descriptor, childSerializers and
 * both decoding paths use the same index order, so an element's index must match across all of
 * them. Decoding collects the values and a 32-bit mask of the indices it read, then passes both to
 * the AdConfig2 constructor. Encoding wraps AdConfig2.write$Self between beginStructure and
 * endStructure.
 */
package tech.jalvalor.core_sdk.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object AdConfigSerializer3 : GeneratedSerializer<AdConfig2> {
    /**
     * The count 32 has to equal the number of addElement calls below and the size of
     * childSerializers. Decoders address elements only by their position, from 0 to 31.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.o1", this, 32).apply {
        // Every element is added with isOptional = false, so a format that consults the descriptor
        // treats all 32 values as required. The names are just index digits, and the element added
        // at position i is the one decoded at index i below.
        addElement("0", isOptional = false)
        addElement("1", isOptional = false)
        addElement("2", isOptional = false)
        addElement("3", isOptional = false)
        addElement("4", isOptional = false)
        addElement("5", isOptional = false)
        addElement("6", isOptional = false)
        addElement("7", isOptional = false)
        addElement("8", isOptional = false)
        addElement("9", isOptional = false)
        addElement("10", isOptional = false)
        addElement("11", isOptional = false)
        addElement("12", isOptional = false)
        addElement("13", isOptional = false)
        addElement("14", isOptional = false)
        addElement("15", isOptional = false)
        addElement("16", isOptional = false)
        addElement("17", isOptional = false)
        addElement("18", isOptional = false)
        addElement("19", isOptional = false)
        addElement("20", isOptional = false)
        addElement("21", isOptional = false)
        addElement("22", isOptional = false)
        addElement("23", isOptional = false)
        addElement("24", isOptional = false)
        addElement("25", isOptional = false)
        addElement("26", isOptional = false)
        addElement("27", isOptional = false)
        addElement("28", isOptional = false)
        addElement("29", isOptional = false)
        addElement("30", isOptional = false)
        addElement("31", isOptional = false)
    }
    /**
     * Entries are returned in descriptor order: position 1 is a ListSerializer over
     * AdConfigSerializer for the List<Config>, and positions 0 and 2 to 31 use StringSerializer.
     * Reordering either this array or the descriptor would pair an element with the wrong
     * serializer.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        StringSerializer,
        ListSerializer(AdConfigSerializer),
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer
    )
    /**
     * decodeStructure opens the structure with this descriptor, runs the block and closes the
     * structure afterwards. The block therefore only reads elements and returns the built
     * AdConfig2.
     */
    override fun deserialize(decoder: Decoder): AdConfig2 = decoder.decodeStructure(descriptor) {
        // decodeSequentially() is true only for formats that promise every element exactly once in
        // index order. In that case all 32 elements are read directly, without asking the decoder
        // for indices.
        if (decodeSequentially()) {
            val element0: String = decodeStringElement(descriptor, 0)
            // A new ListSerializer is built on each decode. Passing null as the previous value
            // means the list is read from scratch.
            val element1: List<Config> = decodeSerializableElement(descriptor, 1, ListSerializer(AdConfigSerializer), null)
            val element2: String = decodeStringElement(descriptor, 2)
            val element3: String = decodeStringElement(descriptor, 3)
            val element4: String = decodeStringElement(descriptor, 4)
            val element5: String = decodeStringElement(descriptor, 5)
            val element6: String = decodeStringElement(descriptor, 6)
            val element7: String = decodeStringElement(descriptor, 7)
            val element8: String = decodeStringElement(descriptor, 8)
            val element9: String = decodeStringElement(descriptor, 9)
            val element10: String = decodeStringElement(descriptor, 10)
            val element11: String = decodeStringElement(descriptor, 11)
            val element12: String = decodeStringElement(descriptor, 12)
            val element13: String = decodeStringElement(descriptor, 13)
            val element14: String = decodeStringElement(descriptor, 14)
            val element15: String = decodeStringElement(descriptor, 15)
            val element16: String = decodeStringElement(descriptor, 16)
            val element17: String = decodeStringElement(descriptor, 17)
            val element18: String = decodeStringElement(descriptor, 18)
            val element19: String = decodeStringElement(descriptor, 19)
            val element20: String = decodeStringElement(descriptor, 20)
            val element21: String = decodeStringElement(descriptor, 21)
            val element22: String = decodeStringElement(descriptor, 22)
            val element23: String = decodeStringElement(descriptor, 23)
            val element24: String = decodeStringElement(descriptor, 24)
            val element25: String = decodeStringElement(descriptor, 25)
            val element26: String = decodeStringElement(descriptor, 26)
            val element27: String = decodeStringElement(descriptor, 27)
            val element28: String = decodeStringElement(descriptor, 28)
            val element29: String = decodeStringElement(descriptor, 29)
            val element30: String = decodeStringElement(descriptor, 30)
            val element31: String = decodeStringElement(descriptor, 31)
            // All elements present: every bit of the seen mask is set
            return@decodeStructure AdConfig2(-1, 0, element0, element1, element2, element3, element4, element5, element6, element7, element8, element9, element10, element11, element12, element13, element14, element15, element16, element17, element18, element19, element20, element21, element22, element23, element24, element25, element26, element27, element28, element29, element30, element31, null)
        }
        // This fallback path handles formats that may send elements in any order or leave some
        // out. Each holder starts as null, and its bit in seen starts clear.
        var reading = true
        var seen = 0
        // An element that is never read stays null, and it reaches the constructor that way with
        // its bit in seen still clear.
        var element0: String? = null
        var element1: List<Config>? = null
        var element2: String? = null
        var element3: String? = null
        var element4: String? = null
        var element5: String? = null
        var element6: String? = null
        var element7: String? = null
        var element8: String? = null
        var element9: String? = null
        var element10: String? = null
        var element11: String? = null
        var element12: String? = null
        var element13: String? = null
        var element14: String? = null
        var element15: String? = null
        var element16: String? = null
        var element17: String? = null
        var element18: String? = null
        var element19: String? = null
        var element20: String? = null
        var element21: String? = null
        var element22: String? = null
        var element23: String? = null
        var element24: String? = null
        var element25: String? = null
        var element26: String? = null
        var element27: String? = null
        var element28: String? = null
        var element29: String? = null
        var element30: String? = null
        var element31: String? = null
        // The loop runs until the decoder reports the end of the structure. The same index may
        // arrive more than once; for a string element, the later value overwrites the earlier one.
        while (reading) {
            // decodeElementIndex returns the next element's position in the descriptor, or -1
            // (CompositeDecoder.DECODE_DONE) once no elements remain. Any index outside 0 to 31
            // ends decoding with UnknownFieldException.
            when (val index = decodeElementIndex(descriptor)) {
                -1 -> {
                    reading = false
                }
                0 -> {
                    element0 = decodeStringElement(descriptor, 0)
                    // Each case sets bit i of seen, which is 1 shl i: index 0 sets 1, index 5 sets
                    // 32 and index 20 sets 1048576.
                    seen = seen or 1
                }
                1 -> {
                    // If index 1 repeats, the list already read is given to the decoder as the
                    // previous value instead of null.
                    element1 = decodeSerializableElement(descriptor, 1, ListSerializer(AdConfigSerializer), element1)
                    seen = seen or 2
                }
                2 -> {
                    element2 = decodeStringElement(descriptor, 2)
                    seen = seen or 4
                }
                3 -> {
                    element3 = decodeStringElement(descriptor, 3)
                    seen = seen or 8
                }
                4 -> {
                    element4 = decodeStringElement(descriptor, 4)
                    seen = seen or 16
                }
                5 -> {
                    element5 = decodeStringElement(descriptor, 5)
                    seen = seen or 32
                }
                6 -> {
                    element6 = decodeStringElement(descriptor, 6)
                    seen = seen or 64
                }
                7 -> {
                    element7 = decodeStringElement(descriptor, 7)
                    seen = seen or 128
                }
                8 -> {
                    element8 = decodeStringElement(descriptor, 8)
                    seen = seen or 256
                }
                9 -> {
                    element9 = decodeStringElement(descriptor, 9)
                    seen = seen or 512
                }
                10 -> {
                    element10 = decodeStringElement(descriptor, 10)
                    seen = seen or 1024
                }
                11 -> {
                    element11 = decodeStringElement(descriptor, 11)
                    seen = seen or 2048
                }
                12 -> {
                    element12 = decodeStringElement(descriptor, 12)
                    seen = seen or 4096
                }
                13 -> {
                    element13 = decodeStringElement(descriptor, 13)
                    seen = seen or 8192
                }
                14 -> {
                    element14 = decodeStringElement(descriptor, 14)
                    seen = seen or 16384
                }
                15 -> {
                    element15 = decodeStringElement(descriptor, 15)
                    seen = seen or 32768
                }
                16 -> {
                    element16 = decodeStringElement(descriptor, 16)
                    seen = seen or 65536
                }
                17 -> {
                    element17 = decodeStringElement(descriptor, 17)
                    seen = seen or 131072
                }
                18 -> {
                    element18 = decodeStringElement(descriptor, 18)
                    seen = seen or 262144
                }
                19 -> {
                    element19 = decodeStringElement(descriptor, 19)
                    seen = seen or 524288
                }
                20 -> {
                    element20 = decodeStringElement(descriptor, 20)
                    seen = seen or 1048576
                }
                21 -> {
                    element21 = decodeStringElement(descriptor, 21)
                    seen = seen or 2097152
                }
                22 -> {
                    element22 = decodeStringElement(descriptor, 22)
                    seen = seen or 4194304
                }
                23 -> {
                    element23 = decodeStringElement(descriptor, 23)
                    seen = seen or 8388608
                }
                24 -> {
                    element24 = decodeStringElement(descriptor, 24)
                    seen = seen or 16777216
                }
                25 -> {
                    element25 = decodeStringElement(descriptor, 25)
                    seen = seen or 33554432
                }
                26 -> {
                    element26 = decodeStringElement(descriptor, 26)
                    seen = seen or 67108864
                }
                27 -> {
                    element27 = decodeStringElement(descriptor, 27)
                    seen = seen or 134217728
                }
                28 -> {
                    element28 = decodeStringElement(descriptor, 28)
                    seen = seen or 268435456
                }
                29 -> {
                    element29 = decodeStringElement(descriptor, 29)
                    seen = seen or 536870912
                }
                30 -> {
                    element30 = decodeStringElement(descriptor, 30)
                    seen = seen or 1073741824
                }
                31 -> {
                    element31 = decodeStringElement(descriptor, 31)
                    // Bit 31 is the sign bit of a 32-bit Int, so 1 shl 31 appears as
                    // Integer.MIN_VALUE (-2147483648). Once all 32 indices have been read, seen
                    // equals -1, which is the mask the sequential path passes.
                    seen = seen or Integer.MIN_VALUE
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // The collected mask is passed along with the possibly null values. If the input holds all
        // 32 elements, this produces the same arguments as the sequential path. The second
        // argument, 0, and the trailing null are identical on both paths.
        AdConfig2(seen, 0, element0, element1, element2, element3, element4, element5, element6, element7, element8, element9, element10, element11, element12, element13, element14, element15, element16, element17, element18, element19, element20, element21, element22, element23, element24, element25, element26, element27, element28, element29, element30, element31, null)
    }
    /**
     * Encoding mirrors decoding: beginStructure returns the CompositeEncoder that
     * AdConfig2.write$Self fills element by element. endStructure must follow so the format can
     * close the structure.
     */
    override fun serialize(encoder: Encoder, value: AdConfig2) {
        val output: CompositeEncoder = encoder.beginStructure(descriptor)
        AdConfig2.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }
}
