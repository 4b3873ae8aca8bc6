package app.imagecache

/** Whether one requested permission was granted. */
data class PermissionResult(val permission: String, val granted: Boolean)
