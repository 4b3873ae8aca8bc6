package com.braviria.internal

/**
 * The advertising player couldn't be muted.
 *
 * @param cause The original exception which caused this error.
 *
 * @see AptException.message
 * @see AptException.cause
 */
public class MutePlayerException internal constructor(
    cause: Exception?,
) : AptError2(10014, "Couldn't mute player", cause)
