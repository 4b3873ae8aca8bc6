package com.draratix.android.sdk.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import app.presentation.ActivityResultTask
import app.presentation.BaseViewController
import app.presentation.SharedInstances
import kotlinx.coroutines.launch

/**
 * Shows a fullscreen ad: the presenter that the presentation controller left in
 * SharedInstances.navigationController is built for this Activity and hears its lifecycle.
 */
class DraraTixOfferViewerActivity : AppCompatActivity(), ActivityListener {
    var presenter: BaseViewController? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val factory = SharedInstances.navigationController ?: return finish()
        presenter = factory.createViewController(this, savedInstanceState, this).also { it.handleCreate() }
        // Back is the core's to answer, as on the SDK's other screens.
        onBackPressedDispatcher.addCallback(this) { presenter?.fullScreenConnector?.b() }
    }

    override fun onStop() {
        presenter?.handleStop()
        super.onStop()
    }

    override fun onDestroy() {
        presenter?.handleDestroy()
        presenter = null
        super.onDestroy()
    }

    @Deprecated("The image chooser answers through the Activity result.")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter?.let { it.launch { ActivityResultTask(it, requestCode, resultCode, data).run() } }
    }
}
