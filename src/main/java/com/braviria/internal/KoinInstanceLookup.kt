/*
 * Resolves a RepositoryCoroutineScope from the component's own scope when it is a
 * KoinScopeComponent, and otherwise from the scope that KoinHelper.resolveAdScope returns for it.
 */
package com.braviria.internal

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal class KoinInstanceLookup(private val component: KoinComponent) : () -> Any {

	override fun invoke() = if (component is KoinScopeComponent)
		component.scope.get<RepositoryCoroutineScope>()
	else
		KoinHelper.resolveAdScope(component).get<RepositoryCoroutineScope>()
}
