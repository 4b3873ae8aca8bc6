/*
 * Creates an instance definition for the given scope definition, registers it in the module, and
 * returns that same definition object.
 */
package com.braviria.internal;

import definitions.KoinModule;
import instance.InstanceDefinition;
import scope.ScopeDefinition;

public abstract class FlowFactory {

    public static InstanceDefinition createFlow(ScopeDefinition scopeDefinition, KoinModule koinModule) {
        InstanceDefinition instanceDefinition = new InstanceDefinition(scopeDefinition);
        koinModule.addDefinition(instanceDefinition);
        return instanceDefinition;
    }

}
