/*
 * Immutable value holding a view's new and previous bounds, with equality, hashing and text formed
 * from all eight coordinates.
 */
package com.braviria.internal;

public final class ViewSizeChanges {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;
    public final int oldLeft;
    public final int oldTop;
    public final int oldRight;
    public final int oldBottom;

    /**
     * Arguments come new edges first, then old edges, each group in left, top, right, bottom
     * order; swapping the groups yields a different value.
     */
    public ViewSizeChanges(int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.oldLeft = oldLeft;
        this.oldTop = oldTop;
        this.oldRight = oldRight;
        this.oldBottom = oldBottom;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ViewSizeChanges)) {
            return false;
        }
        ViewSizeChanges viewSizeChanges = (ViewSizeChanges) obj;
        // Two instances are equal only when all eight fields match.
        return this.left == viewSizeChanges.left && this.top == viewSizeChanges.top && this.right == viewSizeChanges.right && this.bottom == viewSizeChanges.bottom && this.oldLeft == viewSizeChanges.oldLeft && this.oldTop == viewSizeChanges.oldTop && this.oldRight == viewSizeChanges.oldRight && this.oldBottom == viewSizeChanges.oldBottom;
    }

    @Override
    public int hashCode() {
        // Each step adds a field and multiplies by 31, with int overflow simply wrapping; with
        // only oldRight = 1 the hash is 31, with only oldBottom = 5 it is 5.
        int result = Integer.hashCode(this.left) * 31;
        result = (Integer.hashCode(this.top) + result) * 31;
        result = (Integer.hashCode(this.right) + result) * 31;
        result = (Integer.hashCode(this.bottom) + result) * 31;
        result = (Integer.hashCode(this.oldLeft) + result) * 31;
        result = (Integer.hashCode(this.oldTop) + result) * 31;
        result = (Integer.hashCode(this.oldRight) + result) * 31;
        return Integer.hashCode(this.oldBottom) + result;
    }

    @Override
    public String toString() {
        // The text lists the fields in declaration order, as in ViewSizeChanges(left=0, top=0,
        // ...).
        return "ViewSizeChanges(left=" + this.left + ", top=" + this.top + ", right=" + this.right + ", bottom=" + this.bottom + ", oldLeft=" + this.oldLeft + ", oldTop=" + this.oldTop + ", oldRight=" + this.oldRight + ", oldBottom=" + this.oldBottom + ')';
    }
}
