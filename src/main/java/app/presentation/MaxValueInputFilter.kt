/*
 * Blocks an input edit when the field's full resulting text would not parse as an Int or would be
 * greater than maxValue.
 */
package app.presentation

import android.text.InputFilter
import android.text.Spanned
import com.draratix.android.sdk.utility.DraraTixLog

class MaxValueInputFilter(
    val maxValue: Int
) : InputFilter {

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        try {
            val newVal = source.subSequence(start, end).toString()
            val prefixWithInput = StringBuilder()
            prefixWithInput.append(dest.toString().substring(0, dstart))
            prefixWithInput.append(newVal)
            val resultText = StringBuilder()
            resultText.append(prefixWithInput)
            resultText.append(dest.toString().substring(dend, dest.toString().length))
            // The candidate text is dest with the range from dstart to dend replaced by the new
            // input. For example, dest "12" with the cursor at 2 and input "5" gives "125"; with
            // maxValue 100 the filter returns "", so the input is dropped, while null keeps it.
            val input = Integer.parseInt(resultText.toString())
            return if (input <= this.maxValue) null else ""
        } catch (e: NumberFormatException) {
            val stringBuilder = StringBuilder()
            stringBuilder.append("NumberFormatException for EditText field input: ")
            stringBuilder.append(e.getLocalizedMessage())
            DraraTixLog.d(stringBuilder.toString())
            return ""
        }
    }
}
