package cylalix

import ads.util.Logger2
import android.view.View
import com.iab.omid.library.opera.Omid

/**
 * The measurement session of a native ad, whose view shows no page to run the measurement scripts
 * in: while the measurement SDK is active, each event is recorded against the ad's view, its
 * vendor key and the verification vendor.
 */
class OmAdSessionImpl(
    private val view: View,
    private val vendorKey: String?,
    private val asset: AdAsset,
) : CylaLixEventListener {
    private var active = Omid.isActive()

    init {
        send("start")
    }

    private fun send(event: String) {
        if (active) Logger2.debug("CylaLix", "$event: ${vendorKey.orEmpty()} (${asset.vendorKey}) on ${view.javaClass.simpleName}")
    }

    override fun onImpression() = send("impression")

    override fun onClick() = send("click")

    override fun finish() = send("finish")

    override fun close() {
        send("close")
        active = false
    }
}
