package com.braviria.internal

import com.braviria.BraviriaConfig

internal class ConfigModule(private val config: BraviriaConfig) : Function1<Modules.DefinitionRegistry, Unit> {
    /**
     * Registers the given config as a singleton in the root scope, with no secondary types.
     */
    override fun invoke(module: Modules.DefinitionRegistry) {
        /* Declares singleton of: BraviriaConfig */
        val provider = ConfigProvider(config)
        val definition = Definitions.ScopeDefinition(
            ScopeQualifiers.Root.qualifier(),
            BraviriaConfig::class,
            null,
            provider,
            Definitions.ScopeType.Singleton,
            emptyList())
        val factory = SingleDefinitions.createFactory(definition, module)
        // The factory is marked for eager creation only when the module asks for creation at
        // start.
        if (module.isCreatedAtStart()) {
            module.markForEagerCreation(factory)
        }
        Definitions.DefinitionHandle(module, factory)
    }
}
