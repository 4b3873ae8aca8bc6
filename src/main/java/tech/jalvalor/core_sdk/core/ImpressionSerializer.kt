/*
 * Converts AdUnitInfo to and from a kotlinx.serialization format, using a fixed table of 76
 * element positions that every part here must agree on. The descriptor gives each position a short
 * name, childSerializers gives the serializer for the same position, and deserialize reads each
 * position into a typed local variable. deserialize either reads all 76 positions in order or, in
 * a lookup loop, reads only the indices the decoder reports, recording each one in three bit
 * masks. The masks and all 76 values then go to an AdUnitInfo constructor. Encoding is handed to
 * AdUnitInfo's own write$Self method, so only the read path is spelled out here.
 */
package tech.jalvalor.core_sdk.core

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import m4.A0_2
import m4.L_2
import m4.W_2
import m4.h_2
import m4.n0_2
import m4.x_2

/**
 * A single shared instance serves both directions and keeps no state between calls, since every
 * read uses fresh locals. The opt-in annotation is needed because GeneratedSerializer comes from
 * the kotlinx.serialization.internal package.
 */
@InternalSerializationApi
object ImpressionSerializer : GeneratedSerializer<AdUnitInfo> {
    /**
     * Built once, when the object initialises, and reused by every call; the count 76 passed in
     * must equal the number of names added below and the size of the childSerializers array. A
     * name's position in this list is its element index, not its letter order. Every name is added
     * with the same second argument, true.
     */
    override val descriptor: SerialDescriptor =
        n0_2("tech.jalvalor.core_sdk.core.g2", this, 76).apply {
            // The first name becomes index 0, and indices rise by one for each following name, so
            // inserting a name here shifts every later index and breaks the when branches and the
            // childSerializers order.
            k("a", true)
            k("b", true)
            k("c", true)
            k("d", true)
            k("e", true)
            k("f", true)
            k("g", true)
            k("h", true)
            k("i", true)
            k("j", true)
            k("k", true)
            k("l", true)
            k("m", true)
            k("n", true)
            k("o", true)
            k("p", true)
            k("q", true)
            k("r", true)
            k("s", true)
            k("t", true)
            k("u", true)
            k("v", true)
            k("w", true)
            k("x", true)
            // The list goes from "x" straight to "z", so "z" is index 24, not 25; its value is
            // read with dec.f into an Int.
            k("z", true)
            k("aa", true)
            k("ab", true)
            k("ac", true)
            k("ad", true)
            k("ae", true)
            k("af", true)
            k("ag", true)
            k("ah", true)
            k("ai", true)
            k("aj", true)
            k("ak", true)
            k("al", true)
            k("am", true)
            k("an", true)
            k("ao", true)
            // After "ao" (index 39) the next name is "aq", so "aq" is index 40: the only position
            // read with dec.e and the only one stored as a Long.
            k("aq", true)
            k("at", true)
            k("au", true)
            k("av", true)
            k("aw", true)
            k("ax", true)
            k("ay", true)
            k("az", true)
            k("ba", true)
            k("bb", true)
            k("bc", true)
            k("bd", true)
            k("be", true)
            k("bf", true)
            k("bg", true)
            k("bh", true)
            k("bi", true)
            k("bj", true)
            k("bk", true)
            k("bl", true)
            k("bm", true)
            k("bn", true)
            k("bo", true)
            k("bp", true)
            k("bq", true)
            k("br", true)
            k("bs", true)
            k("bt", true)
            k("bu", true)
            k("bv", true)
            k("bw", true)
            k("bx", true)
            // After "bx" (index 71) the list goes straight to "cc", which is index 72, the ninth
            // bit of the third mask.
            k("cc", true)
            k("cd", true)
            k("ce", true)
            // "cf" is the last name, index 75, which is why the third mask needs only 12 bits
            // (indices 64 to 75).
            k("cf", true)
        }
    
