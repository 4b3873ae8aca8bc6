/*
 * Converts a Boolean to the numbers 1/0, or to 1/null.
 */
package com.solrivia.ktx

val Boolean.int get() = if (this) 1 else 0

val Boolean.oneOrNull get() = if (this) 1 else null
