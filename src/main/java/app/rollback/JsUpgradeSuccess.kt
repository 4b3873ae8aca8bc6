package app.rollback

/**
 * Result of fetching upgrade core.js
 */
class JsUpgradeSuccess(val newCoreJS: String) : JsResult()
