/*
 * Passes date picks on to a delegate that can be swapped, and ignores them while it is null;
 * attachToWindow adds a WindowAttachListener to the dialog's decor view and throws if the dialog
 * has no window yet.
 */
package app.presentation

import android.app.DatePickerDialog
import android.widget.DatePicker

class DateSetListenerWrapper(
    @JvmField var delegate: DatePickerDialog.OnDateSetListener?
) : DatePickerDialog.OnDateSetListener {

    fun attachToWindow(dialog: DatePickerDialog) {
        val window = dialog.getWindow()!!
        window.getDecorView().getViewTreeObserver().addOnWindowAttachListener(WindowAttachListener(this))
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        delegate?.onDateSet(view, year, month, dayOfMonth)
    }
}
