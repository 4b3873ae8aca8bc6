/*
 * Caches Koin's class-name lookup per KClass in a shared map; on a miss, the name is computed,
 * stored and returned.
 */
package classnames

import org.koin.mp.KoinPlatformTools
import kotlin.reflect.KClass

private val cache = KoinPlatformTools.safeHashMap<KClass<*>, String>()

fun KClass<*>.getClassName(): String = cache[this] ?: computeClassName()

fun KClass<*>.computeClassName(): String = KoinPlatformTools.getClassName(this)
        .also { cache[this] = it }
