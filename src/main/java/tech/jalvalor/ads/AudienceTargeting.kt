package tech.jalvalor.ads

/** The visitor targeting an ad tag's script carries: gender, age and any other keys. */
data class AudienceTargeting(val gender: String?, val age: String?, val customParams: Map<String, String>)
