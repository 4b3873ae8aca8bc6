/*
 * Reads and writes H3Data as a structure of three optional elements named a, b and c, which hold a
 * Long, a CopyOnWriteList of Config and a Long. Both directions share the same descriptor and
 * listSerializer. deserialize collects the element values into locals, along with a bitmask of
 * which elements arrived, and passes them to the H3Data constructor. serialize wraps
 * H3Data.write$Self between beginStructure and endStructure.
 */
package tech.jalvalor.core_sdk.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.SerializationConstructorMarker

object H3Serializer : GeneratedSerializer<H3Data> {
        override final val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("tech.jalvalor.core_sdk.core.h3", this, 3).apply {
            // The true flag marks each element as optional, so the input may leave out any of
            // them.
            addElement("a", true)
            addElement("b", true)
            addElement("c", true)
        }

        /**
         * Built once and reused for element b by childSerializers and deserialize.
         */
        private val listSerializer = CopyOnWriteListSerializer(Config.serializer());

        override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(Long.serializer(), listSerializer, Long.serializer())


        override fun deserialize(decoder: Decoder): H3Data {
            var i: Int
            var bitMask0: Int = 0
            var p1: Long = 0L
            var p2: CopyOnWriteList<Config>? = null
            var p3: Long = 0L
            val input: CompositeDecoder = decoder.beginStructure(this.descriptor)
            // Sequential decoding supplies every element in order, so all three are read and the
            // mask is set to 7 (bits 1, 2 and 4).
            if (input.decodeSequentially()) {
                p1 = input.decodeLongElement(this.descriptor, 0)
                p2 = input.decodeSerializableElement(this.descriptor, 1, this.listSerializer, null)
                p3 = input.decodeLongElement(this.descriptor, 2)
                bitMask0 = 7
            } else {
                var input2: Boolean = true
                while (input2) {
                    i = input.decodeElementIndex(this.descriptor)
                    // -1 is CompositeDecoder.DECODE_DONE, which ends the loop.
                    if (i != -1) {
                        if (i != 0) {
                            if (i != 1) {
                                if (i != 2) {
                                    throw UnknownFieldException(i)
                                }
                                p3 = input.decodeLongElement(this.descriptor, 2)
                                bitMask0 = bitMask0 or 4
                            } else {
                                // The earlier p2 is passed as the old value, so a repeated b
                                // element reaches listSerializer together with what was decoded
                                // before.
                                p2 = input.decodeSerializableElement(this.descriptor, 1, this.listSerializer, p2)
                                bitMask0 = bitMask0 or 2
                            }
                        } else {
                            p1 = input.decodeLongElement(this.descriptor, 0)
                            bitMask0 = bitMask0 or 1
                        }
                    } else {
                        input2 = false
                    }
                }
            }
            // Must come after all elements are read, so the decoder can finish the structure.
            input.endStructure(this.descriptor)
            // For input holding only c, the loop sets bitMask0 to 4, p1 stays 0L and p2 stays
            // null, and H3Data receives these values with the mask.
            return H3Data(bitMask0, p1, p2, p3, null as SerializationConstructorMarker?)
        }

        override fun serialize(output: Encoder, value: H3Data)
        {
            val attrOutput: CompositeEncoder = output.beginStructure(this.descriptor)
            H3Data.`write$Self`(value, attrOutput, this.descriptor)
            attrOutput.endStructure(this.descriptor)
        }

        override fun typeParametersSerializers(): Array<KSerializer<*>>
        {
            return super.typeParametersSerializers()
        }
    }
