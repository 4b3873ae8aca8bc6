/*
 * A Koin definition that returns the same given string on every resolution, ignoring both the
 * scope and the parameters.
 */
package com.braviria.internal

internal class ConstantDefinitionLambda(private val value: String) :
	(FactoryScope.KoinScope, FactoryParams.KoinParameters) -> Any {

	override fun invoke(
		koinScope: FactoryScope.KoinScope,
		parameters: FactoryParams.KoinParameters,
	) = value
}
