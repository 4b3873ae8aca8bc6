/*
 * Shared storage for log holders: a keyed cache and the current BidParams, both emptied by clear.
 */
package com.solrivia.mobile.logservice.baseLogHolder

import com.solrivia.bidservice.AdFormat
import com.solrivia.bidservice.BidParams

abstract class BaseLogHolderImpl : BaseLogHolder {

    protected val cache: MutableMap<String, Any?> = mutableMapOf()
    protected var _bidParams: BidParams? = null

    override fun clear() {
        cache.clear()
        _bidParams = null
    }

    /**
     * For example, tag "t1" with NATIVE gives the key "t1_NATIVE".
     */
    protected fun createKey(tagId: String, format: AdFormat): String {
        return "${tagId}_${format.name}"
    }
}