    /**
     * Entry n serves element index n of the descriptor, so this array must have 76 entries in the
     * same order. For example, index 7 pairs with CopyOnWriteListSerializer(A0_2), the same
     * serializer deserialize passes for index 7, and index 40 pairs with W_2, the only W_2 entry.
     * A new array is built on each call.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        A0_2,
        A0_2,
        A0_2,
        A0_2,
        A0_2,
        x_2,
        x_2,
        CopyOnWriteListSerializer(A0_2),
        CopyOnWriteListSerializer(L_2),
        L_2,
        L_2,
        L_2,
        L_2,
        A0_2,
        L_2,
        L_2,
        CopyOnWriteListSerializer(EightFieldSerializer),
        L_2,
        L_2,
        L_2,
        h_2,
        L_2,
        h_2,
        A0_2,
        L_2,
        L_2,
        L_2,
        L_2,
        L_2,
        L_2,
        A0_2,
        L_2,
        A0_2,
        L_2,
        A0_2,
        L_2,
        CopyOnWriteListSerializer(L_2),
        CopyOnWriteListSerializer(x_2),
        A0_2,
        L_2,
        W_2,
        L_2,
        L_2,
        A0_2,
        L_2,
        L_2,
        L_2,
        L_2,
        x_2,
        x_2,
        x_2,
        x_2,
        x_2,
        x_2,
        h_2,
        x_2,
        A0_2,
        A0_2,
        A0_2,
        A0_2,
        A0_2,
        A0_2,
        A0_2,
        A0_2,
        A0_2,
        A0_2,
        A0_2,
        A0_2,
        A0_2,
        A0_2,
        A0_2,
        A0_2,
        A0_2,
        h_2,
        h_2,
        h_2
    )

    /**
     * Each field starts at a default: null for String and list fields, 0 for Int and Long fields,
     * 0.0 for Double fields, false for Boolean fields. An element that is never read keeps its
     * default and leaves its mask bit clear. The masks are passed on with the values, so the
     * constructor can tell an element read with a default-looking value from one that was absent.
     */
    override fun deserialize(decoder: Decoder): AdUnitInfo {
        // The same descriptor instance is used for opening, for every per-index read and for the
        // final dec.c call, so all of them see the same 76 positions.
        val desc = descriptor
        // Every read below goes through dec, not through decoder, and dec is released by the
        // single dec.c call after both branches.
        val dec = decoder.b(desc)
        // Bit masks of the elements read: seen0 for indices 0-31, seen1 for 32-63, seen2 for 64-75
        var seen0 = 0
        var seen1 = 0
        var seen2 = 0
        var `a$field`: String? = null
        var `b$field`: String? = null
        var `c$field`: String? = null
        var `d$field`: String? = null
        var `e$field`: String? = null
        // Double fields (f, g, ba to bf, bh) default to 0.0 and are read with dec.F. Int fields
        // are read with dec.f, Boolean fields with dec.C, String fields with dec.i, and the one
        // Long field with dec.e.
        var `f$field`: Double = 0.0
        var `g$field`: Double = 0.0
        // List fields (h, i, q, al, am) stay null unless their index is read; each is filled by
        // dec.p with a CopyOnWriteListSerializer around the element serializer listed for that
        // index in childSerializers.
        var `h$field`: CopyOnWriteList<String>? = null
        var `i$field`: CopyOnWriteList<Int>? = null
        var `j$field`: Int = 0
        var `k$field`: Int = 0
        var `l$field`: Int = 0
        var `m$field`: Int = 0
        var `n$field`: String? = null
        var `o$field`: Int = 0
        var `p$field`: Int = 0
        var `q$field`: CopyOnWriteList<EightFields>? = null
        var `r$field`: Int = 0
        var `s$field`: Int = 0
        var `t$field`: Int = 0
        var `u$field`: Boolean = false
        var `v$field`: Int = 0
        var `w$field`: Boolean = false
        var `x$field`: String? = null
        var `z$field`: Int = 0
        var `aa$field`: Int = 0
        var `ab$field`: Int = 0
        var `ac$field`: Int = 0
        var `ad$field`: Int = 0
        var `ae$field`: Int = 0
        var `af$field`: String? = null
        var `ag$field`: Int = 0
        var `ah$field`: String? = null
        var `ai$field`: Int = 0
        var `aj$field`: String? = null
        var `ak$field`: Int = 0
        var `al$field`: CopyOnWriteList<Int>? = null
        var `am$field`: CopyOnWriteList<Double>? = null
        var `an$field`: String? = null
        var `ao$field`: Int = 0
        // aq is the only Long among the fields, matching the single W_2 entry at index 40 in
        // childSerializers.
        var `aq$field`: Long = 0
        var `at$field`: Int = 0
        var `au$field`: Int = 0
        var `av$field`: String? = null
        var `aw$field`: Int = 0
        var `ax$field`: Int = 0
        var `ay$field`: Int = 0
        var `az$field`: Int = 0
        var `ba$field`: Double = 0.0
        var `bb$field`: Double = 0.0
        var `bc$field`: Double = 0.0
        var `bd$field`: Double = 0.0
        var `be$field`: Double = 0.0
        var `bf$field`: Double = 0.0
        var `bg$field`: Boolean = false
        var `bh$field`: Double = 0.0
        var `bi$field`: String? = null
        var `bj$field`: String? = null
        var `bk$field`: String? = null
        var `bl$field`: String? = null
        var `bm$field`: String? = null
        var `bn$field`: String? = null
        var `bo$field`: String? = null
        var `bp$field`: String? = null
        var `bq$field`: String? = null
        var `br$field`: String? = null
        var `bs$field`: String? = null
        var `bt$field`: String? = null
        var `bu$field`: String? = null
        var `bv$field`: String? = null
        var `bw$field`: String? = null
        var `bx$field`: String? = null
        var `cc$field`: String? = null
        var `cd$field`: Boolean = false
        var `ce$field`: Boolean = false
        var `cf$field`: Boolean = false
        // When dec.k() returns true, the code takes every index from 0 to 75 in ascending order,
        // with no index lookup and no end marker. The order of the reads in this branch must
        // therefore match the descriptor order exactly.
        if (dec.k()) {
            `a$field` = dec.i(desc, 0)
            `b$field` = dec.i(desc, 1)
            `c$field` = dec.i(desc, 2)
            `d$field` = dec.i(desc, 3)
            `e$field` = dec.i(desc, 4)
            `f$field` = dec.F(desc, 5)
            `g$field` = dec.F(desc, 6)
            // Lists in this branch get null as the last argument to dec.p, because each index is
            // read exactly once, so no earlier value exists to hand over.
            `h$field` = dec.p(desc, 7,
                CopyOnWriteListSerializer(A0_2),
                null)
            `i$field` = dec.p(desc, 8,
                CopyOnWriteListSerializer(L_2),
                null)
            `j$field` = dec.f(desc, 9)
            `k$field` = dec.f(desc, 10)
            `l$field` = dec.f(desc, 11)
            `m$field` = dec.f(desc, 12)
            `n$field` = dec.i(desc, 13)
            `o$field` = dec.f(desc, 14)
            `p$field` = dec.f(desc, 15)
            `q$field` = dec.p(desc, 16,
                CopyOnWriteListSerializer(EightFieldSerializer),
                null)
            `r$field` = dec.f(desc, 17)
            `s$field` = dec.f(desc, 18)
            `t$field` = dec.f(desc, 19)
            `u$field` = dec.C(desc, 20)
            `v$field` = dec.f(desc, 21)
            `w$field` = dec.C(desc, 22)
            `x$field` = dec.i(desc, 23)
            `z$field` = dec.f(desc, 24)
            `aa$field` = dec.f(desc, 25)
            `ab$field` = dec.f(desc, 26)
            `ac$field` = dec.f(desc, 27)
            `ad$field` = dec.f(desc, 28)
            `ae$field` = dec.f(desc, 29)
            `af$field` = dec.i(desc, 30)
            `ag$field` = dec.f(desc, 31)
            `ah$field` = dec.i(desc, 32)
            `ai$field` = dec.f(desc, 33)
            `aj$field` = dec.i(desc, 34)
            `ak$field` = dec.f(desc, 35)
            `al$field` = dec.p(desc, 36,
                CopyOnWriteListSerializer(L_2),
                null)
            `am$field` = dec.p(desc, 37,
                CopyOnWriteListSerializer(x_2),
                null)
            `an$field` = dec.i(desc, 38)
            `ao$field` = dec.f(desc, 39)
            // The read call must match the local's type: index 40 is stored in a Long, so it uses
            // dec.e where the neighbouring Int indices use dec.f.
            `aq$field` = dec.e(desc, 40)
            `at$field` = dec.f(desc, 41)
            `au$field` = dec.f(desc, 42)
            `av$field` = dec.i(desc, 43)
            `aw$field` = dec.f(desc, 44)
            `ax$field` = dec.f(desc, 45)
            `ay$field` = dec.f(desc, 46)
            `az$field` = dec.f(desc, 47)
            `ba$field` = dec.F(desc, 48)
            `bb$field` = dec.F(desc, 49)
            `bc$field` = dec.F(desc, 50)
            `bd$field` = dec.F(desc, 51)
            `be$field` = dec.F(desc, 52)
            `bf$field` = dec.F(desc, 53)
            `bg$field` = dec.C(desc, 54)
            `bh$field` = dec.F(desc, 55)
            `bi$field` = dec.i(desc, 56)
            `bj$field` = dec.i(desc, 57)
            `bk$field` = dec.i(desc, 58)
            `bl$field` = dec.i(desc, 59)
            `bm$field` = dec.i(desc, 60)
            `bn$field` = dec.i(desc, 61)
            `bo$field` = dec.i(desc, 62)
            `bp$field` = dec.i(desc, 63)
            `bq$field` = dec.i(desc, 64)
            `br$field` = dec.i(desc, 65)
            `bs$field` = dec.i(desc, 66)
            `bt$field` = dec.i(desc, 67)
            `bu$field` = dec.i(desc, 68)
            `bv$field` = dec.i(desc, 69)
            `bw$field` = dec.i(desc, 70)
            `bx$field` = dec.i(desc, 71)
            `cc$field` = dec.i(desc, 72)
            `cd$field` = dec.C(desc, 73)
            `ce$field` = dec.C(desc, 74)
            `cf$field` = dec.C(desc, 75)
            // All 76 indices were read, so every mask bit is set: -1 sets all 32 bits of seen0
            // (indices 0 to 31) and of seen1 (indices 32 to 63).
            seen0 = -1
            seen1 = -1
            // 0xFFF is 4095, the low 12 bits, one for each of the indices 64 to 75; a higher bit
            // would claim an element that does not exist.
            seen2 = 0xFFF
        } else {
            // The loop runs until dec.w reports DECODE_DONE, so indices may come in any order, may
            // be skipped, or may appear more than once.
            var read: Boolean = true
            while (read) {
                // The index returned here picks one branch below; each branch reads that element
                // with the call suited to its type and sets its mask bit.
                val i: Int = dec.w(desc)
                // An index outside 0 to 75 that is not DECODE_DONE ends decoding with
                // UnknownFieldException carrying that index, so nothing is returned from a partly
                // read input.
                when (i) {
                    // Ending the loop is the only way out apart from an exception; any element not
                    // yet seen keeps its default value and a clear bit.
                    CompositeDecoder.DECODE_DONE -> {
                        read = false
                    }
                    0 -> {
                        `a$field` = dec.i(desc, 0)
                        // Indices 0 to 31 set bit i of seen0. Setting a bit with "or" is
                        // idempotent, so a repeated index overwrites the stored value but leaves
                        // the mask unchanged.
                        seen0 = seen0 or (1 shl 0)
                    }
                    1 -> {
                        `b$field` = dec.i(desc, 1)
                        seen0 = seen0 or (1 shl 1)
                    }
                    2 -> {
                        `c$field` = dec.i(desc, 2)
                        seen0 = seen0 or (1 shl 2)
                    }
                    3 -> {
                        `d$field` = dec.i(desc, 3)
                        seen0 = seen0 or (1 shl 3)
                    }
                    4 -> {
                        `e$field` = dec.i(desc, 4)
                        seen0 = seen0 or (1 shl 4)
                    }
                    5 -> {
                        `f$field` = dec.F(desc, 5)
                        seen0 = seen0 or (1 shl 5)
                    }
                    6 -> {
                        `g$field` = dec.F(desc, 6)
                        seen0 = seen0 or (1 shl 6)
                    }
                    7 -> {
                        // The list read so far is passed back into dec.p as the last argument, so
                        // if index 7 shows up again the earlier result goes to that call instead
                        // of null.
                        `h$field` = dec.p(desc, 7, CopyOnWriteListSerializer(A0_2), `h$field`)
                        seen0 = seen0 or (1 shl 7)
                    }
                    8 -> {
                        `i$field` = dec.p(desc, 8, CopyOnWriteListSerializer(L_2), `i$field`)
                        seen0 = seen0 or (1 shl 8)
                    }
                    9 -> {
                        `j$field` = dec.f(desc, 9)
                        seen0 = seen0 or (1 shl 9)
                    }
                    10 -> {
                        `k$field` = dec.f(desc, 10)
                        seen0 = seen0 or (1 shl 10)
                    }
                    11 -> {
                        `l$field` = dec.f(desc, 11)
                        seen0 = seen0 or (1 shl 11)
                    }
                    12 -> {
                        `m$field` = dec.f(desc, 12)
                        seen0 = seen0 or (1 shl 12)
                    }
                    13 -> {
                        `n$field` = dec.i(desc, 13)
                        seen0 = seen0 or (1 shl 13)
                    }
                    14 -> {
                        `o$field` = dec.f(desc, 14)
                        seen0 = seen0 or (1 shl 14)
                    }
                    15 -> {
                        `p$field` = dec.f(desc, 15)
                        seen0 = seen0 or (1 shl 15)
                    }
                    16 -> {
                        `q$field` = dec.p(desc, 16, CopyOnWriteListSerializer(EightFieldSerializer), `q$field`)
                        seen0 = seen0 or (1 shl 16)
                    }
                    17 -> {
                        `r$field` = dec.f(desc, 17)
                        seen0 = seen0 or (1 shl 17)
                    }
                    18 -> {
                        `s$field` = dec.f(desc, 18)
                        seen0 = seen0 or (1 shl 18)
                    }
                    19 -> {
                        `t$field` = dec.f(desc, 19)
                        seen0 = seen0 or (1 shl 19)
                    }
                    20 -> {
                        `u$field` = dec.C(desc, 20)
                        seen0 = seen0 or (1 shl 20)
                    }
                    21 -> {
                        `v$field` = dec.f(desc, 21)
                        seen0 = seen0 or (1 shl 21)
                    }
                    22 -> {
                        `w$field` = dec.C(desc, 22)
                        seen0 = seen0 or (1 shl 22)
                    }
                    23 -> {
                        `x$field` = dec.i(desc, 23)
                        seen0 = seen0 or (1 shl 23)
                    }
                    24 -> {
                        `z$field` = dec.f(desc, 24)
                        seen0 = seen0 or (1 shl 24)
                    }
                    25 -> {
                        `aa$field` = dec.f(desc, 25)
                        seen0 = seen0 or (1 shl 25)
                    }
                    26 -> {
                        `ab$field` = dec.f(desc, 26)
                        seen0 = seen0 or (1 shl 26)
                    }
                    27 -> {
                        `ac$field` = dec.f(desc, 27)
                        seen0 = seen0 or (1 shl 27)
                    }
                    28 -> {
                        `ad$field` = dec.f(desc, 28)
                        seen0 = seen0 or (1 shl 28)
                    }
                    29 -> {
                        `ae$field` = dec.f(desc, 29)
                        seen0 = seen0 or (1 shl 29)
                    }
                    30 -> {
                        `af$field` = dec.i(desc, 30)
                        seen0 = seen0 or (1 shl 30)
                    }
                    31 -> {
                        `ag$field` = dec.f(desc, 31)
                        // 1 shl 31 sets the sign bit, so after index 31 is read seen0 is negative;
                        // it works only as a bit set, never as a count.
                        seen0 = seen0 or (1 shl 31)
                    }
                    32 -> {
                        `ah$field` = dec.i(desc, 32)
                        // Indices 32 to 63 use seen1 with bit i − 32; for example, index 40 (aq)
                        // sets bit 8, value 256.
                        seen1 = seen1 or (1 shl 0)
                    }
                    33 -> {
                        `ai$field` = dec.f(desc, 33)
                        seen1 = seen1 or (1 shl 1)
                    }
                    34 -> {
                        `aj$field` = dec.i(desc, 34)
                        seen1 = seen1 or (1 shl 2)
                    }
                    35 -> {
                        `ak$field` = dec.f(desc, 35)
                        seen1 = seen1 or (1 shl 3)
                    }
                    36 -> {
                        `al$field` = dec.p(desc, 36, CopyOnWriteListSerializer(L_2), `al$field`)
                        seen1 = seen1 or (1 shl 4)
                    }
                    37 -> {
                        `am$field` = dec.p(desc, 37, CopyOnWriteListSerializer(x_2), `am$field`)
                        seen1 = seen1 or (1 shl 5)
                    }
                    38 -> {
                        `an$field` = dec.i(desc, 38)
                        seen1 = seen1 or (1 shl 6)
                    }
                    39 -> {
                        `ao$field` = dec.f(desc, 39)
                        seen1 = seen1 or (1 shl 7)
                    }
                    40 -> {
                        `aq$field` = dec.e(desc, 40)
                        seen1 = seen1 or (1 shl 8)
                    }
                    41 -> {
                        `at$field` = dec.f(desc, 41)
                        seen1 = seen1 or (1 shl 9)
                    }
                    42 -> {
                        `au$field` = dec.f(desc, 42)
                        seen1 = seen1 or (1 shl 10)
                    }
                    43 -> {
                        `av$field` = dec.i(desc, 43)
                        seen1 = seen1 or (1 shl 11)
                    }
                    44 -> {
                        `aw$field` = dec.f(desc, 44)
                        seen1 = seen1 or (1 shl 12)
                    }
                    45 -> {
                        `ax$field` = dec.f(desc, 45)
                        seen1 = seen1 or (1 shl 13)
                    }
                    46 -> {
                        `ay$field` = dec.f(desc, 46)
                        seen1 = seen1 or (1 shl 14)
                    }
                    47 -> {
                        `az$field` = dec.f(desc, 47)
                        seen1 = seen1 or (1 shl 15)
                    }
                    48 -> {
                        `ba$field` = dec.F(desc, 48)
                        seen1 = seen1 or (1 shl 16)
                    }
                    49 -> {
                        `bb$field` = dec.F(desc, 49)
                        seen1 = seen1 or (1 shl 17)
                    }
                    50 -> {
                        `bc$field` = dec.F(desc, 50)
                        seen1 = seen1 or (1 shl 18)
                    }
                    51 -> {
                        `bd$field` = dec.F(desc, 51)
                        seen1 = seen1 or (1 shl 19)
                    }
                    52 -> {
                        `be$field` = dec.F(desc, 52)
                        seen1 = seen1 or (1 shl 20)
                    }
                    53 -> {
                        `bf$field` = dec.F(desc, 53)
                        seen1 = seen1 or (1 shl 21)
                    }
                    54 -> {
                        `bg$field` = dec.C(desc, 54)
                        seen1 = seen1 or (1 shl 22)
                    }
                    55 -> {
                        `bh$field` = dec.F(desc, 55)
                        seen1 = seen1 or (1 shl 23)
                    }
                    56 -> {
                        `bi$field` = dec.i(desc, 56)
                        seen1 = seen1 or (1 shl 24)
                    }
                    57 -> {
                        `bj$field` = dec.i(desc, 57)
                        seen1 = seen1 or (1 shl 25)
                    }
                    58 -> {
                        `bk$field` = dec.i(desc, 58)
                        seen1 = seen1 or (1 shl 26)
                    }
                    59 -> {
                        `bl$field` = dec.i(desc, 59)
                        seen1 = seen1 or (1 shl 27)
                    }
                    60 -> {
                        `bm$field` = dec.i(desc, 60)
                        seen1 = seen1 or (1 shl 28)
                    }
                    61 -> {
                        `bn$field` = dec.i(desc, 61)
                        seen1 = seen1 or (1 shl 29)
                    }
                    62 -> {
                        `bo$field` = dec.i(desc, 62)
                        seen1 = seen1 or (1 shl 30)
                    }
                    63 -> {
                        `bp$field` = dec.i(desc, 63)
                        seen1 = seen1 or (1 shl 31)
                    }
                    64 -> {
                        `bq$field` = dec.i(desc, 64)
                        // Indices 64 to 75 use seen2 with bit i − 64, so index 64 sets bit 0 and
                        // index 72 (cc) sets bit 8, value 256.
                        seen2 = seen2 or (1 shl 0)
                    }
                    65 -> {
                        `br$field` = dec.i(desc, 65)
                        seen2 = seen2 or (1 shl 1)
                    }
                    66 -> {
                        `bs$field` = dec.i(desc, 66)
                        seen2 = seen2 or (1 shl 2)
                    }
                    67 -> {
                        `bt$field` = dec.i(desc, 67)
                        seen2 = seen2 or (1 shl 3)
                    }
                    68 -> {
                        `bu$field` = dec.i(desc, 68)
                        seen2 = seen2 or (1 shl 4)
                    }
                    69 -> {
                        `bv$field` = dec.i(desc, 69)
                        seen2 = seen2 or (1 shl 5)
                    }
                    70 -> {
                        `bw$field` = dec.i(desc, 70)
                        seen2 = seen2 or (1 shl 6)
                    }
                    71 -> {
                        `bx$field` = dec.i(desc, 71)
                        seen2 = seen2 or (1 shl 7)
                    }
                    72 -> {
                        `cc$field` = dec.i(desc, 72)
                        seen2 = seen2 or (1 shl 8)
                    }
                    73 -> {
                        `cd$field` = dec.C(desc, 73)
                        seen2 = seen2 or (1 shl 9)
                    }
                    74 -> {
                        `ce$field` = dec.C(desc, 74)
                        seen2 = seen2 or (1 shl 10)
                    }
                    75 -> {
                        `cf$field` = dec.C(desc, 75)
                        // Index 75 sets bit 11 (value 2048); once all of 64 to 75 are read, seen2
                        // is 0xFFF, the same value the in-order branch sets.
                        seen2 = seen2 or (1 shl 11)
                    }
                    else -> throw UnknownFieldException(i)
                }
            }
        }
        // Both branches reach this call, and it runs only after all reads are done; an exception
        // thrown earlier skips it.
        dec.c(desc)
        // The arguments go in the order seen0, seen1, seen2, then the 76 values in descriptor
        // index order, then a trailing null, so reordering fields here must mirror the descriptor.
        return AdUnitInfo(seen0, seen1, seen2, `a$field`, `b$field`, `c$field`, `d$field`, `e$field`, `f$field`, `g$field`, `h$field`,
            `i$field`, `j$field`, `k$field`, `l$field`, `m$field`, `n$field`, `o$field`, `p$field`, `q$field`,
            `r$field`, `s$field`, `t$field`, `u$field`, `v$field`, `w$field`, `x$field`, `z$field`, `aa$field`,
            `ab$field`, `ac$field`, `ad$field`, `ae$field`, `af$field`, `ag$field`, `ah$field`, `ai$field`,
            `aj$field`, `ak$field`, `al$field`, `am$field`, `an$field`, `ao$field`, `aq$field`, `at$field`,
            `au$field`, `av$field`, `aw$field`, `ax$field`, `ay$field`, `az$field`, `ba$field`, `bb$field`,
            `bc$field`, `bd$field`, `be$field`, `bf$field`, `bg$field`, `bh$field`, `bi$field`, `bj$field`,
            `bk$field`, `bl$field`, `bm$field`, `bn$field`, `bo$field`, `bp$field`, `bq$field`, `br$field`, `bs$field`,
            `bt$field`, `bu$field`, `bv$field`, `bw$field`, `bx$field`, `cc$field`, `cd$field`, `ce$field`, `cf$field`,
            null)
    }
    /**
     * Uses the same shared descriptor as deserialize, so written elements share the index table
     * that reading expects.
     */
    override fun serialize(encoder: Encoder, value: AdUnitInfo) {
        val desc = descriptor
        // The element writes go through enc, opened from the encoder with this descriptor and
        // closed by enc.c once AdUnitInfo has written its fields.
        val enc = encoder.b(desc)
        // Which fields are written, in what order and with which child serializers is decided by
        // AdUnitInfo's write$Self, not by the childSerializers array above.
        AdUnitInfo.`write$Self`(value, enc, desc)
        // Runs only after write$Self returns; if write$Self throws, this call is skipped.
        enc.c(desc)
    }
}
