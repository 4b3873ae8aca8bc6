package com.braviria.internal

import android.webkit.WebView
import com.braviria.R

internal class WebViewLookup(
  private val fragment: AdWebFragment,
) : Function0<WebView> {
    
    override fun invoke(): WebView {
        // requireView throws when the fragment has no view, and so does a missing id.
        return fragment.requireView().findViewById<WebView>(R.id.web_view)!!
    }
}
