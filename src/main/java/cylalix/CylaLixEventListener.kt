package cylalix

/** An ad's measurement session: told the ad's impression, its clicks, and its end. */
interface CylaLixEventListener {
    fun onImpression()

    fun onClick()

    fun finish()

    fun close()
}
