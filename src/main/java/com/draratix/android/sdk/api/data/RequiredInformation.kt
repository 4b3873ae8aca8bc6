package com.draratix.android.sdk.api.data

import org.json.JSONObject

/**
 * One piece of information the user must give before an ad is shown: its type (see
 * app.calendar.RequiredInfoType: 1 Date, 2 SingleSelectSet, 3 NaturalNumber) and its description.
 */
class RequiredInformation(val type: Int, val json: JSONObject)
