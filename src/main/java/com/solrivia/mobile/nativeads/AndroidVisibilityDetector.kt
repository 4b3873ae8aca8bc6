/*
 * Reports whether an Android view is on screen enough to count as viewed, and supplies a Builder
 * so generic native ad code can create these detectors for views.
 */
package com.solrivia.mobile.nativeads

import android.graphics.Rect
import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AndroidVisibilityDetector(container: View) : VisibilityDetector<View>(container) {

  override suspend fun isVisible(): Boolean {
    // View geometry is read on the main thread, which Android requires for view access.
    return withContext(Dispatchers.Main) {
      val view = viewReference.get()
      if (view == null || view.visibility != View.VISIBLE || view.parent == null) {
        return@withContext false
      }

      val visibleRect = Rect()
      // getGlobalVisibleRect returns false when no part of the view is on screen.
      if (!view.getGlobalVisibleRect(visibleRect)) {
        return@withContext false
      }

      val visibleArea = visibleRect.height() * visibleRect.width()
      val actualArea = view.height * view.width

      // Visible when at least half of the view's area is on screen
      actualArea > 0 && (visibleArea * 100 >= actualArea * MIN_PERCENTAGE_VIEWED)
    }
  }

  class Builder : VisibilityDetector.Builder<View>() {
    override fun build(container: View): AndroidVisibilityDetector {
      return AndroidVisibilityDetector(container)
    }
  }
}
