/*
 * Attaches at most one OmSessionManager contract to the presenter's ad session and creates its
 * session on the presenter's web view.
 */
package app.presentation

import com.draratix.android.sdk.utility.DraraTixLog
import measurement.OmSessionManager
import org.json.JSONException

class StartOmSessionAction(private val presenter: BaseViewController, private val sessionData: String): PresentationAction {

    override suspend operator fun invoke() {
        DraraTixLog.d("startOMSession")
        // If there is no ad session, nothing happens beyond the log line.
        presenter.adSession?.also { adSession ->
            val webView = presenter.webView.webView
            // An existing contract is kept, so invoking this again does not replace it.
            if (adSession.contract != null) {
                DraraTixLog.d("Existing Ad Session already exists.")
            } else {
                try {
                    val adContract = OmSessionManager(adSession.omPartner, sessionData)
                    // If the OmSessionManager constructor throws JSONException, contract stays
                    // null and a later invocation tries again.
                    adSession.contract = adContract
                    adContract.createSession(webView)
                } catch (e: JSONException) {
                    DraraTixLog.d(
                        "Error starting js om ad session - " + e.localizedMessage
                    )
                }
            }
        }
    }
}
