package com.braviria.internal

import android.content.Context

import java.io.File

internal object AdsCacheDirFactory :
	(FactoryScope.KoinScope, FactoryParams.KoinParameters) -> File {

	/**
	 * Yields the "ads" subfolder of the private "braviria" dir, creating it when absent.
	 */
	override fun invoke(koinScope: FactoryScope.KoinScope, parameters: FactoryParams.KoinParameters) =
		File(
			koinScope.get<Context>().getDir("braviria", Context.MODE_PRIVATE),
			"ads"
		)
			.apply { if (!exists()) mkdirs() }
}
