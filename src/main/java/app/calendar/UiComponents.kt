package app.calendar

import org.json.JSONObject

/** The UI components the core sends with a no-ad or required-information presentation. */
class UiComponents(val json: JSONObject)
