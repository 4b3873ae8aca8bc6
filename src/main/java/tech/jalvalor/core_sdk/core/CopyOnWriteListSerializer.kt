/*
 * Serializes CopyOnWriteList as an ordinary list by delegating to ListSerializer, so its
 * descriptor and wire shape match List<T>. Decoding copies the result into a new
 * CopyOnWriteArrayList.
 */
package tech.jalvalor.core_sdk.core

import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class CopyOnWriteListSerializer<T>(
    elementSerializer: KSerializer<T>
) : KSerializer<CopyOnWriteList<T>> {

    private val listSerializer =
        ListSerializer(elementSerializer)

    override val descriptor: SerialDescriptor =
        listSerializer.descriptor

    override fun deserialize(decoder: Decoder): CopyOnWriteList<T> {
        val delegate = listSerializer.deserialize(decoder)
        return CopyOnWriteList(CopyOnWriteArrayList(delegate))
    }

    /**
     * Only the backing list is written, so nothing beyond the elements is stored.
     */
    override fun serialize(encoder: Encoder, value: CopyOnWriteList<T>) {
        listSerializer.serialize(
            encoder,
            value.backing
        )
    }
}
