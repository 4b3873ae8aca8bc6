package app.calendar

import org.json.JSONObject

/** Reads the UI components string the core sends; an empty or missing string gives none. */
object StringEncoder {
    fun encode(uiComponentsString: String?): UiComponents =
        UiComponents(if (uiComponentsString.isNullOrEmpty()) JSONObject() else JSONObject(uiComponentsString))
}
