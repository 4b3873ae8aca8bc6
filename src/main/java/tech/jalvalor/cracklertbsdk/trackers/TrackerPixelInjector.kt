/*
 * Injects trackers into a WebView page by running one JavaScript snippet per URL, each appending
 * an element to the document body. The outer map key selects the event type, the inner key picks
 * the image or script template, and each escaped URL replaces the _tracker_ placeholder.
 */
package tech.jalvalor.cracklertbsdk.trackers

import android.webkit.WebView

internal object TrackerPixelInjector{

    fun injectTrackers(webView: WebView, type: Int, map: Map<Int, Map<Int, List<String>>>) {
        // An event type with no registered trackers injects nothing.
        val trackersForType = map[type] ?: return
        // Only keys 1 and 2 have templates; the image is 1x1 and hidden, while the script loads
        // and runs.
        val trackerTypeMap = mapOf(
                1 to // Image
                "\n" +
                "                var img = document.createElement('img');\n" +
                "                img.src = \"_tracker_\";\n" +
                "                img.width = 1;\n" +
                "                img.height = 1;\n" +
                "                img.style.display = \"none\";\n" +
                "                document.body.appendChild(img);\n" +
                "            ",
                2 to // Script
                "\n" +
                "                var script = document.createElement('script');\n" +
                "                script.src = \"_tracker_\";\n" +
                "                script.type = \"text/javascript\";\n" +
                "                document.body.appendChild(script);\n" +
                "            ",

                )

        trackersForType.forEach { (trackerType, urlList) ->
            urlList.forEach { url ->
                // Escape the URL so it stays inside the JavaScript string literal
                val safeUrl = url
                        .replace("\\", "\\\\")
                        .replace("\"", "\\\"")
                        .replace("\n", "\\n")
                        .replace("\r", "\\r")
                // An unknown tracker kind skips only this URL, because return@forEach leaves just
                // the inner lambda.
                val trackerJS = (trackerTypeMap[trackerType] ?: return@forEach).replace(
                        "_tracker_",
                        safeUrl
                )
                // trimIndent drops the template's blank first and last lines and its shared
                // indentation; no result callback is used.
                webView.evaluateJavascript(trackerJS.trimIndent(), null)
            }
        }
    }
}
