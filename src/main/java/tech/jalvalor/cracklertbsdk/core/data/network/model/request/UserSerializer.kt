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
 * Reads and writes User as two string elements: id at index 0, which is optional, and con at index
 * 1, which is required.
 */
class UserSerializer : GeneratedSerializer<User> {
    companion object {
        /**
         * Initialized first so that the descriptor below receives a non-null owning serializer.
         */
        @JvmField
        val INSTANCE = UserSerializer()

        /**
         * All UserSerializer instances share this one descriptor through the getter below.
         */
        @JvmField
        val descriptor = PluginGeneratedSerialDescriptor(
            "tech.jalvalor.cracklertbsdk.core.data.network.model.request.User",
            INSTANCE, 2
        ).apply {
            // true marks id as optional, while con stays required.
            addElement("id", true)
            addElement("con", false)
        }
    }

    /**
     * Both are plain strings, with no nullable wrapper even for the optional id.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(StringSerializer, StringSerializer)

    override val descriptor: SerialDescriptor
        get() = Companion.descriptor

    override fun deserialize(decoder: Decoder): User {
        val serializer = descriptor
        val input = decoder.beginStructure(serializer)
        var index0: String? = null
        var index1: String? = null
        // Bit mask of the elements read, handed to the model's constructor
        var seen = 0
        if (input.decodeSequentially()) {
            index0 = input.decodeStringElement(serializer, 0)
            index1 = input.decodeStringElement(serializer, 1)
            // 3 is 0x1|0x2, meaning both elements were read sequentially.
            seen = 3
        } else {
            loop@ while (true) {
                // Any order is accepted, -1 ends the loop, and an index other than 0 or 1 throws.
                // For example, input with only con gives seen = 2 and index0 = null.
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

                    else -> throw UnknownFieldException(index)
                }
            }
        }
        // Closes the structure after the last element is consumed.
        input.endStructure(serializer)
        // The mask tells the constructor whether id and con actually arrived.
        return User(seen, index0, index1, null)
    }

    /**
     * User.write$Self writes the fields inside the structure opened with the shared descriptor.
     */
    override fun serialize(encoder: Encoder, value: User) {
        val serializer = descriptor
        val output = encoder.beginStructure(serializer)
        User.`write$Self`(value, output, serializer)
        output.endStructure(serializer)
    }
}
