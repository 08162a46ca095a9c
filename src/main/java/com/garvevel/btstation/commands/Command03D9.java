/*
 * Decodes the 03D9 frame into four entries: mileage, average fuel consumption, average power
 * consumption and AD_VALUE_OF_FUEL.
 */
package com.garvevel.btstation.commands;

import java.util.Map;

public class Command03D9 extends Command {
    public Command03D9() {
        super("03D9");
    }

    @Override
    public Map<String, Object> getResult() {
        return valueMap;
    }

    @Override
    public void decode() {
        valueMap.clear();
        // Key names and resolver names differ here (getAverageFuelConsume feeds
        // AVERAGE_FUEL_CONSUMPTION), so search by key when tracing a value.
        valueMap.put("MILEAGE", resolver.getMileage(dataBuffer.array(), commandArray));
        valueMap.put("AVERAGE_FUEL_CONSUMPTION", resolver.getAverageFuelConsume(dataBuffer.array(), commandArray));
        valueMap.put("AVERAGE_POWER_CONSUMPTION", resolver.getAveragePowerConsume(dataBuffer.array(), commandArray));
        valueMap.put("AD_VALUE_OF_FUEL", resolver.getADValueOfFuel(dataBuffer.array(), commandArray));
    }
}
