/*
 * Converts AdUnitInfo to and from any kotlinx.serialization format as one structure of 86 optional
 * elements, with serial names running from "a" to "cp". The descriptor gives each element its
 * index. The addElement calls, both decoding paths and the childSerializers array all refer to
 * elements by those same indices, so they must stay aligned position for position. Decoding reads
 * every element in index order when the format allows it; otherwise it loops over whichever
 * indices the input yields and records each one it sees in three Int bitmasks. Both paths hand the
 * masks, the element values and a trailing null to the AdUnitInfo constructor, while encoding is
 * passed to AdUnitInfo.write$Self.
 */
package tech.jalvalor.core_sdk.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import sydadex.BooleanSerializer
import sydadex.DoubleSerializer
import sydadex.IntSerializer
import sydadex.LongSerializer
import sydadex.PluginGeneratedSerialDescriptor
import sydadex.StringSerializer

/**
 * A Kotlin object, so one instance serves every call; all per-call decoding state lives in locals
 * inside deserialize, and the only field is the descriptor built once at initialisation.
 * Implementing GeneratedSerializer exposes childSerializers, which lists each element's serializer
 * by index.
 */
object G2Serializer : GeneratedSerializer<AdUnitInfo> {
    /**
     * The element count passed here, 9 + 77 = 86, must equal the number of addElement calls below,
     * since indices 0 to 85 are used by every other method in this object.
     */
    override val descriptor: PluginGeneratedSerialDescriptor = PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.g2", this, 9 + 77).apply {
        // Each addElement appends the next index in call order, so "a" is index 0 and "b" is index
        // 1. The second argument, true, marks the element as optional, meaning input may leave it
        // out.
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
        addElement("v", true)
        addElement("w", true)
        addElement("x", true)
        // Indices follow call order, not the alphabet: "x" is index 23 and there is no "y", so "z"
        // is index 24 and matches element24 below.
        addElement("z", true)
        // "aa" is index 25; the names from here to "ao" fill indices 25 to 39.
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
        // "aq" is index 40, the element decoded with decodeLongElement and stored in element40.
        addElement("aq", true)
        // "at" is index 41; the names skip from "aq" straight to "at".
        addElement("at", true)
        addElement("au", true)
        addElement("av", true)
        addElement("aw", true)
        addElement("ax", true)
        addElement("ay", true)
        addElement("az", true)
        // "ba" is index 48, the first of six consecutive Double elements (48 to 53) in both
        // decoding paths.
        addElement("ba", true)
        addElement("bb", true)
        addElement("bc", true)
        addElement("bd", true)
        addElement("be", true)
        addElement("bf", true)
        addElement("bg", true)
        addElement("bh", true)
        addElement("bi", true)
        addElement("bj", true)
        addElement("bk", true)
        addElement("bl", true)
        addElement("bm", true)
        addElement("bn", true)
        addElement("bo", true)
        addElement("bp", true)
        addElement("bq", true)
        addElement("br", true)
        addElement("bs", true)
        addElement("bt", true)
        addElement("bu", true)
        addElement("bv", true)
        addElement("bw", true)
        addElement("bx", true)
        // "cc" is index 72; the names jump from "bx" (index 71) to "cc", so any new element added
        // in between would shift every later index.
        addElement("cc", true)
        addElement("cd", true)
        addElement("ce", true)
        addElement("cf", true)
        addElement("cg", true)
        addElement("ch", true)
        addElement("ci", true)
        addElement("cj", true)
        addElement("ck", true)
        addElement("cl", true)
        addElement("cm", true)
        addElement("cn", true)
        addElement("co", true)
        // "cp" is the last element, index 85, the 86th call, which fits the count given to the
        // descriptor.
        addElement("cp", true)
    }

    /**
     * Builds an AdUnitInfo by one of two strategies, chosen by the format through
     * decodeSequentially. In either case beginStructure is matched by exactly one endStructure
     * before the method returns normally.
     */
    override fun deserialize(decoder: Decoder): AdUnitInfo {
        // Every read below goes through this CompositeDecoder with the same descriptor, so the
        // index passed to each decode call refers to the element order fixed in the descriptor.
        val input: CompositeDecoder = decoder.beginStructure(descriptor)

        // When this returns true the decoder never asks for element indices. Kotlin evaluates
        // constructor arguments left to right, so the decode calls below run in index order 0 to
        // 85, and moving an argument would read the wrong type from the stream. The first three
        // arguments are presence masks. An Int of -1 has all 32 bits set, covering elements 0 to
        // 31 and 32 to 63, and 4194303 is 2^22 - 1, setting bits 0 to 21 for elements 64 to 85.
        // Serializable elements are given null as their previous value because each is read only
        // once.
        if (input.decodeSequentially()) {
            // every element is present when the input is read in order
            val result = AdUnitInfo(
                -1,
                -1,
                4194303,
                input.decodeStringElement(descriptor, 0),
                input.decodeStringElement(descriptor, 1),
                input.decodeStringElement(descriptor, 2),
                input.decodeStringElement(descriptor, 3),
                input.decodeStringElement(descriptor, 4),
                input.decodeDoubleElement(descriptor, 5),
                input.decodeDoubleElement(descriptor, 6),
                input.decodeSerializableElement(descriptor, 7, WrapperFactory.wrap(StringSerializer, "typeSerial0", StringSerializer), null),
                input.decodeSerializableElement(descriptor, 8, SspNameListSerializer(IntSerializer), null),
                input.decodeIntElement(descriptor, 9),
                input.decodeIntElement(descriptor, 10),
                input.decodeIntElement(descriptor, 11),
                input.decodeIntElement(descriptor, 12),
                input.decodeStringElement(descriptor, 13),
                input.decodeIntElement(descriptor, 14),
                input.decodeIntElement(descriptor, 15),
                input.decodeSerializableElement(descriptor, 16, SspNameListSerializer(ItemSerializer), null),
                input.decodeIntElement(descriptor, 17),
                input.decodeIntElement(descriptor, 18),
                input.decodeIntElement(descriptor, 19),
                input.decodeBooleanElement(descriptor, 20),
                input.decodeIntElement(descriptor, 21),
                input.decodeBooleanElement(descriptor, 22),
                input.decodeStringElement(descriptor, 23),
                input.decodeIntElement(descriptor, 24),
                input.decodeIntElement(descriptor, 25),
                input.decodeIntElement(descriptor, 26),
                input.decodeIntElement(descriptor, 27),
                input.decodeIntElement(descriptor, 28),
                input.decodeIntElement(descriptor, 29),
                input.decodeStringElement(descriptor, 30),
                input.decodeIntElement(descriptor, 31),
                input.decodeStringElement(descriptor, 32),
                input.decodeIntElement(descriptor, 33),
                input.decodeStringElement(descriptor, 34),
                input.decodeIntElement(descriptor, 35),
                input.decodeSerializableElement(descriptor, 36, SspNameListSerializer(IntSerializer), null),
                input.decodeSerializableElement(descriptor, 37, SspNameListSerializer(DoubleSerializer), null),
                input.decodeStringElement(descriptor, 38),
                input.decodeIntElement(descriptor, 39),
                input.decodeLongElement(descriptor, 40),
                input.decodeIntElement(descriptor, 41),
                input.decodeIntElement(descriptor, 42),
                input.decodeStringElement(descriptor, 43),
                input.decodeIntElement(descriptor, 44),
                input.decodeIntElement(descriptor, 45),
                input.decodeIntElement(descriptor, 46),
                input.decodeIntElement(descriptor, 47),
                input.decodeDoubleElement(descriptor, 48),
                input.decodeDoubleElement(descriptor, 49),
                input.decodeDoubleElement(descriptor, 50),
                input.decodeDoubleElement(descriptor, 51),
                input.decodeDoubleElement(descriptor, 52),
                input.decodeDoubleElement(descriptor, 53),
                input.decodeBooleanElement(descriptor, 54),
                input.decodeDoubleElement(descriptor, 55),
                input.decodeStringElement(descriptor, 56),
                input.decodeStringElement(descriptor, 57),
                input.decodeStringElement(descriptor, 58),
                input.decodeStringElement(descriptor, 59),
                input.decodeStringElement(descriptor, 60),
                input.decodeStringElement(descriptor, 61),
                input.decodeStringElement(descriptor, 62),
                input.decodeStringElement(descriptor, 63),
                input.decodeStringElement(descriptor, 64),
                input.decodeStringElement(descriptor, 65),
                input.decodeStringElement(descriptor, 66),
                input.decodeStringElement(descriptor, 67),
                input.decodeStringElement(descriptor, 68),
                input.decodeStringElement(descriptor, 69),
                input.decodeStringElement(descriptor, 70),
                input.decodeStringElement(descriptor, 71),
                input.decodeStringElement(descriptor, 72),
                input.decodeBooleanElement(descriptor, 73),
                input.decodeBooleanElement(descriptor, 74),
                input.decodeBooleanElement(descriptor, 75),
                input.decodeSerializableElement(descriptor, 76, SspNameListSerializer(LongSerializer), null),
                input.decodeLongElement(descriptor, 77),
                input.decodeIntElement(descriptor, 78),
                input.decodeDoubleElement(descriptor, 79),
                input.decodeBooleanElement(descriptor, 80),
                input.decodeIntElement(descriptor, 81),
                input.decodeStringElement(descriptor, 82),
                input.decodeStringElement(descriptor, 83),
                input.decodeDoubleElement(descriptor, 84),
                input.decodeIntElement(descriptor, 85),
                null
            )
            // Ends the structure only after all 86 elements have been consumed, so the format sees
            // the full element sequence before closing.
            input.endStructure(descriptor)
            // Returns the instance built with every presence bit set.
            return result
        } else {

            // Each local holds one element until the loop finishes. Reference types start as null
            // and primitives start at zero or false, so presence is tracked by the bitmasks rather
            // than by comparing values.
            var element0: String? = null
            var element1: String? = null
            var element2: String? = null
            var element3: String? = null
            var element4: String? = null
            // A Double of 0.0 here is only a starting value; if the bit for element 5 stays clear,
            // the constructor receives 0.0 and does not treat it as supplied input.
            var element5: Double = 0.0
            var element6: Double = 0.0
            // List-typed locals start null, and that value is passed back into
            // decodeSerializableElement as the previous value if the same index arrives again.
            var element7: SspNameList? = null
            var element8: SspNameList? = null
            // Int locals start at 0; input carrying an explicit 0 is still distinguished from a
            // missing element by its bit.
            var element9: Int = 0
            var element10: Int = 0
            var element11: Int = 0
            var element12: Int = 0
            var element13: String? = null
            var element14: Int = 0
            var element15: Int = 0
            var element16: SspNameList? = null
            var element17: Int = 0
            var element18: Int = 0
            var element19: Int = 0
            // A Boolean false here is indistinguishable from a decoded false except through bit 20
            // of bits0.
            var element20: Boolean = false
            var element21: Int = 0
            var element22: Boolean = false
            // element23 has serial name "x" and is the last element before the gap in names; its
            // bit is 23 of bits0.
            var element23: String? = null

            // element24 has serial name "z" and still maps to bit 24 of bits0, because bits follow
            // index and not name.
            var element24: Int = 0
            var element25: Int = 0
            var element26: Int = 0
            var element27: Int = 0
            var element28: Int = 0
            var element29: Int = 0
            // element30 is a String at bit 30 of bits0, one bit before the sign bit used by
            // element31.
            var element30: String? = null
            var element31: Int = 0
            // element32 is the first element tracked in bits1, at its bit 0.
            var element32: String? = null
            var element33: Int = 0
            var element34: String? = null
            var element35: Int = 0
            // element36 and element37 are lists read with IntSerializer and DoubleSerializer as
            // their item serializers.
            var element36: SspNameList? = null
            var element37: SspNameList? = null
            var element38: String? = null
            var element39: Int = 0

            // element40 is the only Long among indices 0 to 63, read with decodeLongElement, and
            // maps to bit 8 of bits1.
            var element40: Long = 0

            // element41 to element47 are Ints and Strings at bits 9 to 15 of bits1.
            var element41: Int = 0
            var element42: Int = 0
            var element43: String? = null
            var element44: Int = 0
            var element45: Int = 0
            var element46: Int = 0
            var element47: Int = 0
            // element48 to element53 are six Doubles at bits 16 to 21 of bits1.
            var element48: Double = 0.0
            var element49: Double = 0.0
            var element50: Double = 0.0
            var element51: Double = 0.0
            var element52: Double = 0.0
            var element53: Double = 0.0
            // element54 is a Boolean inside the Double run, at bit 22 of bits1.
            var element54: Boolean = false
            var element55: Double = 0.0

            // element56 to element72 are 17 consecutive Strings, spanning the end of bits1 (bits
            // 24 to 31) and the start of bits2 (bits 0 to 8).
            var element56: String? = null
            var element57: String? = null
            var element58: String? = null
            var element59: String? = null
            var element60: String? = null
            var element61: String? = null
            var element62: String? = null
            var element63: String? = null
            var element64: String? = null
            var element65: String? = null
            var element66: String? = null
            var element67: String? = null
            var element68: String? = null
            var element69: String? = null
            var element70: String? = null
            var element71: String? = null
            var element72: String? = null

            // element73 to element75 are Booleans at bits 9 to 11 of bits2.
            var element73: Boolean = false
            var element74: Boolean = false
            var element75: Boolean = false
            // element76 is a list read with LongSerializer as its item serializer, at bit 12 of
            // bits2.
            var element76: SspNameList? = null
            // element77 is the second Long element, at bit 13 of bits2.
            var element77: Long = 0
            var element78: Int = 0
            var element79: Double = 0.0
            var element80: Boolean = false
            var element81: Int = 0
            var element82: String? = null
            var element83: String? = null
            var element84: Double = 0.0
            // element85 is the last element and sets bit 21 of bits2, the highest bit any mask
            // uses above bits0 and bits1.
            var element85: Int = 0

            // one bit per element that was read: elements 0-31, 32-63 and 64-85
            var bits0 = 0
            // bits1 records elements 32 to 63: element k sets bit k - 32, so element 40 sets bit 8
            // and element 63 sets bit 31.
            var bits1 = 0
            // bits2 records elements 64 to 85: element k sets bit k - 64, so at most bits 0 to 21
            // are ever set. With all 22 set, bits2 equals 4194303, the same mask the sequential
            // path passes.
            var bits2 = 0

            // Reads elements in whatever order the format presents them, until the decoder reports
            // the end. Elements absent from the input are simply never visited, and their locals
            // keep their starting values.
            loop@ while (true) {
                // decodeElementIndex returns the descriptor index of the next element in the
                // input. Any value that is neither DECODE_DONE nor 0 to 85 reaches the else branch
                // and throws UnknownFieldException with that index.
                when (val index = input.decodeElementIndex(descriptor)) {
                    // The label makes the break leave the while loop rather than just the when;
                    // this is the only normal way out of the loop.
                    CompositeDecoder.DECODE_DONE -> break@loop
                    // Each branch has the same shape: decode with the reader matching the
                    // element's type, store the value in its local, and OR in the element's bit so
                    // the constructor knows it was supplied.
                    0 -> {
                        element0 = input.decodeStringElement(descriptor, 0)
                        // Setting a bit with OR is idempotent, so if an index appears twice the
                        // later value wins and the mask is unchanged.
                        bits0 = bits0 or (1 shl 0)
                    }
                    1 -> {
                        element1 = input.decodeStringElement(descriptor, 1)
                        bits0 = bits0 or (1 shl 1)
                    }
                    2 -> {
                        element2 = input.decodeStringElement(descriptor, 2)
                        bits0 = bits0 or (1 shl 2)
                    }
                    3 -> {
                        element3 = input.decodeStringElement(descriptor, 3)
                        bits0 = bits0 or (1 shl 3)
                    }
                    4 -> {
                        element4 = input.decodeStringElement(descriptor, 4)
                        bits0 = bits0 or (1 shl 4)
                    }
                    5 -> {
                        element5 = input.decodeDoubleElement(descriptor, 5)
                        bits0 = bits0 or (1 shl 5)
                    }
                    6 -> {
                        element6 = input.decodeDoubleElement(descriptor, 6)
                        bits0 = bits0 or (1 shl 6)
                    }
                    7 -> {
                        // Passing element7 as the previous value lets a repeated index see what
                        // was read before; on the first occurrence it is null.
                        element7 = input.decodeSerializableElement(descriptor, 7, WrapperFactory.wrap(StringSerializer, "typeSerial0", StringSerializer), element7)
                        bits0 = bits0 or (1 shl 7)
                    }
                    8 -> {
                        element8 = input.decodeSerializableElement(descriptor, 8, SspNameListSerializer(IntSerializer), element8)
                        bits0 = bits0 or (1 shl 8)
                    }
                    9 -> {
                        element9 = input.decodeIntElement(descriptor, 9)
                        bits0 = bits0 or (1 shl 9)
                    }
                    10 -> {
                        element10 = input.decodeIntElement(descriptor, 10)
                        bits0 = bits0 or (1 shl 10)
                    }
                    11 -> {
                        element11 = input.decodeIntElement(descriptor, 11)
                        bits0 = bits0 or (1 shl 11)
                    }
                    12 -> {
                        element12 = input.decodeIntElement(descriptor, 12)
                        bits0 = bits0 or (1 shl 12)
                    }
                    13 -> {
                        element13 = input.decodeStringElement(descriptor, 13)
                        bits0 = bits0 or (1 shl 13)
                    }
                    14 -> {
                        element14 = input.decodeIntElement(descriptor, 14)
                        bits0 = bits0 or (1 shl 14)
                    }
                    15 -> {
                        element15 = input.decodeIntElement(descriptor, 15)
                        bits0 = bits0 or (1 shl 15)
                    }
                    16 -> {
                        // element16 is a list whose items are read with ItemSerializer.
                        element16 = input.decodeSerializableElement(descriptor, 16, SspNameListSerializer(ItemSerializer), element16)
                        bits0 = bits0 or (1 shl 16)
                    }
                    17 -> {
                        element17 = input.decodeIntElement(descriptor, 17)
                        bits0 = bits0 or (1 shl 17)
                    }
                    18 -> {
                        element18 = input.decodeIntElement(descriptor, 18)
                        bits0 = bits0 or (1 shl 18)
                    }
                    19 -> {
                        element19 = input.decodeIntElement(descriptor, 19)
                        bits0 = bits0 or (1 shl 19)
                    }
                    20 -> {
                        element20 = input.decodeBooleanElement(descriptor, 20)
                        bits0 = bits0 or (1 shl 20)
                    }
                    21 -> {
                        element21 = input.decodeIntElement(descriptor, 21)
                        bits0 = bits0 or (1 shl 21)
                    }
                    22 -> {
                        element22 = input.decodeBooleanElement(descriptor, 22)
                        bits0 = bits0 or (1 shl 22)
                    }
                    23 -> {
                        element23 = input.decodeStringElement(descriptor, 23)
                        bits0 = bits0 or (1 shl 23)
                    }

                    24 -> {
                        element24 = input.decodeIntElement(descriptor, 24)
                        bits0 = bits0 or (1 shl 24)
                    }
                    25 -> {
                        element25 = input.decodeIntElement(descriptor, 25)
                        bits0 = bits0 or (1 shl 25)
                    }
                    26 -> {
                        element26 = input.decodeIntElement(descriptor, 26)
                        bits0 = bits0 or (1 shl 26)
                    }
                    27 -> {
                        element27 = input.decodeIntElement(descriptor, 27)
                        bits0 = bits0 or (1 shl 27)
                    }
                    28 -> {
                        element28 = input.decodeIntElement(descriptor, 28)
                        bits0 = bits0 or (1 shl 28)
                    }
                    29 -> {
                        element29 = input.decodeIntElement(descriptor, 29)
                        bits0 = bits0 or (1 shl 29)
                    }
                    30 -> {
                        element30 = input.decodeStringElement(descriptor, 30)
                        bits0 = bits0 or (1 shl 30)
                    }
                    // 1 shl 31 is Int.MIN_VALUE, so once element31 is read bits0 becomes negative.
                    // With all 32 elements present bits0 is -1, matching the sequential path.
                    31 -> {
                        element31 = input.decodeIntElement(descriptor, 31)
                        bits0 = bits0 or (1 shl 31)
                    }
                    // From index 32 the bits go into bits1, starting again at bit 0, because one
                    // Int holds only 32 flags.
                    32 -> {
                        element32 = input.decodeStringElement(descriptor, 32)
                        bits1 = bits1 or (1 shl 0)
                    }
                    33 -> {
                        element33 = input.decodeIntElement(descriptor, 33)
                        bits1 = bits1 or (1 shl 1)
                    }
                    34 -> {
                        element34 = input.decodeStringElement(descriptor, 34)
                        bits1 = bits1 or (1 shl 2)
                    }
                    35 -> {
                        element35 = input.decodeIntElement(descriptor, 35)
                        bits1 = bits1 or (1 shl 3)
                    }
                    36 -> {
                        // element36 reuses its previous value in the same way as the other list
                        // elements.
                        element36 = input.decodeSerializableElement(descriptor, 36, SspNameListSerializer(IntSerializer), element36)
                        bits1 = bits1 or (1 shl 4)
                    }
                    37 -> {
                        element37 = input.decodeSerializableElement(descriptor, 37, SspNameListSerializer(DoubleSerializer), element37)
                        bits1 = bits1 or (1 shl 5)
                    }
                    38 -> {
                        element38 = input.decodeStringElement(descriptor, 38)
                        bits1 = bits1 or (1 shl 6)
                    }
                    39 -> {
                        element39 = input.decodeIntElement(descriptor, 39)
                        bits1 = bits1 or (1 shl 7)
                    }

                    40 -> {
                        // Index 40 is read as a Long, so the matching childSerializers entry at
                        // position 40 is LongSerializer.
                        element40 = input.decodeLongElement(descriptor, 40)
                        bits1 = bits1 or (1 shl 8)
                    }

                    41 -> {
                        element41 = input.decodeIntElement(descriptor, 41)
                        bits1 = bits1 or (1 shl 9)
                    }
                    42 -> {
                        element42 = input.decodeIntElement(descriptor, 42)
                        bits1 = bits1 or (1 shl 10)
                    }
                    43 -> {
                        element43 = input.decodeStringElement(descriptor, 43)
                        bits1 = bits1 or (1 shl 11)
                    }
                    44 -> {
                        element44 = input.decodeIntElement(descriptor, 44)
                        bits1 = bits1 or (1 shl 12)
                    }
                    45 -> {
                        element45 = input.decodeIntElement(descriptor, 45)
                        bits1 = bits1 or (1 shl 13)
                    }
                    46 -> {
                        element46 = input.decodeIntElement(descriptor, 46)
                        bits1 = bits1 or (1 shl 14)
                    }
                    47 -> {
                        element47 = input.decodeIntElement(descriptor, 47)
                        bits1 = bits1 or (1 shl 15)
                    }


                    48 -> {
                        element48 = input.decodeDoubleElement(descriptor, 48)
                        bits1 = bits1 or (1 shl 16)
                    }
                    49 -> {
                        element49 = input.decodeDoubleElement(descriptor, 49)
                        bits1 = bits1 or (1 shl 17)
                    }
                    50 -> {
                        element50 = input.decodeDoubleElement(descriptor, 50)
                        bits1 = bits1 or (1 shl 18)
                    }
                    51 -> {
                        element51 = input.decodeDoubleElement(descriptor, 51)
                        bits1 = bits1 or (1 shl 19)
                    }
                    52 -> {
                        element52 = input.decodeDoubleElement(descriptor, 52)
                        bits1 = bits1 or (1 shl 20)
                    }
                    53 -> {
                        element53 = input.decodeDoubleElement(descriptor, 53)
                        bits1 = bits1 or (1 shl 21)
                    }
                    54 -> {
                        element54 = input.decodeBooleanElement(descriptor, 54)
                        bits1 = bits1 or (1 shl 22)
                    }
                    55 -> {
                        element55 = input.decodeDoubleElement(descriptor, 55)
                        bits1 = bits1 or (1 shl 23)
                    }
                    56 -> {
                        element56 = input.decodeStringElement(descriptor, 56)
                        bits1 = bits1 or (1 shl 24)
                    }
                    57 -> {
                        element57 = input.decodeStringElement(descriptor, 57)
                        bits1 = bits1 or (1 shl 25)
                    }
                    58 -> {
                        element58 = input.decodeStringElement(descriptor, 58)
                        bits1 = bits1 or (1 shl 26)
                    }

                    59 -> {
                        element59 = input.decodeStringElement(descriptor, 59)
                        bits1 = bits1 or (1 shl 27)
                    }
                    60 -> {
                        element60 = input.decodeStringElement(descriptor, 60)
                        bits1 = bits1 or (1 shl 28)
                    }
                    61 -> {
                        element61 = input.decodeStringElement(descriptor, 61)
                        bits1 = bits1 or (1 shl 29)
                    }
                    62 -> {
                        element62 = input.decodeStringElement(descriptor, 62)
                        bits1 = bits1 or (1 shl 30)
                    }
                    // element63 sets bit 31 of bits1, which makes bits1 negative, just as
                    // element31 does for bits0.
                    63 -> {
                        element63 = input.decodeStringElement(descriptor, 63)
                        bits1 = bits1 or (1 shl 31)
                    }
                    // From index 64 the bits go into bits2, again starting at bit 0.
                    64 -> {
                        element64 = input.decodeStringElement(descriptor, 64)
                        bits2 = bits2 or (1 shl 0)
                    }

                    65 -> {
                        element65 = input.decodeStringElement(descriptor, 65)
                        bits2 = bits2 or (1 shl 1)
                    }
                    66 -> {
                        element66 = input.decodeStringElement(descriptor, 66)
                        bits2 = bits2 or (1 shl 2)
                    }
                    67 -> {
                        element67 = input.decodeStringElement(descriptor, 67)
                        bits2 = bits2 or (1 shl 3)
                    }
                    68 -> {
                        element68 = input.decodeStringElement(descriptor, 68)
                        bits2 = bits2 or (1 shl 4)
                    }
                    69 -> {
                        element69 = input.decodeStringElement(descriptor, 69)
                        bits2 = bits2 or (1 shl 5)
                    }
                    70 -> {
                        element70 = input.decodeStringElement(descriptor, 70)
                        bits2 = bits2 or (1 shl 6)
                    }
                    71 -> {
                        element71 = input.decodeStringElement(descriptor, 71)
                        bits2 = bits2 or (1 shl 7)
                    }

                    72 -> {
                        element72 = input.decodeStringElement(descriptor, 72)
                        bits2 = bits2 or (1 shl 8)
                    }

                    73 -> {
                        element73 = input.decodeBooleanElement(descriptor, 73)
                        bits2 = bits2 or (1 shl 9)
                    }

                    74 -> {
                        element74 = input.decodeBooleanElement(descriptor, 74)
                        bits2 = bits2 or (1 shl 10)
                    }

                    75 -> {
                        element75 = input.decodeBooleanElement(descriptor, 75)
                        bits2 = bits2 or (1 shl 11)
                    }
                    76 -> {
                        // element76 passes its previous value, as the other list-typed elements
                        // do.
                        element76 = input.decodeSerializableElement(descriptor, 76, SspNameListSerializer(LongSerializer), element76)
                        bits2 = bits2 or (1 shl 12)
                    }
                    77 -> {
                        // element77 is read with decodeLongElement; any other reader here would
                        // not match LongSerializer at position 77 of childSerializers.
                        element77 = input.decodeLongElement(descriptor, 77)
                        bits2 = bits2 or (1 shl 13)
                    }

                    78 -> {
                        element78 = input.decodeIntElement(descriptor, 78)
                        bits2 = bits2 or (1 shl 14)
                    }
                    79 -> {
                        element79 = input.decodeDoubleElement(descriptor, 79)
                        bits2 = bits2 or (1 shl 15)
                    }
                    80 -> {
                        element80 = input.decodeBooleanElement(descriptor, 80)
                        bits2 = bits2 or (1 shl 16)
                    }

                    81 -> {
                        element81 = input.decodeIntElement(descriptor, 81)
                        bits2 = bits2 or (1 shl 17)
                    }

                    82 -> {
                        element82 = input.decodeStringElement(descriptor, 82)
                        bits2 = bits2 or (1 shl 18)
                    }
                    83 -> {
                        element83 = input.decodeStringElement(descriptor, 83)
                        bits2 = bits2 or (1 shl 19)
                    }
                    84 -> {
                        element84 = input.decodeDoubleElement(descriptor, 84)
                        bits2 = bits2 or (1 shl 20)
                    }
                    // Index 85 is the highest valid index and sets bit 21 of bits2; a larger index
                    // falls through to the exception.
                    85 -> {
                        element85 = input.decodeIntElement(descriptor, 85)
                        bits2 = bits2 or (1 shl 21)
                    }
                    else -> throw UnknownFieldException(index)
                }
            }

            // Closes the structure only after DECODE_DONE, so the decoder has consumed every
            // element the input held before the result is built.
            input.endStructure(descriptor)
            // elements whose bit is not set are given their default values by the constructor
            return AdUnitInfo(
                bits0,
                bits1,
                bits2,
                element0 ?: "",
                element1 ?: "",
                element2 ?: "",
                element3 ?: "",
                element4 ?: "",
                element5, element6, element7 ?: SspNameList(), element8 ?: SspNameList(), element9, element10, element11, element12, element13 ?: "", element14, element15, element16 ?: SspNameList(),
                element17, element18, element19, element20, element21, element22, element23 ?: "", element24, element25, element26, element27, element28, element29, element30 ?: "", element31, element32 ?: "", element33, element34 ?: "", element35,
                element36 ?: SspNameList(), element37 ?: SspNameList(), element38 ?: "", element39, element40, element41, element42, element43 ?: "", element44, element45, element46, element47, element48, element49, element50, element51, element52, element53, element54, element55, element56 ?: "", element57 ?: "",
                element58 ?: "", element59 ?: "", element60 ?: "", element61 ?: "", element62 ?: "", element63 ?: "", element64 ?: "", element65 ?: "", element66 ?: "", element67 ?: "", element68 ?: "", element69 ?: "", element70 ?: "", element71 ?: "", element72 ?: "",
                element73, element74, element75, element76 ?: SspNameList(), element77, element78, element79, element80, element81, element82 ?: "", element83 ?: "", element84, element85,
                null
            )
        }
    }

    /**
     * Encodes value as one structure under the same descriptor, so the element indices and names
     * written match what deserialize expects.
     */
    override fun serialize(encoder: Encoder, value: AdUnitInfo) {
        val output: CompositeEncoder = encoder.beginStructure(descriptor)
        // AdUnitInfo.write$Self receives the value, the open CompositeEncoder and the descriptor,
        // and writes the elements; which elements it writes is decided there.
        AdUnitInfo.`write$Self`(value, output, descriptor)
        // Closes the structure opened above; serialize does no work between writing the elements
        // and closing.
        output.endStructure(descriptor)
    }

    /**
     * Lists one serializer per element in index order, so position k must describe the type
     * decoded at index k. For example, position 7 is the wrapped StringSerializer used for
     * element7, position 40 is LongSerializer, and position 85 is IntSerializer. Adding, removing
     * or reordering an entry without changing the descriptor and both decoding paths would
     * misalign every later element.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer,
        DoubleSerializer,
        DoubleSerializer,
        WrapperFactory.wrap(StringSerializer, "typeSerial0", StringSerializer),
        SspNameListSerializer(IntSerializer),
        IntSerializer,
        IntSerializer,
        IntSerializer,
        IntSerializer,
        StringSerializer,
        IntSerializer,
        IntSerializer,
        SspNameListSerializer(ItemSerializer),
        IntSerializer,
        IntSerializer,
        IntSerializer,
        BooleanSerializer,
        IntSerializer,
        BooleanSerializer,
        StringSerializer,

        IntSerializer,
        IntSerializer,
        IntSerializer,
        IntSerializer,
        IntSerializer,
        IntSerializer,
        StringSerializer,
        IntSerializer,
        StringSerializer,
        IntSerializer,
        StringSerializer,
        IntSerializer,
        SspNameListSerializer(IntSerializer),
        SspNameListSerializer(DoubleSerializer),
        StringSerializer,
        IntSerializer,

        LongSerializer,

        IntSerializer,
        IntSerializer,
        StringSerializer,
        IntSerializer,
        IntSerializer,
        IntSerializer,
        IntSerializer,
        DoubleSerializer,
        DoubleSerializer,
        DoubleSerializer,
        DoubleSerializer,
        DoubleSerializer,
        DoubleSerializer,
        BooleanSerializer,
        DoubleSerializer,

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

        BooleanSerializer,
        BooleanSerializer,
        BooleanSerializer,

        SspNameListSerializer(LongSerializer),
        LongSerializer,
        IntSerializer,
        DoubleSerializer,
        BooleanSerializer,
        IntSerializer,
        StringSerializer,
        StringSerializer,
        DoubleSerializer,
        IntSerializer,
    )
}
