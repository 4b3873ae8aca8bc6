/*
 * Contract for log holders that can discard all the state they hold.
 */
package com.solrivia.mobile.logservice.baseLogHolder

interface BaseLogHolder {
    fun clear()
}
