/*
 * A MutableList that hands every call to a CopyOnWriteArrayList and serializes through
 * CopyOnWriteListSerializer.
 */
package tech.jalvalor.core_sdk.core

import java.util.concurrent.CopyOnWriteArrayList

@kotlinx.serialization.Serializable(with = CopyOnWriteListSerializer::class)
class CopyOnWriteList<T>(
    val backing: CopyOnWriteArrayList<T> = CopyOnWriteArrayList()
) : MutableList<T> by backing
