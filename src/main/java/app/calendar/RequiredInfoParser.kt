/*
 * Turns one JSON entry into a result: success with the typed entry, or a failure whose code tells
 * the kind of problem.
 */
package app.calendar

import app.imagecache.ImageFailure
import app.imagecache.ImageSuccess
import app.imagecache.ParseResult
import com.draratix.android.sdk.api.data.RequiredInformation
import org.json.JSONException
import org.json.JSONObject

/** Reads one required-information entry the core sends; an unknown or missing type fails. */
object RequiredInfoParser {
    fun parse(json: String): ParseResult = try {
        val entry = JSONObject(json)
        // getString throws JSONException when "type" is missing, which gives code 1; an
        // IllegalArgumentException, such as one for an unknown type, gives code 2.
        ImageSuccess(RequiredInformation(RequiredInfoType.parseType(entry.getString("type")), entry))
    } catch (e: JSONException) {
        ImageFailure("Exception parsing required information entry.", 1, e)
    } catch (e: IllegalArgumentException) {
        ImageFailure("Unknown required information type.", 2, e)
    }
}
