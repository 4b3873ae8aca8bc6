/*
 * Reads and writes ErrorLogEntry as a structure of eleven string elements, from errorMsg to
 * requestEndpoint. Decoding fills locals either sequentially or by index and records which
 * elements arrived in a bit mask. It then hands the mask, the values and a trailing null to the
 * ErrorLogEntry constructor. Encoding delegates element writing to ErrorLogEntry.writeSelf,
 * between beginStructure and endStructure. The descriptor, both decode branches and
 * childSerializers all rely on the same index order, so adding or moving an element means changing
 * all of them together.
 */
package tech.jalvalor.core_sdk.core

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
internal object RequestErrorLogSerializer :
    GeneratedSerializer<ErrorLogEntry> {

    /**
     * Each element's index equals its order of addition, from 0 for errorMsg to 10 for
     * requestEndpoint. Every element is added as not optional.
     */
    override val descriptor =
        PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.i4", this, 11).apply {
            addElement("errorMsg", false)
            addElement("errorCode", false)
            addElement("adId", false)
            addElement("version", false)
            addElement("type", false)
            addElement("isGetDataPresent", false)
            addElement("userId", false)
            addElement("requestBody", false)
            addElement("requestHeaders", false)
            addElement("requestParams", false)
            addElement("requestEndpoint", false)
        }

    override fun deserialize(decoder: Decoder): ErrorLogEntry {
        // These locals are nullable only so the indexed path can start them at null. Each decode
        // call returns a non-null String.
        var errorMsg: String?
        var errorCode: String?
        var adId: String?
        var version: String?
        var type: String?
        var isGetDataPresent: String?
        var userId: String?
        var requestBody: String?
        var requestHeaders: String?
        var requestParams: String?
        var requestEndpoint: String?
        // Bit mask of the elements present in the input
        var seen = 0
        decoder.beginStructure(descriptor).run {
            // Sequential mode supplies all eleven elements in order, so every bit is set: 2047 is
            // 2^11 - 1.
            if (decodeSequentially()) {
                errorMsg = decodeStringElement(descriptor, 0)
                errorCode = decodeStringElement(descriptor, 1)
                adId = decodeStringElement(descriptor, 2)
                version = decodeStringElement(descriptor, 3)
                type = decodeStringElement(descriptor, 4)
                isGetDataPresent = decodeStringElement(descriptor, 5)
                userId = decodeStringElement(descriptor, 6)
                requestBody = decodeStringElement(descriptor, 7)
                requestHeaders = decodeStringElement(descriptor, 8)
                requestParams = decodeStringElement(descriptor, 9)
                requestEndpoint = decodeStringElement(descriptor, 10)
                seen = 2047
            } else {
                // Elements never seen in the input stay null.
                errorMsg = null
                errorCode = null
                adId = null
                version = null
                type = null
                isGetDataPresent = null
                userId = null
                requestBody = null
                requestHeaders = null
                requestParams = null
                requestEndpoint = null
                var index: Int
                // -1 is CompositeDecoder.DECODE_DONE, so the loop runs until the decoder reports
                // the structure is finished. An index outside 0..10 throws UnknownFieldException.
                while (decodeElementIndex(descriptor).also { index = it } != -1) {
                    when (index) {
                        0 -> {
                            errorMsg = decodeStringElement(descriptor, 0)
                            // Bit i marks element i. Input holding only errorMsg and adId gives
                            // seen = 1 or 4 = 5.
                            seen = seen or 1
                        }
                        1 -> {
                            errorCode = decodeStringElement(descriptor, 1)
                            seen = seen or 2
                        }
                        2 -> {
                            adId = decodeStringElement(descriptor, 2)
                            seen = seen or 4
                        }
                        3 -> {
                            version = decodeStringElement(descriptor, 3)
                            seen = seen or 8
                        }
                        4 -> {
                            type = decodeStringElement(descriptor, 4)
                            seen = seen or 0x10
                        }
                        5 -> {
                            isGetDataPresent = decodeStringElement(descriptor, 5)
                            seen = seen or 0x20
                        }
                        6 -> {
                            userId = decodeStringElement(descriptor, 6)
                            seen = seen or 0x40
                        }
                        7 -> {
                            requestBody = decodeStringElement(descriptor, 7)
                            seen = seen or 0x80
                        }
                        8 -> {
                            requestHeaders = decodeStringElement(descriptor, 8)
                            seen = seen or 0x100
                        }
                        9 -> {
                            requestParams = decodeStringElement(descriptor, 9)
                            seen = seen or 0x200
                        }
                        10 -> {
                            requestEndpoint = decodeStringElement(descriptor, 10)
                            seen = seen or 0x400
                        }
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
            // Closes the structure opened above, once either the loop or the sequential reads have
            // finished.
            endStructure(descriptor)
        }
        // No check for required elements happens here. The mask goes first to the constructor,
        // followed by the eleven values in descriptor order and a final null.
        return ErrorLogEntry(
            seen,
            errorMsg,
            errorCode,
            adId,
            version,
            type,
            isGetDataPresent,
            userId,
            requestBody,
            requestHeaders,
            requestParams,
            requestEndpoint,
            null
        )
    }

    /**
     * Encoding has no per-element logic of its own; writeSelf decides what each element holds.
     */
    override fun serialize(encoder: Encoder, value: ErrorLogEntry) {
        encoder.beginStructure(descriptor).run {
            // writeSelf receives this composite encoder and the descriptor, so the elements it
            // writes land inside the structure begun here.
            ErrorLogEntry.writeSelf(value, this, descriptor)
            endStructure(descriptor)
        }
    }

    /**
     * There is one non-nullable String serializer per element, in the same index order as the
     * descriptor.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
        )
    }
}
