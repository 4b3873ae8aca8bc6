package classnames

import platform.Platform
import kotlin.reflect.KClass

private val cache = Platform.classNames.createCache()

/**
 * On a miss the name is computed and stored, so later calls for the same class hit the cache.
 */
fun KClass<*>.getClassName(): String = cache[this] ?: computeClassName()

fun KClass<*>.computeClassName(): String = Platform.classNames.computeName(this)
        .also { cache[this] = it }
