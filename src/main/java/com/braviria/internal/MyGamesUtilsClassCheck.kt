package com.braviria.internal

import com.braviria.internal.logger.Logger

/**
 * Tells whether Class.forName can load the named class. On any Throwable it reports a
 * ClassNotFoundError under CORE and returns false.
 */
internal object MyGamesUtilsClassCheck : () -> Boolean {

    override fun invoke(): Boolean = try {
        Class.forName("games.my.mrgs.internal.mygames.MyGamesUtils")
        true
    } catch (t: Throwable) {
        Logger.Tag.CORE.report(ClassNotFoundError("games.my.mrgs.internal.mygames.MyGamesUtils"))
        false
    }
}
