// kotlinx.serialization keeps the plugin's descriptor and primitive serializers internal.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE")
@file:OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)

package tech.jalvalor.cracklertbsdk.core.data.network.model.request

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Reads and writes ErrorLog as a structure of four string elements. The element order set in the
 * descriptor fixes the indices used by childSerializers, by deserialize and by the bit mask, so
 * all of them must change together.
 */
class ErrorLogSerializer : GeneratedSerializer<ErrorLog> {
    companion object {
        /**
         * INSTANCE is declared before descriptor because companion properties initialize in order,
         * and the descriptor takes INSTANCE as its owning serializer. Swapping the two would hand
         * the descriptor null.
         */
        @JvmField
        val INSTANCE = ErrorLogSerializer()

        /**
         * Every ErrorLogSerializer instance shares this one descriptor through the getter below.
         * Its serial name is the model's fully qualified name, and it holds exactly 4 elements.
         */
        @JvmField
        val descriptor = PluginGeneratedSerialDescriptor(
            "tech.jalvalor.cracklertbsdk.core.data.network.model.request.ErrorLog",
            INSTANCE, 4
        ).apply {
            // The second argument is the optional flag, so false on all four marks each element as
            // expected in the input.
            addElement("bidId", false)
            addElement("appId", false)
            addElement("errMsg", false)
            addElement("dpName", false)
        }
    }

    /**
     * Entry i serves element i of the descriptor, so all four are plain strings and none is
     * wrapped as nullable.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(StringSerializer, StringSerializer, StringSerializer, StringSerializer)

    override val descriptor: SerialDescriptor
        get() = Companion.descriptor

    override fun deserialize(decoder: Decoder): ErrorLog {
        val serializer = descriptor
        val input = decoder.beginStructure(serializer)
        var index0: String? = null
        var index1: String? = null
        var index2: String? = null
        var index3: String? = null
        // Bit mask of the elements read, handed to the model's constructor
        var seen = 0
        // A format that returns true here promises every element in descriptor order. The loop is
        // skipped and the mask is set at once: 15 is 0x1|0x2|0x4|0x8, meaning all four were read.
        if (input.decodeSequentially()) {
            index0 = input.decodeStringElement(serializer, 0)
            index1 = input.decodeStringElement(serializer, 1)
            index2 = input.decodeStringElement(serializer, 2)
            index3 = input.decodeStringElement(serializer, 3)
            seen = 15
        } else {
            // Otherwise elements may come in any order or be missing, and each read sets only its
            // own bit. For example, input holding only bidId and errMsg ends with seen = 0x1|0x4 =
            // 5, and index1 and index3 stay null.
            loop@ while (true) {
                // -1 is the decoder's signal that the structure has no more elements. Any index
                // other than 0 to 3 is rejected as unknown.
                when (val index = input.decodeElementIndex(serializer)) {
                    -1 -> break@loop
                    0 -> {
                        index0 = input.decodeStringElement(serializer, 0)
                        seen = seen or 0x1
                    }

                    1 -> {
                        index1 = input.decodeStringElement(serializer, 1)
                        seen = seen or 0x2
                    }

                    2 -> {
                        index2 = input.decodeStringElement(serializer, 2)
                        seen = seen or 0x4
                    }

                    3 -> {
                        index3 = input.decodeStringElement(serializer, 3)
                        seen = seen or 0x8
                    }

                    else -> throw UnknownFieldException(index)
                }
            }
        }
        // Closes the structure only after all of its elements are consumed, so the format can
        // finish reading it.
        input.endStructure(serializer)
        // Passes the mask along with the locals, which may be null, so the model's constructor can
        // tell which fields arrived.
        return ErrorLog(seen, index0, index1, index2, index3, null)
    }

    /**
     * The model's write$Self writes the fields, framed by beginStructure and endStructure with the
     * same descriptor.
     */
    override fun serialize(encoder: Encoder, value: ErrorLog) {
        val serializer = descriptor
        val output = encoder.beginStructure(serializer)
        ErrorLog.`write$Self`(value, output, serializer)
        output.endStructure(serializer)
    }
}
