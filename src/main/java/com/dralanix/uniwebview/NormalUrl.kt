/*
 * A component holding one URL string, with value equality: two NormalUrl objects are equal and
 * hash alike exactly when their url strings are equal, so they behave as keys in sets and maps.
 */
package com.dralanix.uniwebview

class NormalUrl(val url: String) : UniWebViewComponent() {
    override fun toString(): String {
        return "Normal(url=$url)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NormalUrl) return false

        if (url != other.url) return false

        return true
    }

    override fun hashCode(): Int {
        return url.hashCode()
    }


}
