/*
 * Converts Item values to and from any kotlinx.serialization format through a 76-element structure
 * descriptor built once in the object's init block. Decoding reads elements either in a fixed
 * order, when the decoder says it can, or by asking the decoder for indexes one at a time. Each
 * value goes into a typed local slot, and one bit per index is set in three Int masks; the masks
 * and values then go to an Item constructor. Encoding opens a structure on the same descriptor and
 * leaves field writing to Item.`write$Self`. The descriptor's element order, childSerializers(),
 * the locals in deserialize and the constructor argument order all share one index numbering, so
 * any change to a field must touch each of them at the same position.
 */
package tech.jalvalor.core_sdk.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Singleton whose only state is descriptor, assigned once when the object is first initialised;
 * the same instance serves every encode and decode call. It implements GeneratedSerializer, the
 * library interface that adds childSerializers() to KSerializer, so the descriptor can take
 * element types from it.
 */
object ItemSerializer : GeneratedSerializer<Item>, KSerializer<Item> {
    /**
     * Declared without an initializer and assigned at the end of init. It holds 76 elements named
     * by the addElement calls, and position i in that list is the index every other member of this
     * object uses for the same field.
     */
    override val descriptor: SerialDescriptor
    /**
     * Returns one serializer per element index, in descriptor order. Index 0 is a non-null String,
     * index 10 is a non-null list of Entry via EntrySerializer, and every other index is a
     * nullable String, Int or Boolean. The type at each position has to agree with the decode call
     * for the same index in deserialize; for example, position 18 is Boolean? here and index 18
     * uses Boolean.serializer() there.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        // arrayOf builds a new array on every call, so a caller that changes the returned array
        // does not affect later calls.
        return arrayOf(
            String.serializer(),
            String.serializer().nullable,
            Int.serializer().nullable,
            Int.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            Int.serializer().nullable,
            Int.serializer().nullable,
            String.serializer().nullable,
            ListSerializer(EntrySerializer),
            String.serializer().nullable,
            Int.serializer().nullable,
            Int.serializer().nullable,
            Int.serializer().nullable,
            Int.serializer().nullable,
            Int.serializer().nullable,
            Int.serializer().nullable,
            Boolean.serializer().nullable,
            Int.serializer().nullable,
            Boolean.serializer().nullable,
            String.serializer().nullable,
            Int.serializer().nullable,
            Int.serializer().nullable,
            Int.serializer().nullable,
            Int.serializer().nullable,
            Int.serializer().nullable,
            Int.serializer().nullable,
            Int.serializer().nullable,
            String.serializer().nullable,
            Int.serializer().nullable,
            String.serializer().nullable,
            Int.serializer().nullable,
            String.serializer().nullable,
            Int.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            Int.serializer().nullable,
            Boolean.serializer().nullable,
            Int.serializer().nullable,
            Boolean.serializer().nullable,
            Int.serializer().nullable,
            Int.serializer().nullable,
            String.serializer().nullable,
            Int.serializer().nullable,
            Int.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            Boolean.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            Int.serializer().nullable,
            Int.serializer().nullable,
            Int.serializer().nullable,
            Boolean.serializer().nullable,
            Int.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            Int.serializer().nullable,
            Int.serializer().nullable,
        )
    }

    /**
     * Builds an Item from decoder input. Each of the 76 indexes has a typed local that starts as
     * null. Three bit masks record which indexes were actually read: seen0 covers indexes 0–31,
     * seen1 covers 32–63 and seen2 covers 64–75. Index i is stored as bit (i mod 32) of mask (i /
     * 32); for example, index 45 lands in seen1 as bit 13, value 8192. Masks and values both go to
     * Item, so a field that never appeared arrives as null with its bit cleared.
     */
    override fun deserialize(decoder: Decoder): Item {
        // Zero means no index in 0–31 has been read yet. Bits are only ever added with or, so
        // reading an index a second time leaves the mask unchanged.
        var seen0 = 0
        // Same role as seen0 for indexes 32–63; bit 0 here stands for index 32.
        var seen1 = 0
        // Only the low 12 bits are ever used, because indexes 64–75 are the last twelve elements;
        // the largest value it can reach is 4095.
        var seen2 = 0
        // Index 0 is read with decodeStringElement, so once read it holds a non-null String. It
        // starts as null only so that an input without index 0 can still reach the constructor
        // with its bit cleared.
        var element0: String? = null
        var element1: String? = null
        var element2: Int? = null
        var element3: Int? = null
        var element4: String? = null
        var element5: String? = null
        var element6: String? = null
        var element7: Int? = null
        var element8: Int? = null
        var element9: String? = null
        // Index 10 is decoded without a nullable wrapper, so once read it holds a non-null list,
        // which may be empty. It stays null only if index 10 never appears in the input.
        var element10: List<Entry>? = null
        var element11: String? = null
        var element12: Int? = null
        var element13: Int? = null
        var element14: Int? = null
        var element15: Int? = null
        var element16: Int? = null
        var element17: Int? = null
        var element18: Boolean? = null
        var element19: Int? = null
        var element20: Boolean? = null
        var element21: String? = null
        var element22: Int? = null
        var element23: Int? = null
        var element24: Int? = null
        var element25: Int? = null
        var element26: Int? = null
        var element27: Int? = null
        var element28: Int? = null
        var element29: String? = null
        var element30: Int? = null
        var element31: String? = null
        var element32: Int? = null
        var element33: String? = null
        var element34: Int? = null
        var element35: String? = null
        var element36: String? = null
        var element37: Int? = null
        var element38: Boolean? = null
        var element39: Int? = null
        var element40: Boolean? = null
        var element41: Int? = null
        var element42: Int? = null
        var element43: String? = null
        var element44: Int? = null
        var element45: Int? = null
        var element46: String? = null
        var element47: String? = null
        var element48: String? = null
        var element49: String? = null
        var element50: String? = null
        var element51: String? = null
        var element52: String? = null
        var element53: String? = null
        var element54: String? = null
        var element55: String? = null
        var element56: String? = null
        var element57: String? = null
        var element58: String? = null
        var element59: String? = null
        var element60: String? = null
        var element61: String? = null
        var element62: String? = null
        var element63: Boolean? = null
        var element64: String? = null
        var element65: String? = null
        var element66: String? = null
        var element67: Int? = null
        var element68: Int? = null
        var element69: Int? = null
        var element70: Boolean? = null
        var element71: Int? = null
        var element72: String? = null
        var element73: String? = null
        var element74: Int? = null
        var element75: Int? = null
        // Opens the structure for this descriptor. Every element read below goes through
        // localDecoder, and endStructure is called on it after the last read on both paths.
        val localDecoder: CompositeDecoder = decoder.beginStructure(descriptor)
        // If the decoder reports that it will supply every element in descriptor order, the fixed
        // sequence below reads indexes 0 to 75 directly without asking for indexes. It passes null
        // as the previous value because nothing has been read yet. Otherwise the loop branch
        // handles elements in whatever order and subset the input provides.
        if (localDecoder.decodeSequentially()) {
            // Read as a plain non-null string, matching the non-nullable String.serializer() at
            // position 0 of childSerializers() and the descriptor marking index 0 as not optional.
            element0 = localDecoder.decodeStringElement(descriptor, 0)
            // Nullable elements are read with decodeNullableSerializableElement and the plain
            // serializer. This call itself admits null, so the .nullable wrappers listed in
            // childSerializers() are not repeated here.
            element1 = localDecoder.decodeNullableSerializableElement(descriptor, 1, String.serializer(), null)
            element2 = localDecoder.decodeNullableSerializableElement(descriptor, 2, Int.serializer(), null)
            element3 = localDecoder.decodeNullableSerializableElement(descriptor, 3, Int.serializer(), null)
            element4 = localDecoder.decodeNullableSerializableElement(descriptor, 4, String.serializer(), null)
            element5 = localDecoder.decodeNullableSerializableElement(descriptor, 5, String.serializer(), null)
            element6 = localDecoder.decodeNullableSerializableElement(descriptor, 6, String.serializer(), null)
            element7 = localDecoder.decodeNullableSerializableElement(descriptor, 7, Int.serializer(), null)
            element8 = localDecoder.decodeNullableSerializableElement(descriptor, 8, Int.serializer(), null)
            element9 = localDecoder.decodeNullableSerializableElement(descriptor, 9, String.serializer(), null)
            // Uses the non-nullable decodeSerializableElement, matching the non-null list type at
            // position 10 and the descriptor marking index 10 as not optional. The list items are
            // decoded one by one with EntrySerializer.
            element10 = localDecoder.decodeSerializableElement(descriptor, 10, ListSerializer(EntrySerializer), null)
            element11 = localDecoder.decodeNullableSerializableElement(descriptor, 11, String.serializer(), null)
            element12 = localDecoder.decodeNullableSerializableElement(descriptor, 12, Int.serializer(), null)
            element13 = localDecoder.decodeNullableSerializableElement(descriptor, 13, Int.serializer(), null)
            element14 = localDecoder.decodeNullableSerializableElement(descriptor, 14, Int.serializer(), null)
            element15 = localDecoder.decodeNullableSerializableElement(descriptor, 15, Int.serializer(), null)
            element16 = localDecoder.decodeNullableSerializableElement(descriptor, 16, Int.serializer(), null)
            element17 = localDecoder.decodeNullableSerializableElement(descriptor, 17, Int.serializer(), null)
            // Index 18 is read as Boolean?, consistent with position 18 in childSerializers().
            // Index 20 below is Boolean? as well, while 19 is Int?, so neighbouring indexes do not
            // share a type.
            element18 = localDecoder.decodeNullableSerializableElement(descriptor, 18, Boolean.serializer(), null)
            element19 = localDecoder.decodeNullableSerializableElement(descriptor, 19, Int.serializer(), null)
            element20 = localDecoder.decodeNullableSerializableElement(descriptor, 20, Boolean.serializer(), null)
            element21 = localDecoder.decodeNullableSerializableElement(descriptor, 21, String.serializer(), null)
            element22 = localDecoder.decodeNullableSerializableElement(descriptor, 22, Int.serializer(), null)
            element23 = localDecoder.decodeNullableSerializableElement(descriptor, 23, Int.serializer(), null)
            element24 = localDecoder.decodeNullableSerializableElement(descriptor, 24, Int.serializer(), null)
            element25 = localDecoder.decodeNullableSerializableElement(descriptor, 25, Int.serializer(), null)
            element26 = localDecoder.decodeNullableSerializableElement(descriptor, 26, Int.serializer(), null)
            element27 = localDecoder.decodeNullableSerializableElement(descriptor, 27, Int.serializer(), null)
            element28 = localDecoder.decodeNullableSerializableElement(descriptor, 28, Int.serializer(), null)
            element29 = localDecoder.decodeNullableSerializableElement(descriptor, 29, String.serializer(), null)
            element30 = localDecoder.decodeNullableSerializableElement(descriptor, 30, Int.serializer(), null)
            element31 = localDecoder.decodeNullableSerializableElement(descriptor, 31, String.serializer(), null)
            element32 = localDecoder.decodeNullableSerializableElement(descriptor, 32, Int.serializer(), null)
            element33 = localDecoder.decodeNullableSerializableElement(descriptor, 33, String.serializer(), null)
            element34 = localDecoder.decodeNullableSerializableElement(descriptor, 34, Int.serializer(), null)
            element35 = localDecoder.decodeNullableSerializableElement(descriptor, 35, String.serializer(), null)
            element36 = localDecoder.decodeNullableSerializableElement(descriptor, 36, String.serializer(), null)
            element37 = localDecoder.decodeNullableSerializableElement(descriptor, 37, Int.serializer(), null)
            element38 = localDecoder.decodeNullableSerializableElement(descriptor, 38, Boolean.serializer(), null)
            element39 = localDecoder.decodeNullableSerializableElement(descriptor, 39, Int.serializer(), null)
            element40 = localDecoder.decodeNullableSerializableElement(descriptor, 40, Boolean.serializer(), null)
            element41 = localDecoder.decodeNullableSerializableElement(descriptor, 41, Int.serializer(), null)
            element42 = localDecoder.decodeNullableSerializableElement(descriptor, 42, Int.serializer(), null)
            element43 = localDecoder.decodeNullableSerializableElement(descriptor, 43, String.serializer(), null)
            element44 = localDecoder.decodeNullableSerializableElement(descriptor, 44, Int.serializer(), null)
            element45 = localDecoder.decodeNullableSerializableElement(descriptor, 45, Int.serializer(), null)
            element46 = localDecoder.decodeNullableSerializableElement(descriptor, 46, String.serializer(), null)
            element47 = localDecoder.decodeNullableSerializableElement(descriptor, 47, String.serializer(), null)
            element48 = localDecoder.decodeNullableSerializableElement(descriptor, 48, String.serializer(), null)
            element49 = localDecoder.decodeNullableSerializableElement(descriptor, 49, String.serializer(), null)
            element50 = localDecoder.decodeNullableSerializableElement(descriptor, 50, String.serializer(), null)
            element51 = localDecoder.decodeNullableSerializableElement(descriptor, 51, String.serializer(), null)
            element52 = localDecoder.decodeNullableSerializableElement(descriptor, 52, String.serializer(), null)
            element53 = localDecoder.decodeNullableSerializableElement(descriptor, 53, String.serializer(), null)
            element54 = localDecoder.decodeNullableSerializableElement(descriptor, 54, String.serializer(), null)
            element55 = localDecoder.decodeNullableSerializableElement(descriptor, 55, String.serializer(), null)
            element56 = localDecoder.decodeNullableSerializableElement(descriptor, 56, String.serializer(), null)
            element57 = localDecoder.decodeNullableSerializableElement(descriptor, 57, String.serializer(), null)
            element58 = localDecoder.decodeNullableSerializableElement(descriptor, 58, String.serializer(), null)
            element59 = localDecoder.decodeNullableSerializableElement(descriptor, 59, String.serializer(), null)
            element60 = localDecoder.decodeNullableSerializableElement(descriptor, 60, String.serializer(), null)
            element61 = localDecoder.decodeNullableSerializableElement(descriptor, 61, String.serializer(), null)
            element62 = localDecoder.decodeNullableSerializableElement(descriptor, 62, String.serializer(), null)
            element63 = localDecoder.decodeNullableSerializableElement(descriptor, 63, Boolean.serializer(), null)
            element64 = localDecoder.decodeNullableSerializableElement(descriptor, 64, String.serializer(), null)
            element65 = localDecoder.decodeNullableSerializableElement(descriptor, 65, String.serializer(), null)
            element66 = localDecoder.decodeNullableSerializableElement(descriptor, 66, String.serializer(), null)
            element67 = localDecoder.decodeNullableSerializableElement(descriptor, 67, Int.serializer(), null)
            element68 = localDecoder.decodeNullableSerializableElement(descriptor, 68, Int.serializer(), null)
            element69 = localDecoder.decodeNullableSerializableElement(descriptor, 69, Int.serializer(), null)
            element70 = localDecoder.decodeNullableSerializableElement(descriptor, 70, Boolean.serializer(), null)
            element71 = localDecoder.decodeNullableSerializableElement(descriptor, 71, Int.serializer(), null)
            element72 = localDecoder.decodeNullableSerializableElement(descriptor, 72, String.serializer(), null)
            element73 = localDecoder.decodeNullableSerializableElement(descriptor, 73, String.serializer(), null)
            element74 = localDecoder.decodeNullableSerializableElement(descriptor, 74, Int.serializer(), null)
            // Index 75 is the last one read on this path; no element index is requested from the
            // decoder at any point in this branch.
            element75 = localDecoder.decodeNullableSerializableElement(descriptor, 75, Int.serializer(), null)
            // All 76 elements present
            seen0 = -1
            // -1 in two's complement has all 32 bits set. Together with seen0 this marks every
            // index from 0 to 63 as read.
            seen1 = -1
            // 4095 is 2^12 − 1, which sets bits 0 to 11. That covers exactly the twelve indexes 64
            // to 75; any higher bit would claim an index that does not exist.
            seen2 = 4095
        } else {
            // Keeps asking the decoder for the next element index until it returns -1, the
            // library's end-of-structure value. The decoder decides the order, so indexes may
            // arrive in any order, may be skipped, and may repeat.
            loop@ while (true) {
                // Any result not matched below ends decoding with UnknownFieldException carrying
                // that value. This includes indexes past 75 and any negative code other than -1.
                when (val index = localDecoder.decodeElementIndex(descriptor)) {
                    -1 -> break@loop
                    // Index 0 maps to bit 0 of seen0, value 1.
                    0 -> {
                        // If index 0 appears twice, the later string replaces the earlier one; no
                        // previous value is passed to decodeStringElement.
                        element0 = localDecoder.decodeStringElement(descriptor, 0)
                        seen0 = seen0 or 1
                    }

                    1 -> {
                        // For nullable elements, the current local is passed as the previous
                        // value. It is null the first time; if the same index appears again, the
                        // earlier result is handed back to the element serializer instead of being
                        // silently dropped.
                        element1 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 1, String.serializer(), element1
                        )
                        // Each later index doubles the bit value: index 1 is 2, index 2 is 4, and
                        // so on up to index 30 at 1073741824.
                        seen0 = seen0 or 2
                    }

                    2 -> {
                        element2 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 2, Int.serializer(), element2
                        )
                        seen0 = seen0 or 4
                    }

                    3 -> {
                        element3 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 3, Int.serializer(), element3
                        )
                        seen0 = seen0 or 8
                    }

                    4 -> {
                        element4 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 4, String.serializer(), element4
                        )
                        seen0 = seen0 or 16
                    }

