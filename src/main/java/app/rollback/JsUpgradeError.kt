package app.rollback

/**
 * Returned when no JavaScript upgrade was possible
 */

class JsUpgradeError : JsResult() {
    val error = "Error upgrading javascript with unsuccessful network response."
}
