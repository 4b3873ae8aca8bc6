/*
 * Collects Koin instance factories for one registry: single factories go in a set, and every
 * factory goes under a string index key built from its bean definition. flatten walks the child
 * registries listed in modules. Registries compare only by an id generated at construction, so
 * each instance is distinct however alike its contents.
 */
package definitions

import org.koin.core.definition.indexKey
import org.koin.core.instance.InstanceFactory
import org.koin.core.instance.SingleInstanceFactory
import org.koin.mp.KoinPlatformTools

class DefinitionRegistry(
    private val eager: Boolean,
) {
    private val key = KoinPlatformTools.generateId()

    val isEager get() = eager

    val registered = hashSetOf<SingleInstanceFactory<*>>()
    val mappings = hashMapOf<String, InstanceFactory<*>>()

    val names = hashSetOf<String>()

    val modules = mutableListOf<DefinitionRegistry>()

    fun registerFactory(instanceFactory: InstanceFactory<*>) {
        val options = instanceFactory.beanDefinition
        // A later factory with the same type, qualifier and scope qualifier replaces the earlier
        // one here without error.
        putMapping(
            mapping = indexKey(options.primaryType, options.qualifier, options.scopeQualifier),
            factory = instanceFactory
        )
    }

    fun addDefinition(instanceFactory: SingleInstanceFactory<*>) {
        registered.add(instanceFactory)
    }

    fun putMapping(mapping: String, factory: InstanceFactory<*>) {
        mappings[mapping] = factory
    }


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
