package app.imagecache

/** This hex colour string as a colour int. */
fun String.parseColor(): Int = DisplayUtils.parseColor(this)
