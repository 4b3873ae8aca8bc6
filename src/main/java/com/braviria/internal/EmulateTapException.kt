package com.braviria.internal

/** Error 10020 (the free code between 10019 and 10021), wrapping a failed emulated tap. */
internal class EmulateTapException(e: Exception) : AptError2(10020, "Couldn't emulate tap", e)
