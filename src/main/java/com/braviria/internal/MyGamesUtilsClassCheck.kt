package com.braviria.internal

internal object MyGamesUtilsClassCheck : () -> Boolean {

    /**
     * True only when the class loads; any failure is reported and gives false.
     */
    override fun invoke(): Boolean = try {
        Class.forName("games.my.mrgs.internal.mygames.MyGamesUtils")
        true
    } catch (t: Throwable) {
        ErrorReporter.CORE.report(ClassNotFoundError("games.my.mrgs.internal.mygames.MyGamesUtils"))
        false
    }
}
