/*
 * Hands a saved activity result, with the application context and the presenter itself, to the
 * presenter's activityResultListener through its a() method.
 */
package app.presentation

import android.content.Intent

class ActivityResultTask (
    private val presenter: BaseViewController,
    private val requestCode: Int,
    private val resultCode: Int,
    private val data: Intent?
) {
    suspend fun run() {
        val applicationContext = this.presenter.activity.applicationContext
        this.presenter.activityResultListener.a(applicationContext, this.requestCode, this.resultCode, this.data, this.presenter)
    }
}
