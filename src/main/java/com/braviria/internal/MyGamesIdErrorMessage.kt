package com.braviria.internal

/** Log text when reading the MyGames user id fails. */
internal object MyGamesIdErrorMessage : () -> String {
    override fun invoke(): String = "Couldn't get MyGames user id"
}
