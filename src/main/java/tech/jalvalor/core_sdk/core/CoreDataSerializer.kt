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
 * Decodes all eight ConfigRecord elements itself and hands encoding to ConfigRecord.write$Self.
 */
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object CoreDataSerializer : GeneratedSerializer<ConfigRecord> {
    /**
     * The serial name and the keys a to h are the names that appear in the encoded data, so
     * renaming them changes the format. Positions 0 to 7 must match childSerializers and the
     * indices used in deserialize. The true flag marks each element optional, so input may leave
     * it out.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.d3", this, 8).apply {
            addElement("a", true)
            addElement("b", true)
            addElement("c", true)
            addElement("d", true)
            addElement("e", true)
            addElement("f", true)
            addElement("g", true)
            addElement("h", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        // The deserialize path builds this same list serializer again for element 6.
        val listSerializer = CopyOnWriteListSerializer(AdConfigSerializer)
        // The array order follows the element index: 0 String, 1 Timings, 2 and 3 TimingData, 4
        // Double, 5 Long, 6 the AdConfig list, 7 Boolean.
        return arrayOf(
            String.serializer(),
            TimingsSerializer,
            TimingDataSerializer,
            TimingDataSerializer,
            Double.serializer(),
            Long.serializer(),
            listSerializer,
            Boolean.serializer(),
        )
    }

    override fun deserialize(decoder: Decoder): ConfigRecord {
        var value = false
        var desc = descriptor
        val optAdRigatoniStart = decoder.beginStructure(desc)
        // These starting values are kept for any element the input leaves out: null for objects,
        // 0.0, 0L and false.
        var timings = null as Any?
        var firstStats = null as Any?
        var secondStats = null as Any?
        var str = null as String?
        var doubleValue = 0.0.toDouble()
        var longValue = 0L
        var list = null as Any?
        // Bit n is set once element n has been read.
        var seenMask = 0

        var loop = true
        // In sequential mode the format supplies every element in index order, so each one is read
        // once and the mask is set to 255, with all eight bits on.
        if (optAdRigatoniStart.decodeSequentially()) {
            str = optAdRigatoniStart.decodeStringElement(desc, 0)
            timings = optAdRigatoniStart.decodeSerializableElement(desc, 1, TimingsSerializer, null)
            firstStats = optAdRigatoniStart.decodeSerializableElement(desc, 2, TimingDataSerializer, null)
            secondStats = optAdRigatoniStart.decodeSerializableElement(desc, 3, TimingDataSerializer, null)
            doubleValue = optAdRigatoniStart.decodeDoubleElement(desc, 4)
            longValue = optAdRigatoniStart.decodeLongElement(desc, 5)
            list = optAdRigatoniStart.decodeSerializableElement(desc, 6, CopyOnWriteListSerializer(AdConfigSerializer), null)
            value = optAdRigatoniStart.decodeBooleanElement(desc, 7)
            seenMask = 255
        } else {
            var index: Int
            while (loop) {
                // Outside sequential mode, indices come in any order until -1 ends the loop. Any
                // other index outside 0 to 7 throws UnknownFieldException.
                index = optAdRigatoniStart.decodeElementIndex(desc)
                when (index) {
                    -1 -> loop = false
                    0 -> {
                        str = optAdRigatoniStart.decodeStringElement(desc, 0)
                        seenMask = seenMask or 1
                    }
                    1 -> {
                        // Passing the earlier value lets a repeated key be decoded against what
                        // was already read.
                        timings = optAdRigatoniStart.decodeSerializableElement(desc, 1, TimingsSerializer, timings)
                        seenMask = seenMask or 2
                    }
                    2 -> {
                        firstStats = optAdRigatoniStart.decodeSerializableElement(desc, 2, TimingDataSerializer, firstStats)
                        seenMask = seenMask or 4
                    }
                    3 -> {
                        secondStats = optAdRigatoniStart.decodeSerializableElement(desc, 3, TimingDataSerializer, secondStats)
                        seenMask = seenMask or 8
                    }
                    4 -> {
                        doubleValue = optAdRigatoniStart.decodeDoubleElement(desc, 4)
                        // Index 4 sets bit 0x10. For example, input holding only elements 0 and 4
                        // yields the mask 0x11, which is 17.
                        seenMask = seenMask or 0x10
                    }
                    5 -> {
                        longValue = optAdRigatoniStart.decodeLongElement(desc, 5)
                        seenMask = seenMask or 0x20
                    }
                    6 -> {
                        list = optAdRigatoniStart.decodeSerializableElement(desc, 6, CopyOnWriteListSerializer(AdConfigSerializer), list)
                        seenMask = seenMask or 0x40
                    }
                    7 -> {
                        value = optAdRigatoniStart.decodeBooleanElement(desc, 7)
                        seenMask = seenMask or 0x80
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }

        // This must run after every element has been consumed and before the record is built,
        // pairing with beginStructure.
        optAdRigatoniStart.endStructure(desc)
        // The mask goes first, then the values in element index order, then a final null. The Any?
        // locals are cast back to their element types here.
        return ConfigRecord(
            seenMask,
            str,
            timings as Timings?,
            firstStats as BidStats?,
            secondStats as BidStats?,
            doubleValue,
            longValue,
            list as CopyOnWriteList<AdConfig?>?,
            value,
            null
        )
    }

    override fun serialize(encoder: Encoder, value: ConfigRecord) {
        var desc = descriptor
        val compositeEncoder = encoder.beginStructure(desc)
        // The field writes happen inside ConfigRecord.write$Self, which therefore decides the
        // written order and whether defaults are skipped.
        ConfigRecord.`write$Self`(value, compositeEncoder, desc)
        compositeEncoder.endStructure(desc)
    }

    /**
     * ConfigRecord has no type parameters, so the inherited default is used.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()
}
