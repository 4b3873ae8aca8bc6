/*
 * Immutable integer rectangle with value equality over all four edges, convertible to and from an
 * Android Rect; height and width are computed from the edges on each read.
 */
package window.core

import android.graphics.Rect

class Bounds(val left: Int, val top: Int, private val right: Int, private val bottom: Int) {
    constructor(rect: Rect) : this(rect.left, rect.top, rect.right, rect.bottom)

    /**
     * Bounds(2, 3, 12, 8) gives height 5 and width 10.
     */
    val height: Int get() = bottom - top
    val width: Int get() = right - left

    /**
     * True when height or width is zero, so a zero-width strip with nonzero height is empty.
     */
    fun isEmpty() = height == 0 || width == 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (this.javaClass != other?.javaClass) return false
        other as Bounds
        if (left != other.left) return false
        if (top != other.top) return false
        if (right != other.right) return false
        if (bottom != other.bottom) return false
        return true
    }

    fun toRect() = Rect(left, top, right, bottom)

    /**
     * Combines the same four edges as equals, so equal bounds hash alike.
     */
    override fun hashCode(): Int {
        var result = left
        result = 31 * result + top
        result = 31 * result + right
        result = 31 * result + bottom
        return result
    }

    override fun toString(): String {
        // Prints as Bounds { [2,3,12,8] } for that example.
        return Bounds::class.java.simpleName + " { [" + left + "," + top + "," + right + "," + bottom + "] }"
    }
}
