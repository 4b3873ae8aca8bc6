package com.draratix.android.sdk.jsAlertDialog

/** The view of a page's JavaScript dialog (pelvetec.JsAlertDialogView). */
interface JsDialogView {
    fun setPresenter(presenter: Any)
    fun showDialog(context: androidx.appcompat.app.AppCompatActivity, title: String?, message: String?, buttonTexts: List<String>)
}
