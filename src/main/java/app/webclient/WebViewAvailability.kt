package app.webclient

/** Handed to DraraTixImpl when it is created (its web view check is inline there); the tree calls no member of it. */
class WebViewAvailability
