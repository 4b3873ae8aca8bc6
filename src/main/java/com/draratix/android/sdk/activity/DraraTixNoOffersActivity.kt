package com.draratix.android.sdk.activity

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.presentation.PresentationScope
import app.presentation.SetFlagCoroutine
import app.presentation.SharedInstances
import kotlinx.coroutines.launch

/**
 * Tells the user that no ad is available; closing it tells the core that the presentation was
 * dismissed.
 */
class DraraTixNoOffersActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = "No offers available" })
            addView(Button(context).apply { text = "Close"; setOnClickListener { finish() } })
        })
    }

    override fun onDestroy() {
        SharedInstances.analyticsTracker?.let {
            val presentation = PresentationScope(it.activityResultListener, it.uiComponents, it.scope)
            presentation.launch { SetFlagCoroutine(presentation, isChangingConfigurations)() }
        }
        super.onDestroy()
    }
}
