/*
 * Adds a suspending await wrapper to Deferred that returns the awaited value.
 */
package tech.jalvalor.cracklertbsdk.ads

import kotlinx.coroutines.Deferred

internal suspend fun <T> Deferred<T>.awaitValue(): T = await()
