/*
 * Reads and writes AdMetricsSnapshot with kotlinx.serialization as eight optional elements keyed
 * by single letters. When the decoder reads sequentially, deserialize takes all eight in index
 * order. Otherwise it loops over whatever indices the decoder reports and records each element it
 * finds as a bit in a mask. The mask and the decoded values go to the AdMetricsSnapshot
 * constructor. Encoding is handed to AdMetricsSnapshot.writeSelf between beginStructure and
 * endStructure.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package tech.jalvalor.core_sdk.core

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.DoubleSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

// Serializer for AdMetricsSnapshot
@OptIn(InternalSerializationApi::class)
internal object MediaConfigSerializer : GeneratedSerializer<AdMetricsSnapshot> {
    /**
     * The order of addElement calls fixes the indices 0 to 7 that childSerializers and deserialize
     * rely on. Passing true marks each element optional, so input may leave any of them out.
     */
    override val descriptor = PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.h6", this, 8).apply {
        addElement("a", true)
        addElement("d", true)
        addElement("e", true)
        addElement("f", true)
        addElement("g", true)
        addElement("i", true)
        addElement("j", true)
        addElement("k", true)
    }

    /**
     * Must match the descriptor by position: indices 0 and 6 are strings, 1 and 3 are longs, and
     * 2, 4, 5 and 7 are doubles.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        StringSerializer,
        LongSerializer,
        DoubleSerializer,
        LongSerializer,
        DoubleSerializer,
        DoubleSerializer,
        StringSerializer,
        DoubleSerializer,
    )

    override fun deserialize(decoder: Decoder): AdMetricsSnapshot {
        val desc = descriptor
        val comp = decoder.beginStructure(desc)
        // Not an element index, only a loop flag that stays 1 until the decoder reports -1 for the
        // end of the structure.
        var idx = 1
        // Bit n is set when element n is decoded. For example, input holding only "a" and "f"
        // gives 1 or 8 = 9.
        var seen = 0
        // These starting values are placeholders; the constructor uses the mask to decide which
        // fields fall back to their defaults.
        var firstString: String? = ""
        var firstLong: Long = 0
        var firstDouble: Double = 0.0
        var secondLong: Long = 0
        var secondDouble: Double = 0.0
        var thirdDouble: Double = 0.0
        var secondString: String? = ""
        var fourthDouble: Double = 0.0
        // In sequential mode the format supplies every element in order, so all eight are read and
        // the mask becomes 255, with every bit set.
        if (comp.decodeSequentially()) {
            firstString = comp.decodeStringElement(desc, 0)
            firstLong = comp.decodeLongElement(desc, 1)
            firstDouble = comp.decodeDoubleElement(desc, 2)
            secondLong = comp.decodeLongElement(desc, 3)
            secondDouble = comp.decodeDoubleElement(desc, 4)
            thirdDouble = comp.decodeDoubleElement(desc, 5)
            secondString = comp.decodeStringElement(desc, 6)
            fourthDouble = comp.decodeDoubleElement(desc, 7)
            seen = 255
        } else {
            while (idx != 0) {
                // Any index other than 0 to 7 or -1 throws UnknownFieldException and aborts the
                // decode.
                when (val element = comp.decodeElementIndex(desc)) {
                    0 -> {
                        firstString = comp.decodeStringElement(desc, 0)
                        seen = seen or 1
                    }
                    1 -> {
                        firstLong = comp.decodeLongElement(desc, 1)
                        seen = seen or 2
                    }
                    2 -> {
                        firstDouble = comp.decodeDoubleElement(desc, 2)
                        seen = seen or 4
                    }
                    3 -> {
                        secondLong = comp.decodeLongElement(desc, 3)
                        seen = seen or 8
                    }
                    4 -> {
                        secondDouble = comp.decodeDoubleElement(desc, 4)
                        seen = seen or 0x10
                    }
                    5 -> {
                        thirdDouble = comp.decodeDoubleElement(desc, 5)
                        seen = seen or 0x20
                    }
                    6 -> {
                        secondString = comp.decodeStringElement(desc, 6)
                        seen = seen or 0x40
                    }
                    7 -> {
                        fourthDouble = comp.decodeDoubleElement(desc, 7)
                        seen = seen or 0x80
                    }
                    -1 -> idx = 0

                    else -> throw UnknownFieldException(element)
                }
            }
        }
        // Closes the structure before the object is built, so a decoder error surfaces before
        // construction.
        comp.endStructure(desc)
        // The seen mask lets the constructor fall back to defaults for absent fields.
        return AdMetricsSnapshot(
            seen,
            firstString,
            firstLong,
            firstDouble,
            secondLong,
            secondDouble,
            thirdDouble,
            secondString,
            fourthDouble,
            null
        )
    }

    /**
     * writeSelf gets the same descriptor, so the element indices it writes match the ones
     * deserialize reads.
     */
    override fun serialize(encoder: Encoder, value: AdMetricsSnapshot) {
        val desc = descriptor
        val comp = encoder.beginStructure(desc)
        AdMetricsSnapshot.writeSelf(value, comp, desc)
        comp.endStructure(desc)
    }
}
