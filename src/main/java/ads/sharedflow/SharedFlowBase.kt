/*
 * Keeps a growable array of subscriber slots for a shared flow, allocating and freeing them under
 * a lock on this object. allocateSlot and freeSlot keep subscriberCount in step, and
 * subscriptionCount exposes that count as a StateFlow that is built lazily under the same lock.
 */
package ads.sharedflow

import kotlin.coroutines.resume
import kotlinx.coroutines.flow.StateFlow

internal abstract class SharedFlowBase {
    protected var slots: Array<SharedFlowSlot?>? = null
        private set

    protected var subscriberCount = 0
        private set
    private var nextSlotIndex = 0
    val subscriptionCount: StateFlow<Int>
        get() {
            // The state is seeded with the current count under the lock, and allocate and free
            // read it under that lock too, so no subscriber is counted twice.
            val state = synchronized(this) { subscriptionCountState ?: SubscriptionCountState(subscriberCount).also { subscriptionCountState = it } }
            return state
        }
    private var subscriptionCountState: SubscriptionCountState? = null

    protected abstract fun createSlot(): SharedFlowSlot

    protected abstract fun createSlotArray(size: Int): Array<SharedFlowSlot?>

    /**
     * Allocates a slot in the shared flow.
     */
    protected fun allocateSlot(): SharedFlowSlot {
        val subscriptionCountState: SubscriptionCountState?
        val slot = synchronized(this) {
            var slots = this.slots
            if (slots == null) {
                slots = createSlotArray(2).also { this.slots = it }
            } else if (subscriberCount >= slots.size) {
                // The array doubles once every slot may be taken: a third subscriber turns 2 slots
                // into 4, and the new null entries are filled on demand.
                slots = slots.copyOf(slots.size * 2).also { this.slots = it }
            }
            var index = nextSlotIndex
            var slot: SharedFlowSlot
            // The search wraps around from nextSlotIndex and stops at the first slot whose
            // allocate accepts this flow.
            while (true) {
                slot = slots[index] ?: createSlot().also { slots[index] = it }
                index++
                if (index >= slots.size) index = 0
                if (slot.allocate(this)) break
            }
            nextSlotIndex = index
            subscriberCount++
            subscriptionCountState = this.subscriptionCountState
            slot
        }

        subscriptionCountState?.increment(1)

        return slot
    }

    /**
     * Frees a slot in the shared flow.
     */
    protected fun freeSlot(slot: SharedFlowSlot) {
        val subscriptionCountState: SubscriptionCountState?
        val resumes = synchronized(this) {
            subscriberCount--
            if (subscriberCount == 0) nextSlotIndex = 0
            subscriptionCountState = this.subscriptionCountState
            slot.free(this)
        }

        // Continuations returned by slot.free are resumed outside the lock, and null entries are
        // skipped.
        for (continuation in resumes) continuation?.resume(Unit)

        subscriptionCountState?.increment(-1)
    }
}
