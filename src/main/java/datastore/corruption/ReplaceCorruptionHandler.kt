/*
 * Stands in as a DataStore corruption handler, replacing the corrupt data with whatever the
 * supplied function builds from the exception.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package datastore.corruption

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.CorruptionHandler

public class ReplaceCorruptionHandler<T>(
    private val produceNewData: (CorruptionException) -> T,
) : CorruptionHandler<T> {

    /**
     * Any exception thrown by produceNewData propagates unchanged out of handleCorruption.
     */
    override suspend fun handleCorruption(ex: CorruptionException): T = produceNewData(ex)
}
