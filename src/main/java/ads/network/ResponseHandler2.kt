package ads.network

import java.io.InputStream

/** Reads a response body as text. */
class ResponseHandler2 {
    fun handle(stream: InputStream): Any? = stream.bufferedReader().use { it.readText() }
}
