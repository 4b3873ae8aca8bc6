package com.solrivia.credentials

private val NETWORK_SOLRIVIA = "Solrivia"

/**
 * Throws NoSuchElementException when no entry's name equals "Solrivia" exactly, case included.
 */
val List<AdNetworkConfig>.solrivia
    get() = first { it.name == NETWORK_SOLRIVIA }
