package support

import com.applovin.mediation.adapter.MaxAdapterError
import com.braviria.ads.AptError

/** The Braviria adapter's errors as the mediation SDK takes them: unspecified, with the SDK's own code and message. */
object AptErrorMapper {
    @JvmStatic
    fun toMaxError(error: AptError): MaxAdapterError = MaxAdapterError(MaxAdapterError.UNSPECIFIED, error.code, error.message)
}
