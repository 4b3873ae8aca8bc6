/*
 * Resolves the VideoViewModel through Koin for a fragment. The view model store comes from the
 * supplied owner rather than from the fragment. The creation extras and the Koin scope come from
 * the fragment itself. Both providers are called on every invoke, and the parameters lambda is
 * passed to Koin unevaluated.
 */
package com.braviria.internal

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder

@OptIn(KoinInternalApi::class)
internal class FragmentViewModelProvider(
    private val fragment: Fragment,
    private val storeOwnerProvider: () -> ViewModelStoreOwner,
    private val extrasProvider: () -> ParametersHolder
) : () -> VideoViewModel {
    override fun invoke(): VideoViewModel {
        // If this store already holds a VideoViewModel, that instance is returned, so the store
        // owner decides how long the view model lives.
        val viewModelStore2 = storeOwnerProvider().viewModelStore
        val defaultViewModelCreationExtras = fragment.defaultViewModelCreationExtras
        val koinScope = fragment.getKoinScope()
        val videoViewModel = resolveViewModel(
            VideoViewModel::class,
            viewModelStore2,
            extras = defaultViewModelCreationExtras,
            qualifier = null,
            scope = koinScope,
            parameters = extrasProvider
        )
        return videoViewModel
    }
}
