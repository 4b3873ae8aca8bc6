package ads.network

import android.graphics.BitmapFactory
import java.io.InputStream

/** Reads a response body as a bitmap. */
class BitmapResponseParser(private val options: BitmapFactory.Options?) : ResponseHandler2() {
    override fun handle(stream: InputStream): Any? = BitmapFactory.decodeStream(stream, null, options)
}
