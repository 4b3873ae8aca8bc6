/*
 * An array-backed binary max-heap of HeapBid entries, keyed on bidResponse price, where a missing
 * price counts as negative infinity so unpriced bids sink below every priced one. The public
 * methods size, peek, push and pop take the shared lock. swap and siftDown take no lock and rely
 * on push or pop holding it. runCatching swallows any exception inside an operation, so size then
 * gives 0 and peek gives null.
 */
package tech.jalvalor.cracklertbsdk.core.offline.model

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/** Max-heap of bids ordered by price; bids without a price sort last. */
class BidHeap {

    /**
     * Public, so code outside the class can hold it across several calls; heap should only be
     * touched while it is held.
     */
    @JvmField
    val lock = ReentrantLock()

    @JvmField
    val heap = ArrayList<HeapBid>()

    fun size(): Int = lock.withLock {
        runCatching { heap.size }.getOrDefault(0)
    }

    /**
     * An out-of-range index is swallowed by runCatching and leaves the list as it was.
     */
    fun swap(i: Int, j: Int) {
        runCatching {
            val temp = heap[i]
            heap[i] = heap[j]
            heap[j] = temp
        }
    }

    fun push(bid: HeapBid) {
        lock.withLock {
            runCatching {
                heap.add(bid)
                // Sift-up: the new bid climbs while it outprices its parent. For example, adding 7
                // to [5,3] gives [5,3,7], then swaps index 2 with parent 0, giving [7,3,5].
                var i = heap.size - 1
                while (i > 0) {
                    val parent = (i - 1) / 2
                    val currentPrice = heap[i].bidResponse?.price ?: Double.NEGATIVE_INFINITY
                    val parentPrice = heap[parent].bidResponse?.price ?: Double.NEGATIVE_INFINITY
                    // The comparison is strict, so a tie stops the climb and leaves the earlier
                    // bid above.
                    if (currentPrice > parentPrice) {
                        swap(i, parent)
                        i = parent
                    } else break
                }
            }
        }
    }

    fun peek(): HeapBid? = lock.withLock {
        runCatching {
            heap.firstOrNull()
        }.getOrNull()
    }

    /**
     * Returns nothing; call peek first to read the top bid. The last element is moved to the root
     * and sifted down.
     */
    fun pop() {
        lock.withLock {
            runCatching {
                if (heap.isEmpty()) return@runCatching
                val max = heap[0]
                val last = heap.removeAt(heap.size - 1)
                if (heap.isNotEmpty()) {
                    heap[0] = last
                    siftDown()
                }
            }
        }
    }

    /**
     * Expects a non-empty heap and the lock already held; only pop calls it.
     */
    fun siftDown() {
        runCatching {
            val sz = heap.size
            var i = 0
            while (true) {
                val l = 2 * i + 1
                val r = 2 * i + 2
                var largest = i
                val largestPrice = heap[i].bidResponse?.price ?: Double.NEGATIVE_INFINITY
                if (l < sz && (heap[l].bidResponse?.price
                        ?: Double.NEGATIVE_INFINITY) > largestPrice
                ) largest = l
                // The right child is compared with the current largest, so the higher-priced child
                // wins. For example, [1,4,6] swaps the root with index 2.
                if (r < sz && (heap[r].bidResponse?.price
                        ?: Double.NEGATIVE_INFINITY) > (heap[largest].bidResponse?.price
                        ?: Double.NEGATIVE_INFINITY)
                ) largest = r
                if (largest != i) {
                    swap(i, largest)
                    i = largest
                } else break
            }
        }
    }
}
