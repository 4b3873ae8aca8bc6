package coroutine

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Test

class CompletableJobsTest {
    /** The scope's result comes from completing the scope coroutine, whether or not the block suspends. */
    @Test
    fun coroutineScopeReturnsTheBlocksValue() = runBlocking {
        assertEquals(42, CompletableJobs.coroutineScope { 42 })
        assertEquals("late", CompletableJobs.coroutineScope { yield(); "late" })
    }
}
