package ads.network

import java.io.InputStream

/** Reads a response body as text. */
open class ResponseHandler2 {
    open fun handle(stream: InputStream): Any? = stream.bufferedReader().use { it.readText() }
}
