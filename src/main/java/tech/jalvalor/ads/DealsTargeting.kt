package tech.jalvalor.ads

/** The inventory targeting an ad tag's script carries (AdScriptParser reads it into AdConfig). */
data class DealsTargeting(val deals: String?, val category: String?, val pos: String?)
