package com.draratix.android.sdk.activity

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import app.presentation.NoOffersBackPressCallback
import app.presentation.PresentationScope
import app.presentation.SetFlagCoroutine
import app.presentation.SharedInstances
import kotlinx.coroutines.launch

/**
 * Tells the user that no ad is available; closing it tells the core that the presentation was
 * dismissed.
 */
class DraraTixNoOffersActivity : AppCompatActivity() {
    /** Set when the back press has already told the core; the destroy then tells it nothing more. */
    var isClosing = false
    var presentationScope: PresentationScope? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presentationScope = SharedInstances.analyticsTracker?.let { PresentationScope(it.activityResultListener, it.uiComponents, it.scope) }
        onBackPressedDispatcher.addCallback(this, onBackPressed = NoOffersBackPressCallback(this))
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = "No offers available" })
            addView(Button(context).apply { text = "Close"; setOnClickListener { finish() } })
        })
    }

    override fun onDestroy() {
        presentationScope?.takeIf { !isClosing }?.let { it.launch { SetFlagCoroutine(it, isChangingConfigurations)() } }
        super.onDestroy()
    }
}
