package com.dralanix.uniwebview

/**
 * The plug-in's settings, passed along by the string helpers (KeyUtils, StringUtils); they read
 * nothing from it.
 */
class UniWebViewSettings