                    5 -> {
                        element5 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 5, String.serializer(), element5
                        )
                        seen0 = seen0 or 32
                    }

                    6 -> {
                        element6 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 6, String.serializer(), element6
                        )
                        seen0 = seen0 or 64
                    }

                    7 -> {
                        element7 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 7, Int.serializer(), element7
                        )
                        seen0 = seen0 or 128
                    }

                    8 -> {
                        element8 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 8, Int.serializer(), element8
                        )
                        seen0 = seen0 or 256
                    }

                    9 -> {
                        element9 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 9, String.serializer(), element9
                        )
                        seen0 = seen0 or 512
                    }

                    10 -> {
                        // Reuses the non-nullable call from the sequential path. The list already
                        // read for an earlier occurrence of index 10 is passed on as
                        // ListSerializer's previous value.
                        element10 = localDecoder.decodeSerializableElement(
                            descriptor, 10, ListSerializer(EntrySerializer), element10
                        )
                        // 1024 is 2^10, bit 10 of seen0; with bit 0 it forms the pair of required
                        // indexes in this mask.
                        seen0 = seen0 or 1024
                    }

                    11 -> {
                        element11 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 11, String.serializer(), element11
                        )
                        seen0 = seen0 or 2048
                    }

                    12 -> {
                        element12 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 12, Int.serializer(), element12
                        )
                        seen0 = seen0 or 4096
                    }

                    13 -> {
                        element13 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 13, Int.serializer(), element13
                        )
                        seen0 = seen0 or 8192
                    }

                    14 -> {
                        element14 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 14, Int.serializer(), element14
                        )
                        seen0 = seen0 or 16384
                    }

                    15 -> {
                        element15 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 15, Int.serializer(), element15
                        )
                        seen0 = seen0 or 32768
                    }

                    16 -> {
                        element16 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 16, Int.serializer(), element16
                        )
                        seen0 = seen0 or 65536
                    }

                    17 -> {
                        element17 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 17, Int.serializer(), element17
                        )
                        seen0 = seen0 or 131072
                    }

                    18 -> {
                        element18 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 18, Boolean.serializer(), element18
                        )
                        seen0 = seen0 or 262144
                    }

                    19 -> {
                        element19 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 19, Int.serializer(), element19
                        )
                        seen0 = seen0 or 524288
                    }

                    20 -> {
                        element20 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 20, Boolean.serializer(), element20
                        )
                        seen0 = seen0 or 1048576
                    }

                    21 -> {
                        element21 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 21, String.serializer(), element21
                        )
                        seen0 = seen0 or 2097152
                    }

                    22 -> {
                        element22 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 22, Int.serializer(), element22
                        )
                        // Worked example: an input key "25" is index 22 in the descriptor. It is
                        // read as Int? and sets bit 22 of seen0, value 2^22 = 4194304.
                        seen0 = seen0 or 4194304
                    }

                    23 -> {
                        element23 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 23, Int.serializer(), element23
                        )
                        seen0 = seen0 or 8388608
                    }

                    24 -> {
                        element24 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 24, Int.serializer(), element24
                        )
                        seen0 = seen0 or 16777216
                    }

                    25 -> {
                        element25 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 25, Int.serializer(), element25
                        )
                        seen0 = seen0 or 33554432
                    }

                    26 -> {
                        element26 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 26, Int.serializer(), element26
                        )
                        seen0 = seen0 or 67108864
                    }

                    27 -> {
                        element27 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 27, Int.serializer(), element27
                        )
                        seen0 = seen0 or 134217728
                    }

                    28 -> {
                        element28 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 28, Int.serializer(), element28
                        )
                        seen0 = seen0 or 268435456
                    }

                    29 -> {
                        element29 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 29, String.serializer(), element29
                        )
                        seen0 = seen0 or 536870912
                    }

                    30 -> {
                        element30 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 30, Int.serializer(), element30
                        )
                        // Index 30 is bit 30, 2^30 = 1073741824, the largest positive single-bit
                        // Int.
                        seen0 = seen0 or 1073741824
                    }

                    31 -> {
                        element31 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 31, String.serializer(), element31
                        )
                        // Bit 31 is the sign bit, so its mask is written as Int.MIN_VALUE
                        // (-2147483648); 2^31 does not fit in an Int. After this step seen0 is
                        // negative, and no code here compares it with zero.
                        seen0 = seen0 or Int.MIN_VALUE
                    }

                    32 -> {
                        element32 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 32, Int.serializer(), element32
                        )
                        // Index 32 starts the second mask. Because 32 − 32 = 0, it sets bit 0 of
                        // seen1 (value 1), and the doubling pattern of seen0 repeats for indexes
                        // 32–63.
                        seen1 = seen1 or 1
                    }

                    33 -> {
                        element33 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 33, String.serializer(), element33
                        )
                        seen1 = seen1 or 2
                    }

                    34 -> {
                        element34 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 34, Int.serializer(), element34
                        )
                        seen1 = seen1 or 4
                    }

                    35 -> {
                        element35 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 35, String.serializer(), element35
                        )
                        seen1 = seen1 or 8
                    }

                    36 -> {
                        element36 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 36, String.serializer(), element36
                        )
                        seen1 = seen1 or 16
                    }

                    37 -> {
                        element37 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 37, Int.serializer(), element37
                        )
                        seen1 = seen1 or 32
                    }

                    38 -> {
                        element38 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 38, Boolean.serializer(), element38
                        )
                        seen1 = seen1 or 64
                    }

                    39 -> {
                        element39 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 39, Int.serializer(), element39
                        )
                        seen1 = seen1 or 128
                    }

                    40 -> {
                        element40 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 40, Boolean.serializer(), element40
                        )
                        seen1 = seen1 or 256
                    }

                    41 -> {
                        element41 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 41, Int.serializer(), element41
                        )
                        seen1 = seen1 or 512
                    }

                    42 -> {
                        element42 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 42, Int.serializer(), element42
                        )
                        seen1 = seen1 or 1024
                    }

                    43 -> {
                        element43 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 43, String.serializer(), element43
                        )
                        seen1 = seen1 or 2048
                    }

                    44 -> {
                        element44 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 44, Int.serializer(), element44
                        )
                        seen1 = seen1 or 4096
                    }

                    45 -> {
                        element45 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 45, Int.serializer(), element45
                        )
                        // Index 45 is bit 45 − 32 = 13 of seen1, and 2^13 = 8192.
                        seen1 = seen1 or 8192
                    }

                    46 -> {
                        element46 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 46, String.serializer(), element46
                        )
                        seen1 = seen1 or 16384
                    }

                    47 -> {
                        element47 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 47, String.serializer(), element47
                        )
                        seen1 = seen1 or 32768
                    }

                    48 -> {
                        element48 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 48, String.serializer(), element48
                        )
                        seen1 = seen1 or 65536
                    }

                    49 -> {
                        element49 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 49, String.serializer(), element49
                        )
                        // Worked example: an input key "51" is index 49. It is read as String? and
                        // sets bit 49 − 32 = 17 of seen1, value 131072.
                        seen1 = seen1 or 131072
                    }

                    50 -> {
                        element50 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 50, String.serializer(), element50
                        )
                        seen1 = seen1 or 262144
                    }

                    51 -> {
                        element51 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 51, String.serializer(), element51
                        )
                        seen1 = seen1 or 524288
                    }

                    52 -> {
                        element52 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 52, String.serializer(), element52
                        )
                        seen1 = seen1 or 1048576
                    }

                    53 -> {
                        element53 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 53, String.serializer(), element53
                        )
                        seen1 = seen1 or 2097152
                    }

                    54 -> {
                        element54 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 54, String.serializer(), element54
                        )
                        seen1 = seen1 or 4194304
                    }

                    55 -> {
                        element55 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 55, String.serializer(), element55
                        )
                        seen1 = seen1 or 8388608
                    }

                    56 -> {
                        element56 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 56, String.serializer(), element56
                        )
                        seen1 = seen1 or 16777216
                    }

                    57 -> {
                        element57 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 57, String.serializer(), element57
                        )
                        seen1 = seen1 or 33554432
                    }

                    58 -> {
                        element58 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 58, String.serializer(), element58
                        )
                        seen1 = seen1 or 67108864
                    }

                    59 -> {
                        element59 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 59, String.serializer(), element59
                        )
                        seen1 = seen1 or 134217728
                    }

                    60 -> {
                        element60 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 60, String.serializer(), element60
                        )
                        seen1 = seen1 or 268435456
                    }

                    61 -> {
                        element61 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 61, String.serializer(), element61
                        )
                        seen1 = seen1 or 536870912
                    }

                    62 -> {
                        element62 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 62, String.serializer(), element62
                        )
                        seen1 = seen1 or 1073741824
                    }

                    63 -> {
                        element63 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 63, Boolean.serializer(), element63
                        )
                        // As with index 31, index 63 uses the sign bit, so seen1 turns negative
                        // once it has been read.
                        seen1 = seen1 or Int.MIN_VALUE
                    }

                    64 -> {
                        element64 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 64, String.serializer(), element64
                        )
                        // Index 64 starts the third mask at bit 0. Only indexes 64–75 exist, so
                        // seen2 can never exceed 4095.
                        seen2 = seen2 or 1
                    }

                    65 -> {
                        element65 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 65, String.serializer(), element65
                        )
                        seen2 = seen2 or 2
                    }

                    66 -> {
                        element66 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 66, String.serializer(), element66
                        )
                        seen2 = seen2 or 4
                    }

                    67 -> {
                        element67 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 67, Int.serializer(), element67
                        )
                        // Index 67 (input key "72") sets bit 67 − 64 = 3 of seen2, value 8.
                        seen2 = seen2 or 8
                    }

                    68 -> {
                        element68 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 68, Int.serializer(), element68
                        )
                        seen2 = seen2 or 16
                    }

                    69 -> {
                        element69 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 69, Int.serializer(), element69
                        )
                        seen2 = seen2 or 32
                    }

                    70 -> {
                        element70 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 70, Boolean.serializer(), element70
                        )
                        seen2 = seen2 or 64
                    }

                    71 -> {
                        element71 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 71, Int.serializer(), element71
                        )
                        seen2 = seen2 or 128
                    }

                    72 -> {
                        element72 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 72, String.serializer(), element72
                        )
                        seen2 = seen2 or 256
                    }

                    73 -> {
                        element73 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 73, String.serializer(), element73
                        )
                        seen2 = seen2 or 512
                    }

                    74 -> {
                        element74 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 74, Int.serializer(), element74
                        )
                        seen2 = seen2 or 1024
                    }

                    75 -> {
                        element75 = localDecoder.decodeNullableSerializableElement(
                            descriptor, 75, Int.serializer(), element75
                        )
                        // Index 75 is bit 75 − 64 = 11, value 2048, the highest bit any path sets
                        // in seen2. Adding every lower bit gives 4095, the value the sequential
                        // branch assigns.
                        seen2 = seen2 or 2048
                    }

                    else -> throw UnknownFieldException(index)
                }
            }
        }
        // Closes the structure opened above. It runs after both branches, and only after every
        // element read on either path.
        localDecoder.endStructure(descriptor)
        // Passes the three masks first, then the 76 values in index order, then a trailing null.
        // Item's constructor must accept exactly this order; a value moved to another position
        // would reach a different field.
        return Item(
            seen0,
            seen1,
            seen2,
            element0,
            element1,
            element2,
            element3,
            element4,
            element5,
            element6,
            element7,
            element8,
            element9,
            element10,
            element11,
            element12,
            element13,
            element14,
            element15,
            element16,
            element17,
            element18,
            element19,
            element20,
            element21,
            element22,
            element23,
            element24,
            element25,
            element26,
            element27,
            element28,
            element29,
            element30,
            element31,
            element32,
            element33,
            element34,
            element35,
            element36,
            element37,
            element38,
            element39,
            element40,
            element41,
            element42,
            element43,
            element44,
            element45,
            element46,
            element47,
            element48,
            element49,
            element50,
            element51,
            element52,
            element53,
            element54,
            element55,
            element56,
            element57,
            element58,
            element59,
            element60,
            element61,
            element62,
            element63,
            element64,
            element65,
            element66,
            element67,
            element68,
            element69,
            element70,
            element71,
            element72,
            element73,
            element74,
            element75,
            null
        )
    }

    /**
     * Writes an Item in three steps: open a structure on the shared descriptor, let
     * Item.`write$Self` emit the fields through the composite encoder, then close the structure.
     * The write call has to sit between beginStructure and endStructure on the same encoder.
     */
    override fun serialize(encoder: Encoder, value: Item) {
        // Inside this object, ItemSerializer.descriptor is the same value as descriptor.
        val localDescriptor: SerialDescriptor = ItemSerializer.descriptor
        val localComposite: CompositeEncoder = encoder.beginStructure(localDescriptor)
        // All per-field encoding happens in Item.`write$Self`; this method adds no field logic of
        // its own.
        Item.`write$Self`(value, localComposite, localDescriptor)
        localComposite.endStructure(localDescriptor)
    }

    /**
     * Builds the descriptor once, when the object is initialised. The element count given to
     * PluginGeneratedSerialDescriptor is 76, and exactly 76 addElement calls follow; the order of
     * those calls fixes each element's index.
     */
    init {
        // The first argument is the structure's serial name, used as written. Passing this
        // serializer lets the descriptor draw element descriptors from childSerializers().
        val localClassSerialDescriptorBuilder = PluginGeneratedSerialDescriptor(
            "tech.jalvalor.core_sdk.core.o2",
            this,
            76
        )
        // The first argument is the element's serial name, the key a format such as JSON reads and
        // writes for it; the second says whether the element is optional. Index 0 is named "1" and
        // is not optional.
        localClassSerialDescriptorBuilder.addElement("1", false)
        // Names are not the index plus one: index 1 is named "3". Mapping between keys and indexes
        // therefore has to follow this list position by position, not arithmetic.
        localClassSerialDescriptorBuilder.addElement("3", true)
        localClassSerialDescriptorBuilder.addElement("4", true)
        localClassSerialDescriptorBuilder.addElement("5", true)
        localClassSerialDescriptorBuilder.addElement("6", true)
        localClassSerialDescriptorBuilder.addElement("7", true)
        localClassSerialDescriptorBuilder.addElement("8", true)
        localClassSerialDescriptorBuilder.addElement("9", true)
        localClassSerialDescriptorBuilder.addElement("10", true)
        localClassSerialDescriptorBuilder.addElement("11", true)
        // Index 10, named "12", is the second and last element marked not optional. It matches the
        // non-null list decoded at index 10.
        localClassSerialDescriptorBuilder.addElement("12", false)
        localClassSerialDescriptorBuilder.addElement("13", true)
        localClassSerialDescriptorBuilder.addElement("14", true)
        localClassSerialDescriptorBuilder.addElement("15", true)
        localClassSerialDescriptorBuilder.addElement("16", true)
        localClassSerialDescriptorBuilder.addElement("17", true)
        localClassSerialDescriptorBuilder.addElement("18", true)
        localClassSerialDescriptorBuilder.addElement("19", true)
        localClassSerialDescriptorBuilder.addElement("20", true)
        localClassSerialDescriptorBuilder.addElement("21", true)
        localClassSerialDescriptorBuilder.addElement("22", true)
        // Up to here each name is the index plus 2; index 21 is named "23".
        localClassSerialDescriptorBuilder.addElement("23", true)
        // Index 22 is named "25", so from here the gap between index and name is 3.
        localClassSerialDescriptorBuilder.addElement("25", true)
        localClassSerialDescriptorBuilder.addElement("26", true)
        localClassSerialDescriptorBuilder.addElement("27", true)
        localClassSerialDescriptorBuilder.addElement("28", true)
        localClassSerialDescriptorBuilder.addElement("29", true)
        localClassSerialDescriptorBuilder.addElement("30", true)
        localClassSerialDescriptorBuilder.addElement("31", true)
        localClassSerialDescriptorBuilder.addElement("32", true)
        localClassSerialDescriptorBuilder.addElement("33", true)
        localClassSerialDescriptorBuilder.addElement("34", true)
        localClassSerialDescriptorBuilder.addElement("35", true)
        localClassSerialDescriptorBuilder.addElement("36", true)
        localClassSerialDescriptorBuilder.addElement("37", true)
        localClassSerialDescriptorBuilder.addElement("38", true)
        localClassSerialDescriptorBuilder.addElement("39", true)
        localClassSerialDescriptorBuilder.addElement("40", true)
        localClassSerialDescriptorBuilder.addElement("41", true)
        localClassSerialDescriptorBuilder.addElement("42", true)
        localClassSerialDescriptorBuilder.addElement("43", true)
        localClassSerialDescriptorBuilder.addElement("44", true)
        localClassSerialDescriptorBuilder.addElement("45", true)
        localClassSerialDescriptorBuilder.addElement("46", true)
        localClassSerialDescriptorBuilder.addElement("47", true)
        localClassSerialDescriptorBuilder.addElement("48", true)
        localClassSerialDescriptorBuilder.addElement("49", true)
        localClassSerialDescriptorBuilder.addElement("50", true)
        localClassSerialDescriptorBuilder.addElement("51", true)
        localClassSerialDescriptorBuilder.addElement("52", true)
        localClassSerialDescriptorBuilder.addElement("53", true)
        localClassSerialDescriptorBuilder.addElement("54", true)
        localClassSerialDescriptorBuilder.addElement("55", true)
        localClassSerialDescriptorBuilder.addElement("56", true)
        localClassSerialDescriptorBuilder.addElement("57", true)
        localClassSerialDescriptorBuilder.addElement("58", true)
        localClassSerialDescriptorBuilder.addElement("59", true)
        localClassSerialDescriptorBuilder.addElement("60", true)
        localClassSerialDescriptorBuilder.addElement("61", true)
        localClassSerialDescriptorBuilder.addElement("62", true)
        localClassSerialDescriptorBuilder.addElement("63", true)
        // Index 61 is named "65", so the gap becomes 4.
        localClassSerialDescriptorBuilder.addElement("65", true)
        localClassSerialDescriptorBuilder.addElement("66", true)
        // Index 63 is named "68", so the gap becomes 5. An input key "68" is therefore read as
        // Boolean? and sets the sign bit of seen1.
        localClassSerialDescriptorBuilder.addElement("68", true)
        localClassSerialDescriptorBuilder.addElement("69", true)
        localClassSerialDescriptorBuilder.addElement("70", true)
        localClassSerialDescriptorBuilder.addElement("71", true)
        localClassSerialDescriptorBuilder.addElement("72", true)
        localClassSerialDescriptorBuilder.addElement("73", true)
        localClassSerialDescriptorBuilder.addElement("74", true)
        localClassSerialDescriptorBuilder.addElement("75", true)
        localClassSerialDescriptorBuilder.addElement("76", true)
        localClassSerialDescriptorBuilder.addElement("77", true)
        localClassSerialDescriptorBuilder.addElement("78", true)
        localClassSerialDescriptorBuilder.addElement("79", true)
        // Index 75, named "80", is the 76th and last element, matching the count passed to the
        // constructor above.
        localClassSerialDescriptorBuilder.addElement("80", true)
        // Stores the finished descriptor in the val declared without an initializer. init runs
        // before the object can be used from outside, so callers always see it set.
        descriptor = localClassSerialDescriptorBuilder
    }
}
