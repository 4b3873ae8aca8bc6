/*
 * Supplies the log text shown when the cache holds no unconsumed ads.
 */
package com.braviria.internal

object NoCachedAdMessage : Function0<String> {

    override fun invoke() = "There is no unconsumed ads in the cache"
}
