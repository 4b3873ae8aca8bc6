/*
 * Converts AppSettings to and from a structure of thirteen string elements for
 * kotlinx.serialization. The descriptor fixes the element names and their index order, and
 * childSerializers gives one String serializer per index. Both deserialize and serialize open a
 * structure with that single descriptor and close it with endStructure. Decoding collects each
 * string into a local and sets one bit per index, then passes the mask and the thirteen values to
 * the AppSettings constructor. Encoding hands the element writes to AppSettings.`write$Self`.
 */
package tech.jalvalor.core_sdk.core

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object AppSettingsSerializer : GeneratedSerializer<AppSettings> {
    /**
     * Built once for the object. The element count of 13 given to the constructor must equal the
     * number of addElement calls below. Each element's position here is the index used in
     * deserialize and in childSerializers.
     */
    override val descriptor: SerialDescriptor = run {
        val pluginClass = PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.o5", this, 13)
        // Elements are added in index order 0 to 12, so reordering these calls changes which index
        // each name decodes into.
        pluginClass.addElement("a", isOptional = false)
        pluginClass.addElement("b", isOptional = false)
        pluginClass.addElement("c", isOptional = false)
        pluginClass.addElement("d", isOptional = false)
        pluginClass.addElement("e", isOptional = false)
        pluginClass.addElement("f", isOptional = false)
        pluginClass.addElement("g", isOptional = false)
        pluginClass.addElement("h", isOptional = false)
        pluginClass.addElement("i", isOptional = false)
        pluginClass.addElement("j", isOptional = false)
        pluginClass.addElement("k", isOptional = false)
        pluginClass.addElement("l", isOptional = false)
        pluginClass.addElement("m", isOptional = false)
        pluginClass
    }

    /**
     * One String serializer per element index, thirteen in all, in the same order as the
     * descriptor.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(String.serializer(), String.serializer(), String.serializer(), String.serializer(), String.serializer(), String.serializer(), String.serializer(), String.serializer(), String.serializer(), String.serializer(), String.serializer(), String.serializer(), String.serializer())

    override fun deserialize(decoder: Decoder): AppSettings {
        val local = descriptor // never retrieve descriptor twice
        // Bit n is set once element n has been read. For example, reading only indices 0 and 2
        // gives 1 or 4 = 5, and reading all thirteen gives 8191.
        var bitMask0 = 0
        var local0: String? = null
        var local1: String? = null
        var local2: String? = null
        var local3: String? = null
        var local4: String? = null
        var local5: String? = null
        var local6: String? = null
        var local7: String? = null
        var local8: String? = null
        var local9: String? = null
        var local10: String? = null
        var local11: String? = null
        var local12: String? = null
        decoder.beginStructure(local).run {
            // When the decoder reports that it yields elements in descriptor order, all thirteen
            // are read straight through without asking for indices.
            if (decodeSequentially()) {
                local0 = decodeStringElement(local, 0)
                bitMask0 = bitMask0 or 1
                local1 = decodeStringElement(local, 1)
                bitMask0 = bitMask0 or 2
                local2 = decodeStringElement(local, 2)
                bitMask0 = bitMask0 or 4
                local3 = decodeStringElement(local, 3)
                bitMask0 = bitMask0 or 8
                local4 = decodeStringElement(local, 4)
                bitMask0 = bitMask0 or 16
                local5 = decodeStringElement(local, 5)
                bitMask0 = bitMask0 or 32
                local6 = decodeStringElement(local, 6)
                bitMask0 = bitMask0 or 64
                local7 = decodeStringElement(local, 7)
                bitMask0 = bitMask0 or 128
                local8 = decodeStringElement(local, 8)
                bitMask0 = bitMask0 or 256
                local9 = decodeStringElement(local, 9)
                bitMask0 = bitMask0 or 512
                local10 = decodeStringElement(local, 10)
                bitMask0 = bitMask0 or 1024
                local11 = decodeStringElement(local, 11)
                bitMask0 = bitMask0 or 2048
                local12 = decodeStringElement(local, 12)
                bitMask0 = bitMask0 or 4096
            } else {
                // Otherwise elements may arrive in any order or be absent. Each index from
                // decodeElementIndex picks the local to fill, -1 ends the loop, and any other
                // index throws UnknownFieldException. A repeated index overwrites the earlier
                // value and leaves the mask unchanged.
                while (true) {
                    val index = decodeElementIndex(local)
                    when (index) {
                        0 -> {
                            local0 = decodeStringElement(local, 0)
                            bitMask0 = bitMask0 or 1
                        }

                        1 -> {
                            local1 = decodeStringElement(local, 1)
                            bitMask0 = bitMask0 or 2
                        }

                        2 -> {
                            local2 = decodeStringElement(local, 2)
                            bitMask0 = bitMask0 or 4
                        }

                        3 -> {
                            local3 = decodeStringElement(local, 3)
                            bitMask0 = bitMask0 or 8
                        }

                        4 -> {
                            local4 = decodeStringElement(local, 4)
                            bitMask0 = bitMask0 or 16
                        }

                        5 -> {
                            local5 = decodeStringElement(local, 5)
                            bitMask0 = bitMask0 or 32
                        }

                        6 -> {
                            local6 = decodeStringElement(local, 6)
                            bitMask0 = bitMask0 or 64
                        }

                        7 -> {
                            local7 = decodeStringElement(local, 7)
                            bitMask0 = bitMask0 or 128
                        }

                        8 -> {
                            local8 = decodeStringElement(local, 8)
                            bitMask0 = bitMask0 or 256
                        }

                        9 -> {
                            local9 = decodeStringElement(local, 9)
                            bitMask0 = bitMask0 or 512
                        }

                        10 -> {
                            local10 = decodeStringElement(local, 10)
                            bitMask0 = bitMask0 or 1024
                        }

                        11 -> {
                            local11 = decodeStringElement(local, 11)
                            bitMask0 = bitMask0 or 2048
                        }

                        12 -> {
                            local12 = decodeStringElement(local, 12)
                            bitMask0 = bitMask0 or 4096
                        }
                        -1 -> break

                        else -> throw UnknownFieldException(index)
                    }
                }
            }
            // endStructure runs after either branch, so the decoder finishes the structure before
            // the object is built.
            endStructure(local)
        }
        // Locals of elements that were never read stay null, and their bits stay clear in the mask
        // passed first.
        return AppSettings(
            bitMask0,
            local0,
            local1,
            local2,
            local3,
            local4,
            local5,
            local6,
            local7,
            local8,
            local9,
            local10,
            local11,
            local12,
            null,
        )
    }

    override fun serialize(encoder: Encoder, value: AppSettings) {
        val local = descriptor
        encoder.beginStructure(local).run {
            // The open composite encoder and the same descriptor are passed on, and the structure
            // is closed only after `write$Self` returns.
            AppSettings.`write$Self`(value, this, local)
            endStructure(local)
        }
    }

}
