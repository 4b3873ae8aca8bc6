package pridera

import iocore.MemoryBuffer

fun MemoryBuffer.isNotExhausted(): Boolean = !F()
