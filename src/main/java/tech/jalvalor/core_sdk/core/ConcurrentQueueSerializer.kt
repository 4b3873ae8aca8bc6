/*
 * Turns ConcurrentQueueCollection into a plain list and back by delegating to a ListSerializer
 * built from the element serializer. Writing copies the backing queue into a list, and reading
 * wraps the decoded list in a new ConcurrentLinkedQueue.
 */
package tech.jalvalor.core_sdk.core

import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class ConcurrentQueueSerializer<T>(elementSerializer: KSerializer<T>) :
    KSerializer<ConcurrentQueueCollection<T>> {
    private val listSerializer = ListSerializer(elementSerializer)
    /**
     * Reusing the list descriptor makes the encoded form identical to a List<T>.
     */
    override val descriptor: SerialDescriptor = listSerializer.descriptor

    override fun deserialize(decoder: Decoder): ConcurrentQueueCollection<T> {
        val list = listSerializer.deserialize(decoder)
        return ConcurrentQueueCollection(ConcurrentLinkedQueue(list))
    }

    override fun serialize(encoder: Encoder, value: ConcurrentQueueCollection<T>) {
        // toList copies the queue in iteration order, so concurrent changes during the copy may or
        // may not be included.
        listSerializer.serialize(encoder, value.backing.toList())
    }
}
