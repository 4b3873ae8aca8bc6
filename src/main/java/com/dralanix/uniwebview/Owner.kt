package com.dralanix.uniwebview

import android.content.Context
import android.widget.FrameLayout

/**
 * The container of one web view, named after the engine object that owns it; events go back to
 * the engine under this name.
 */
class Owner(context: Context, val name: String) : FrameLayout(context)
