/*
 * Opens the no-offers activity in a new task after storing an analytics tracker, built from this
 * controller and the encoded placement, in SharedInstances.
 */
package app.presentation2

import android.content.Intent
import app.calendar.StringEncoder
import app.presentation.SharedInstances
import com.draratix.android.sdk.activity.DraraTixNoOffersActivity

internal suspend fun DefaultPresentationController.launchNoOffers(placement: String) {
    val noOffersActivity = Intent(context, DraraTixNoOffersActivity::class.java)
        .apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK }

    // Stored before startActivity, so the tracker is already set when the activity is launched.
    SharedInstances.analyticsTracker = applicationModule.create(
        this,
        StringEncoder.encode(placement)
    )

    context.startActivity(noOffersActivity)
}
