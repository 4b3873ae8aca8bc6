package com.braviria.internal

import com.braviria.internal.logger.Logger

import com.braviria.BraviriaParams

/**
 * Resolves user identifiers for different platforms.
 * Handles MRGS and MyGames user IDs based on the provided parameters.
 *
 * @param params Initialization parameters used to determine priority of user IDs.
 */
internal class UserIdResolver(
    private val params: BraviriaParams
) {
    val userEmail: String? = params.userEmail
    val userGender: BraviriaParams.Gender? = params.userGender
    val userAge: Int = params.userAge
    /**
     * The class checks run lazily and at most once per instance.
     */
    private val mrgsAvailable: Boolean by lazy(MrgsUsersClassCheck)
    private val myGamesAvailable: Boolean by lazy(MyGamesUtilsClassCheck)

    /**
     * Resolves the MyGames ID from the parameters or falls back to the MyGames utility.
     *
     * @return MyGames ID as a String, or null if not available.
     */
    fun resolveMyGamesId(): String? {
        // An ID given explicitly in params always takes priority over reflective lookup.
        val foundId = params.userMyGamesId
        if (foundId != null) {
            return foundId
        }
        if (myGamesAvailable) {
            try {
                val clazz = Class.forName("games.my.mrgs.internal.mygames.MyGamesUtils")
                // The static method is invoked reflectively. A non-String result or any failure
                // lands in the catch block.
                return clazz.getMethod("retrieveUserId").invoke(clazz) as String?
            } catch (t: Throwable) {
                Logger.Tag.CORE.report(t, MyGamesIdErrorMessage)
            }
        }
        // foundId is null here, so failure or absence of the library yields null.
        return foundId
    }

    /**
     * Resolves the MRGS user ID from the parameters or falls back to the MRGSUsers singleton.
     *
     * @return MRGS user ID as a String, or null if not available.
     */
    fun resolveUserId(): String? {
        val foundId = params.userId
        if (foundId != null) {
            return foundId
        }
        if (mrgsAvailable) {
            try {
                val clazz = Class.forName("games.my.mrgs.MRGSUsers")
                // The user ID is read from the singleton instance, not statically.
                val instance = clazz.getMethod("getInstance").invoke(clazz)
                return clazz.getMethod("getCurrentUserId").invoke(instance) as String?
            } catch (t: Throwable) {
                Logger.Tag.CORE.report(t, MrgsUserIdErrorMessage)
            }
        }
        return foundId
    }
}
