/*
 * Parses the JSON array into strings and requests them as permissions for the presenter's activity
 * under requestCode; malformed JSON throws JSONException.
 */
package app.presentation

import androidx.core.app.ActivityCompat
import org.json.JSONArray

class RequestPermissionsTask(
    private val requestCode: Int,
    private val presenter: BaseViewController,
    private val urlsJson: String
) {
    fun run() {
        val jsonArray = JSONArray(this.urlsJson)
        val urls = ArrayList<String>()
        val count = jsonArray.length()
        for (i in 0 until count) {
            urls.add(jsonArray.getString(i))
        }
        ActivityCompat.requestPermissions(this.presenter.activity, urls.toTypedArray(), this.requestCode)
    }
}
