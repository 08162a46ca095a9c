/*
 * Decodes the 030D frame into four entries: instantaneous fuel consumption, oil level, oil
 * temperature and dynamotor state.
 */
package com.garvevel.btstation.commands;

import java.util.Map;

public class Command030D extends Command {
    public Command030D() {
        super("030D");
    }

    @Override
    public Map<String, Object> getResult() {
        return valueMap;
    }

    @Override
    public void decode() {
        // Each value is recomputed from dataBuffer on every call, so getResult reflects only the
        // most recent decode.
        valueMap.clear();
        valueMap.put("INSTANTANEOUS_FUEL_CONSUMPTION", resolver.getInstantaneousFuelConsumption(dataBuffer.array(), commandArray));
        valueMap.put("OIL_LEVEL", resolver.getOilLevel(dataBuffer.array(), commandArray));
        valueMap.put("OIL_TEMPERATURE", resolver.getOilTemperature(dataBuffer.array(), commandArray));
        valueMap.put("DYNAMOTOR_STATE", resolver.getDynamotorState(dataBuffer.array(), commandArray));
    }
}
