package definitions

import di.instance.InstanceDefinition
import di.instance.InstanceFactory
import di.scope.MappingKeys
import platform.Platform

class DefinitionRegistry(
    private val eager: Boolean,
) {
    /**
     * Identity for equals and hashCode, so registries with identical contents still stay distinct.
     */
    private val key = Platform.instance.generateId()

    val isEager get() = eager

    val registered = hashSetOf<InstanceDefinition>()
    val mappings = hashMapOf<String, InstanceFactory>()

    val names = hashSetOf<String>()

    val modules = mutableListOf<DefinitionRegistry>()

    /**
     * A later factory with the same qualifier, scope and type key replaces the earlier one without
     * error.
     */
    fun registerFactory(instanceFactory: InstanceFactory) {
        val options = instanceFactory.options
        putMapping(
            mapping = MappingKeys
                .mappingKey(options.qualifier, options.scope, options.type),
            factory = instanceFactory
        )
    }

    fun addDefinition(instanceFactory: InstanceDefinition) {
        registered.add(instanceFactory)
    }

    fun putMapping(mapping: String, factory: InstanceFactory) {
        mappings[mapping] = factory
    }


    /**
     * Equal only to a registry of the same class with the same generated key.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        when {
            other == null -> return false
            this::class != other::class -> return false
            else -> other as DefinitionRegistry
        }
        if (key != other.key) return false
        return true
    }

    override fun hashCode() = key.hashCode()
}
