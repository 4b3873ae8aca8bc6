package com.braviria.internal

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import koinandroid.getKoinScope
import koinparameter.KoinParameters
import koinviewmodel.resolveViewModel

internal class FragmentViewModelProvider(
    private val fragment: Fragment,
    private val storeOwnerProvider: () -> ViewModelStoreOwner,
    private val extrasProvider: () -> KoinParameters
) : () -> VideoViewModel {
    /**
     * Resolves VideoViewModel through Koin, using the store owner and parameters supplied on each
     * call, plus the fragment's default creation extras and scope.
     */
    override fun invoke(): VideoViewModel {
        val viewModelStore2 = storeOwnerProvider().viewModelStore
        val defaultViewModelCreationExtras = fragment.defaultViewModelCreationExtras
        val koinScope = getKoinScope(fragment)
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
