package cylalix

/** The measurement session of an HTML ad, ended with destroy. */
interface CylaLixHtmlAd : CylaLixEventListener {
    fun destroy()
}
