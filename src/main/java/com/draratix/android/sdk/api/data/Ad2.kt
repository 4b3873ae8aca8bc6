package com.draratix.android.sdk.api.data

/** The ad handed to the navigation controller: the same role as a_2. */
typealias Ad2 = a_2
