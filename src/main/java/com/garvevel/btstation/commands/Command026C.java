/*
 * Decodes the 026C frame into one entry, ENGINE_START_ORDER, read through the shared Resolver.
 */
package com.garvevel.btstation.commands;

import java.util.Map;

public class Command026C extends Command {
    public Command026C() {
        super("026C");
    }

    @Override
    public Map<String, Object> getResult() {
        return valueMap;
    }

    @Override
    public void decode() {
        // Runs again for each new buffer, reusing the same map instance.
        valueMap.clear();
        valueMap.put("ENGINE_START_ORDER", resolver.getEngineStartOrder(dataBuffer.array(), commandArray));
    }
}
