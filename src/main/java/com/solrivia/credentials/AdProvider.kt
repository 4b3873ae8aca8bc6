/*
 * Defines SOLRIVIA_ID, a fixed provider id constant equal to 50.
 */
package com.solrivia.credentials

object AdProvider {
    const val SOLRIVIA_ID = 50
}
