// Stand-in for the Open Measurement SDK's integration partner (name and version).
package com.iab.omid.library.jungroup.adsession

class Partner(val name: String, val version: String) {
    init {
        require(name.isNotBlank()) { "Name is null or empty" }
        require(version.isNotBlank()) { "Version is null or empty" }
    }
}

typealias k_2 = Partner
