/*
 * Holds the host app's name, version and package bundle, each optional.
 */
package com.solrivia.bidservice

data class AppData (
    val name: String? = null,
    val version: String? = null,
    val bundle: String? = null
)
