/*
 * Gives Buffer an isNotExhausted check, the negation of exhausted().
 */
package pridera

import kotlinx.io.Buffer

fun Buffer.isNotExhausted(): Boolean = !exhausted()
