/*
 * Decodes the 0055 frame into three entries: maintenance reminder, timed-charging function state
 * and charging state.
 */
package com.garvevel.btstation.commands;

import java.util.Map;

public class Command0055 extends Command {
    public Command0055() {
        super("0055");
    }

    @Override
    public Map<String, Object> getResult() {
        return valueMap;
    }

    @Override
    public void decode() {
        // Clearing first means that if a resolver call throws, only the entries put before it
        // remain.
        valueMap.clear();
        valueMap.put("MAINTAIN_REMIND", resolver.getMaintainRemind(dataBuffer.array(), commandArray));
        valueMap.put("TIME_CHARGING_FUNCTION_STATE", resolver.getTimeChargingFunctionState(dataBuffer.array(), commandArray));
        valueMap.put("CHARGING_STATE", resolver.getChargingState(dataBuffer.array(), commandArray));
    }
}
