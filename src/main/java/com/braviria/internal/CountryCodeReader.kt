/*
 * Reads a country code once, at construction, by calling getCountryCode reflectively on any
 * object.
 */
package com.braviria.internal

class CountryCodeReader(obj: Any) {

    val countryCode: String = obj.javaClass.getMethod("getCountryCode")
        .invoke(obj) as String
}
