/*
 * Converts a BidRequest to and from a structured format through kotlinx.serialization, using a
 * descriptor of nine elements with short wire names. deserialize reads each element into a
 * nullable local, either through the nested Device, User, App, Impression and Regulation
 * serializers or by primitive reads, and records each read in a bit mask. Only after the structure
 * ends and the mask check passes does it build the BidRequest. serialize opens the same descriptor
 * and hands the field writing to BidRequest's `write$Self`. Element indexes tie the descriptor,
 * childSerializers and both decode branches together, so all four must change in step.
 */
package tech.jalvalor.cracklertbsdk.core.data.network.model.request

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

object BidRequestSerializer : GeneratedSerializer<BidRequest> {
    /**
     * The count 9 must equal the number of addElement calls below, and indexes follow call order,
     * so 'dev' is index 0 and 'rso' is index 8; every element passes false, so none is optional.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "tech.jalvalor.cracklertbsdk.core.data.network.model.request.BidRequest",
        this,
        9
    ).apply {
        addElement("dev", false)
        addElement("usr", false)
        addElement("app", false)
        addElement("imp", false)
        addElement("regs", false)
        addElement("omF", false)
        addElement("omV", false)
        addElement("cso", false)
        addElement("rso", false)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        DeviceSerializer,
        UserSerializer,
        AppSerializer,
        ImpressionSerializer,
        RegulationSerializer,
        Boolean.serializer(),
        String.serializer(),
        Boolean.serializer(),
        Boolean.serializer()
    )

    /**
     * Throws on a missing element or an unknown index; a repeated element keeps the last value
     * read, and the nested serializers receive the earlier value as their previous one.
     */
    override fun deserialize(decoder: Decoder): BidRequest {
        var device: Device? = null
        var user: User? = null
        var app: App? = null
        var imp: Impression? = null
        var regs: Regulation? = null
        var omF: Boolean? = null
        var omV: String? = null
        var cso: Boolean? = null
        var rso: Boolean? = null
        // Bit mask of the elements read from the input, one bit per element index
        var seen = 0
        decoder.decodeStructure(descriptor) {
            // When the format promises every element in index order, each one is read once without
            // an index lookup, and the mask is set to 511 (0x1ff, nine set bits).
            if (decodeSequentially()) {
                device = decodeSerializableElement(descriptor, 0, DeviceSerializer)
                user = decodeSerializableElement(descriptor, 1, UserSerializer)
                app = decodeSerializableElement(descriptor, 2, AppSerializer)
                imp = decodeSerializableElement(descriptor, 3, ImpressionSerializer)
                regs = decodeSerializableElement(descriptor, 4, RegulationSerializer)
                omF = decodeBooleanElement(descriptor, 5)
                omV = decodeStringElement(descriptor, 6)
                cso = decodeBooleanElement(descriptor, 7)
                rso = decodeBooleanElement(descriptor, 8)
                seen = 511
            } else {
                // Otherwise the format reports element indexes in whatever order the input holds
                // them, and the loop stops at -1, which marks the end of the structure.
                while (true) {
                    when (val index = decodeElementIndex(descriptor)) {
                        0 -> {
                            // Passing the earlier device as the previous value means a repeated
                            // key reaches DeviceSerializer along with what was read first.
                            device = decodeSerializableElement(descriptor, 0, DeviceSerializer, device)
                            seen = seen or 1
                        }
                        1 -> {
                            user = decodeSerializableElement(descriptor, 1, UserSerializer, user)
                            seen = seen or 2
                        }
                        2 -> {
                            app = decodeSerializableElement(descriptor, 2, AppSerializer, app)
                            seen = seen or 4
                        }
                        3 -> {
                            imp = decodeSerializableElement(descriptor, 3, ImpressionSerializer, imp)
                            seen = seen or 8
                        }
                        4 -> {
                            regs = decodeSerializableElement(descriptor, 4, RegulationSerializer, regs)
                            seen = seen or 0x10
                        }
                        5 -> {
                            omF = decodeBooleanElement(descriptor, 5)
                            seen = seen or 0x20
                        }
                        6 -> {
                            omV = decodeStringElement(descriptor, 6)
                            seen = seen or 0x40
                        }
                        7 -> {
                            cso = decodeBooleanElement(descriptor, 7)
                            seen = seen or 0x80
                        }
                        8 -> {
                            rso = decodeBooleanElement(descriptor, 8)
                            seen = seen or 0x100
                        }
                        -1 -> break
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
        }
        // All elements are required
        if ((seen and 0x1ff) != 0x1ff) throwMissingFieldException(seen, 0x1ff, descriptor)
        // Each !! holds because the mask check proved every local was assigned; for example, input
        // without omV leaves seen at 0x1bf, which fails that check before reaching here.
        return BidRequest(
            device!!,
            user!!,
            app!!,
            imp!!,
            regs!!,
            omF!!,
            omV!!,
            cso!!,
            rso!!
        )
    }

    override fun serialize(encoder: Encoder, value: BidRequest) {
        encoder.encodeStructure(descriptor) {
            BidRequest.`write$Self`(value, this, descriptor)
        }
    }
}
