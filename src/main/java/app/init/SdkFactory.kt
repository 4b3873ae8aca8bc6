package app.init

/** Handed to DraraTixImpl when it is created; the tree calls no member of it. */
class SdkFactory
