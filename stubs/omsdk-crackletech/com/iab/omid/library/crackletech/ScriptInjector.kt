// Stand-in for the Open Measurement SDK's ScriptInjector under com.iab.omid.library.crackletech,
// which no registry serves: it puts a script at the top of an HTML page.
package com.iab.omid.library.crackletech

object ScriptInjector {
    /** The page with the script inlined right after its <head> (or <html>) tag, or before it all. */
    @JvmStatic
    fun injectScriptContentIntoHtml(scriptContent: String, html: String): String {
        val tag = "<script type=\"text/javascript\">$scriptContent</script>"
        for (open in listOf("<head", "<html")) {
            val start = html.indexOf(open, ignoreCase = true)
            if (start >= 0) {
                val end = html.indexOf('>', start)
                if (end >= 0) return html.substring(0, end + 1) + tag + html.substring(end + 1)
            }
        }
        return tag + html
    }
}
