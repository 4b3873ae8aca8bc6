package com.braviria.ads

/**
 * The open subclass of the sealed AptError that the SDK's own errors (AptError2) extend.
 */
abstract class AptErrorInternal(code: Int) : AptError(code)
