/*
 * Builds the process-wide dependency component once and returns that same instance on later calls.
 * The first caller's arguments are validated and combined with three modules to construct it, with
 * the application supplied both as Application and as Context. Later calls return the stored
 * component and ignore the arguments they pass.
 */
package com.braviria.internal

import android.app.Application
import android.content.Context
import com.braviria.BraviriaConfig
import com.braviria.BraviriaParams
import dagger.internal.Preconditions

@Suppress("unused")
internal abstract class BraviriaComponentHolder {
    companion object {
        fun createComponent(
            application: Application,
            appKey: String,
            config: BraviriaConfig,
            params: BraviriaParams,
        ): BraviriaComponent {
            // Double-checked locking, so the component is created only once.
            if (ComponentStore.component == null) {
                // The outer null check avoids taking the lock once the component exists, and the
                // inner check stops a thread that waited on the lock from building a second one.
                synchronized(ComponentStore) {
                    if (ComponentStore.component == null) {
                        val checkedAppKey: String = Preconditions.b(appKey)
                        val checkedApplication: Application = Preconditions.b(application)
                        val checkedContext: Context = Preconditions.b(application)
                        val checkedConfig: BraviriaConfig = Preconditions.b(config)
                        val checkedParams: BraviriaParams = Preconditions.b(params)
                        // checkBuilderRequirement throws if a required value is null, naming the
                        // class passed with it, so a missing input fails before construction
                        // starts.
                        Preconditions.checkBuilderRequirement(checkedAppKey, String::class.java)
                        Preconditions.checkBuilderRequirement(checkedApplication, Application::class.java)
                        Preconditions.checkBuilderRequirement(checkedContext, Context::class.java)
                        Preconditions.checkBuilderRequirement(checkedConfig, BraviriaConfig::class.java)
                        Preconditions.checkBuilderRequirement(checkedParams, BraviriaParams::class.java)
                        ComponentStore.component = DaggerBraviriaComponent(
                            BraviriaModule(),
                            CoreModule(),
                            ServicesModule(),
                            checkedAppKey,
                            checkedApplication,
                            checkedContext,
                            checkedConfig,
                            checkedParams,
                        )
                    }
                }
            }
            // The throw is reached only if the component is still null after the locked block.
            return ComponentStore.component
                ?: throw UninitializedPropertyAccessException("lateinit property component has not been initialized")
        }
    }
}
