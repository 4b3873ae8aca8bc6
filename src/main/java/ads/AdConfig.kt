package ads

/** A full-screen ad's display settings from its caller; this SDK version passes none. */
class AdConfig
