/*
 * Converts TimestampedRecord to and from kotlinx.serialization as a four-element structure: a
 * long, a CopyOnWriteList of MultiFieldWrapper, and two strings, under serial names a to d.
 * Decoding reads each element into a local variable and sets a bit mask showing which ones
 * arrived, then passes the mask and the values to the TimestampedRecord constructor. Encoding
 * hands the element writing to TimestampedRecord.write$Self.
 */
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

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object StatsSerializer : GeneratedSerializer<TimestampedRecord> {
    /**
     * Element order here must match childSerializers and the indices in deserialize. All four
     * elements are optional, so input may leave any of them out.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "tech.jalvalor.core_sdk.core.d1",
        StatsSerializer,
        4
    ).apply {
        addElement("a", isOptional = true)
        addElement("b", isOptional = true)
        addElement("c", isOptional = true)
        addElement("d", isOptional = true)
    }

    /**
     * Listed by element index 0 to 3, matching the descriptor.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(
        Long.serializer(),
        CopyOnWriteListSerializer(MultiFieldWrapperSerializer),
        String.serializer(),
        String.serializer()
    )

    override fun deserialize(decoder: Decoder): TimestampedRecord {
        // These defaults stay in place for any element that is not decoded; flags records which
        // elements were actually read.
        var timestamp = 0L
        var trackedAds: CopyOnWriteList<MultiFieldWrapper>? = null
        var remoteConfigUrl: String? = null
        var statsJson: String? = null
        var flags = 0
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)
        // In sequential mode the format supplies every element in order, so each is read by index
        // and the mask is set to 15, meaning all four bits are present.
        if (composite.decodeSequentially()) {
            timestamp = composite.decodeLongElement(descriptor, 0)
            trackedAds =
                composite.decodeSerializableElement(descriptor, 1, CopyOnWriteListSerializer(MultiFieldWrapperSerializer), null)
            remoteConfigUrl = composite.decodeStringElement(descriptor, 2)
            statsJson = composite.decodeStringElement(descriptor, 3)
            flags = 15
        } else {
            // Otherwise elements can arrive in any order, so indices are read until DECODE_DONE
            // (-1) ends the loop.
            var continueLoop = true
            while (continueLoop) {
                val index = composite.decodeElementIndex(descriptor)
                // Each index sets its own bit (0 sets 1, 1 sets 2, 2 sets 4, 3 sets 8), so input
                // holding only a and c gives flags 5; an unknown index throws
                // UnknownFieldException.
                when (index) {
                    0 -> {
                        timestamp = composite.decodeLongElement(descriptor, 0)
                        flags = flags or 1
                    }
                    1 -> {
                        // The earlier list is passed as the previous value, so a repeated key can
                        // build on what was already decoded.
                        trackedAds = composite.decodeSerializableElement(descriptor, 1, CopyOnWriteListSerializer(MultiFieldWrapperSerializer), trackedAds)
                        flags = flags or 2
                    }
                    2 -> {
                        remoteConfigUrl = composite.decodeStringElement(descriptor, 2)
                        flags = flags or 4
                    }
                    3 -> {
                        statsJson = composite.decodeStringElement(descriptor, 3)
                        flags = flags or 8
                    }
                    -1 -> continueLoop = false
                    else -> throw UnknownFieldException(index)
                }
            }
        }

        // The structure must be closed before the record is built.
        composite.endStructure(descriptor)
        // The mask lets the constructor tell absent elements apart from ones decoded with the same
        // value as a default.
        return TimestampedRecord(flags, timestamp, trackedAds, remoteConfigUrl, statsJson, null)
    }

    override fun serialize(encoder: Encoder, value: TimestampedRecord) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        // write$Self decides which elements to emit, so the encoding rules stay with the record
        // class.
        TimestampedRecord.`write$Self`(value, composite, descriptor)
        composite.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()
}
