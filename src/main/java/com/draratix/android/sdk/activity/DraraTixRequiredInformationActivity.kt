package com.draratix.android.sdk.activity

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import app.presentation.BackPressCallback
import app.presentation.PresentationScope
import app.presentation.SetFlagCoroutine
import app.presentation.SharedInstances
import kotlinx.coroutines.launch

/**
 * Lists the information the core asks for before it shows an ad; closing it tells the core that
 * the presentation was dismissed.
 */
class DraraTixRequiredInformationActivity : AppCompatActivity() {
    /** Set when the back press has cancelled the presentation; the destroy then tells the core nothing more. */
    var isClosing = false
    lateinit var requiredInfoController: PresentationScope

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = SharedInstances.themeSettings ?: return finish()
        requiredInfoController = PresentationScope(config.activityResultListener, config.uiComponents, config.scope)
        onBackPressedDispatcher.addCallback(this, onBackPressed = BackPressCallback(this))
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            config.requiredInformation.forEach { info ->
                addView(TextView(context).apply { text = info.json.optString("title", info.json.optString("name")) })
            }
            addView(Button(context).apply { text = "Close"; setOnClickListener { finish() } })
        })
    }

    override fun onDestroy() {
        if (!isClosing && ::requiredInfoController.isInitialized) {
            requiredInfoController.launch { SetFlagCoroutine(requiredInfoController, isChangingConfigurations)() }
        }
        super.onDestroy()
    }
}
