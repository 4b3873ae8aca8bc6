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
 * Lists the information the core asks for before it shows an ad; closing it tells the core that
 * the presentation was dismissed.
 */
class DraraTixRequiredInformationActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = SharedInstances.themeSettings ?: return finish()
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            config.requiredInformation.forEach { info ->
                addView(TextView(context).apply { text = info.json.optString("title", info.json.optString("name")) })
            }
            addView(Button(context).apply { text = "Close"; setOnClickListener { finish() } })
        })
    }

    override fun onDestroy() {
        SharedInstances.themeSettings?.let {
            val presentation = PresentationScope(it.activityResultListener, it.uiComponents, it.scope)
            presentation.launch { SetFlagCoroutine(presentation, isChangingConfigurations)() }
        }
        super.onDestroy()
    }
}
