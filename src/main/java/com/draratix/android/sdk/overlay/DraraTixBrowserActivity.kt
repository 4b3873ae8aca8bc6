/*
 * Hosts the in-app browser. onCreate finds the presenter by the "baseAdId" intent extra, builds
 * the header, the web view container and the footer in code, and routes the buttons' taps to the
 * presenter. If the extra, the registry or the registry entry is missing, the Activity finishes at
 * once and builds nothing else. The presenter receives this Activity before any view exists, and
 * resetToolbar runs only after the content view is set. Image chooser results come back through
 * onActivityResult and are handled in a coroutine launched on the presenter.
 */
package com.draratix.android.sdk.overlay

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import app.init.SdkConstants
import app.overlay.ActivityResultAction
import app.overlay.BackPressCallback
import app.overlay.ImageChooserHandler
import app.overlay.OverlayActionHandler
import app.overlay.OverlayPresenter
import app.overlay.getPresentationRegistry
import app.presentation2.ViewModelRegistry
import kotlinx.coroutines.launch

/**
 * The in-app browser: a header with back and forward, the view model's web view, and a footer with
 * the page title and close. Its presenter is the OverlayPresenter that OverlayActionHandler left in
 * the registry under the "baseAdId" extra.
 */
class DraraTixBrowserActivity : AppCompatActivity(), BrowserActivityView {
    /** The browser's views the presenter updates. */
    class HeaderBinding(val backButton: Button, val forwardButton: Button)
    /**
     * Holds the footer's title text and close button together.
     */
    class FooterBinding(val titleView: TextView, val closeButton: Button)
    class Binding(val headerBinding: HeaderBinding, val footerBinding: FooterBinding)

    /**
     * Set first in onCreate, because createCalendarEvent and openShareSheet depend on it.
     */
    lateinit var actionHandler: OverlayActions
    val imageChooser: ImageChooser = ImageChooserHandler()
    /**
     * Stays null when onCreate finishes early; otherwise it holds both bindings once the buttons
     * exist.
     */
    var c: Binding? = null
    /**
     * Kept for onActivityResult; when onCreate finishes early it stays null and results are
     * ignored.
     */
    internal var overlayPresenter: OverlayPresenter? = null
    var f: Any? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        actionHandler = OverlayActionHandler(this)
        val identifier = intent.getStringExtra("baseAdId")
        val module = SdkConstants.instance.controller?.applicationModule
        val registry = module.getPresentationRegistry() as ViewModelRegistry?
        val presenter = identifier?.let { registry?.viewModels?.get(it) } as OverlayPresenter? ?: return finish()
        // Set before any button exists, so the presenter can reach this Activity from the first
        // tap onward.
        presenter.activity = this
        overlayPresenter = presenter

        val header = HeaderBinding(
            Button(this).apply { text = "<"; setOnClickListener { presenter.s() } },
            Button(this).apply { text = ">"; setOnClickListener { presenter.A() } }
        )
        val footer = FooterBinding(
            TextView(this),
            Button(this).apply { text = "Close"; setOnClickListener { presenter.c() } }
        )
        c = Binding(header, footer)
        val page = FrameLayout(this)
        // Looks up the preloaded web view by the same identifier and binds it to this Activity
        // before adding it; if there is none, the page area stays empty.
        module?.webViewFactory?.getPreloadedWebView(identifier, null)?.let {
            it.setContainingActivity(this)
            it.a(identifier, null)
            page.addView(it, MATCH_PARENT, MATCH_PARENT)
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(LinearLayout(context).apply {
                addView(header.backButton)
                addView(header.forwardButton)
            }, MATCH_PARENT, WRAP_CONTENT)
            // Height 0 with weight 1 gives the page all the height left between the header and the
            // footer.
            addView(page, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))
            addView(LinearLayout(context).apply {
                addView(footer.titleView, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
                addView(footer.closeButton)
            }, MATCH_PARENT, WRAP_CONTENT)
        })
        // Called only after the content view is set and c holds the bindings.
        presenter.resetToolbar()
        // Each back press builds a new BackPressCallback from this Activity and runs it with the
        // dispatcher's callback.
        onBackPressedDispatcher.addCallback(this) { BackPressCallback(this@DraraTixBrowserActivity)(this) }
    }

    override fun createCalendarEvent(data: String) = actionHandler.createCalendarEvent(data)

    override fun openShareSheet(data: String) = actionHandler.openShareSheet(data)

    @Deprecated("The image chooser answers through the Activity result.")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Does nothing when onCreate finished early; otherwise the result is handled in a
        // coroutine on the presenter, so this call returns at once.
        overlayPresenter?.let { it.launch { ActivityResultAction(this@DraraTixBrowserActivity, requestCode, resultCode, data)(this) } }
    }
}
