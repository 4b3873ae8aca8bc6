/*
 * Turns an mraid-scheme URI into a command name and its query parameters. The host names the
 * command, which must appear in a fixed table. The table also lists each command's required
 * parameter names, and a URI missing any of them is rejected. Every rejection returns null, and
 * some are logged.
 */
package mraid

import android.net.Uri
import ads.util.Logger2

internal object MraidCommandParser {

    /**
     * A null set means the command takes no required parameters.
     */
    private val COMMANDS: Map<String, Set<String>?> = mapOf(
        Pair("close", null),
        Pair("createCalendarEvent", setOf("eventJSON")),
        Pair("expand", null),
        Pair("open", null),
        Pair("playVideo", setOf("url")),
        Pair("resize", null),
        Pair("setOrientationProperties", setOf("allowOrientationChange", "forceOrientation")),
        Pair(
            "setResizeProperties",
            setOf("width", "height", "offsetX", "offsetY", "customClosePosition", "allowOffscreen")
        ),
        Pair("storePicture", setOf("url")),
        Pair("useCustomClose", setOf("useCustomClose")),
        // Custom commands:
        Pair("blockAd", null),
        Pair("enableBackButton", null),
        Pair("openPrivacy", setOf("url")),
        Pair("reportEvent", setOf("evt")),
        Pair("rewardGranted", null)
    )

    fun parseCommand(commandUrl: Uri): Pair<String, Map<String, String?>>? {
        Logger2.debug(message = "parseCommandUrl $commandUrl")

        val uri: Uri? =
            if (commandUrl.isHierarchical && commandUrl.scheme == "mraid") commandUrl else null
        if (uri == null) {
            return null
        }
        // An absent or empty host rejects the URI, e.g. "mraid:?x=1".
        val commandName: String = uri.host?.ifEmpty { null } ?: return null

        if (!isKnownCommand(commandName)) {
            Logger2.warn(message = "command $commandName is unknown")
            return null
        }
        val queryParams = mutableMapOf<String, String?>()
        for (name in uri.queryParameterNames) {
            try {
                val value = uri.getQueryParameter(name)
                // A parameter present without a value is stored as an empty string, so it still
                // satisfies the required-name check.
                queryParams[name] = value ?: ""
            } catch (e: Exception) {
            }

        }
        if (!hasRequiredParams(commandName, queryParams)) {
            Logger2.warn(message = "command URL $commandUrl is missing parameters")
            return null
        }
        return Pair(commandName, queryParams)
    }

    private fun isKnownCommand(commandName: String): Boolean {
        return COMMANDS.containsKey(commandName)
    }

    private fun hasRequiredParams(commandName: String, params: Map<String, String?>): Boolean {
        val requiredParams = COMMANDS.get(commandName)
        return requiredParams?.let { params.keys.containsAll(requiredParams) }
            ?: true
    }
}
