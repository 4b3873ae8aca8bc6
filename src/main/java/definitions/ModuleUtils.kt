/*
 * Walks registries depth-first into one set, and raises Koin's override exception for a clashing
 * definition.
 */
package definitions

import org.koin.core.instance.InstanceFactory
import org.koin.core.error.DefinitionOverrideException

fun flatten(modules: List<DefinitionRegistry>): Set<DefinitionRegistry> {
    val result = mutableSetOf<DefinitionRegistry>()
    collectModules(modules, result)
    return result
}

/**
 * Each registry is added before its children, and the set keeps one entry per registry key.
 */
private fun collectModules(list: List<DefinitionRegistry>, set: MutableSet<DefinitionRegistry>) {
    list.forEach {
        set.add(it)
        collectModules(it.modules, set)
    }
}

fun throwOverride(factory: InstanceFactory<*>, mapping: String) {
    throw DefinitionOverrideException("Already existing definition for ${factory.beanDefinition} at $mapping")
}
