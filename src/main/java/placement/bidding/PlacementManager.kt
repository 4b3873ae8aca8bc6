/*
 * Keeps the set of known placements, keyed by name, and receives placement events from the JS
 * engine. Construction registers this object as a JavaScript interface, so the engine must be a
 * JavascriptBridge or the cast throws. loadPlacements parses a JSON array and merges it into the
 * set. Listener callbacks launch on a main-thread scope, find or create the named placement, and
 * notify its listeners.
 */
package placement.bidding

import com.draratix.android.sdk.annotation.RetainMethodSignature
import com.draratix.android.sdk.core.js.JsEngine
import com.draratix.android.sdk.placement.PlacementType
import com.draratix.android.sdk.placement.PlacementListener
import com.draratix.android.sdk.placement.PlacementDelegate
import com.draratix.android.sdk.utility.DraraTixLog
import jsbridge.JavascriptBridge
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

internal class PlacementManager(val jsEngine: JsEngine) : PlacementListener, CoroutineScope {

    private val job = MainScope()
    override val coroutineContext: CoroutineContext
        get() = job.coroutineContext

    /**
     * findOrCreatePlacement adds to this set on a miss, so unknown names from JS callbacks also
     * end up here.
     */
    val placements = mutableSetOf<PlacementImpl>()

    init {
        (jsEngine as JavascriptBridge).addJavascriptInterface("HYPRPlacementListener", this)
    }

    /** Returns the placement with this name, registering an invalid one if none is known. */
    fun findOrCreatePlacement(name: String): PlacementImpl =
        placements.find { it.name == name }
            ?: PlacementImpl(NoOpPlacementDelegate(), PlacementType.INVALID, name, MainScope()).also { placements.add(it) }

    /** Asks the JS placement controller to load an ad; true only if it answers true. */
    suspend fun loadAd(name: String): Boolean =
        (jsEngine as JavascriptBridge).executor.callSuspending("loadAd", "HYPRPlacementController", "['$name']") as? Boolean == true

    fun loadPlacements(
        placementsJsonString: String,
        placementDelegator: PlacementDelegate
    ) {
        // Malformed JSON makes JSONArray throw here, before the set is touched.
        val placementsAsJsonArray = JSONArray(placementsJsonString)
        val newPlacements = mutableSetOf<PlacementImpl>()
        for (i in 0 until placementsAsJsonArray.length()) {
            val placementJsonObject = JSONObject(placementsAsJsonArray.get(i).toString())
            placementJsonObject.optLong("id")
            val type = placementJsonObject.optString("type")
            val placementName = placementJsonObject.optString("name")
            // Matching ignores case, so a type string that differs from an enum name only in
            // letter case still matches. An unknown type throws and aborts the whole load.
            val placementType = PlacementType.values().find { it.name.equals(type, true) }
                ?: throw IllegalArgumentException("Invalid PlacementImpl Type.")

            newPlacements.add(PlacementImpl(placementDelegator, placementType, placementName, MainScope()))
        }
        // The merge starts only after every entry has parsed, so one bad entry leaves placements
        // unchanged. An existing placement keeps its identity and only takes the new type and
        // delegate, and the freshly built object is dropped.
        newPlacements.forEach { placement ->
            placements.find { it.name == placement.name }?.apply {
                type = placement.type
                delegate = placementDelegator
            } ?: run {
                placements.add(placement)
            }
        }
    }

    @RetainMethodSignature
    override fun onAdExpired(placementName: String) {
        // The lookup runs on the main scope after this bridge call returns. If the name is
        // unknown, an invalid placement is registered, which has no expiry listener.
        launch {
            DraraTixLog.d("onAdExpired - $placementName")
            val placement = findOrCreatePlacement(placementName)
            placement.placementExpiryListener?.onAdExpired(placement)
        }
    }

    @RetainMethodSignature
    override fun onAdCleared(placementName: String) {
        launch {
            DraraTixLog.d("onAdCleared - $placementName")
            // Only ensures the placement exists; no listener is notified for a cleared ad.
            findOrCreatePlacement(placementName)
        }
    }

    @RetainMethodSignature
    override fun adImpression(placementName: String) {
        launch {
            DraraTixLog.d("onAdImpression - $placementName")
            // The impression is reported only if a showListener is set on the placement.
            val placement = findOrCreatePlacement(placementName)
            placement.showListener?.onAdImpression(placement)
        }
    }
}
