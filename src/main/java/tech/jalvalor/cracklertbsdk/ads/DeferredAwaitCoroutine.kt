/*
 * Exposes awaiting a Deferred's value under the awaitResult name.
 */
package tech.jalvalor.cracklertbsdk.ads

import kotlinx.coroutines.Deferred

internal suspend fun <T> Deferred<T>.awaitResult(): T = await()
