/*
 * Decodes the 0447 frame into a single BATTERY_TEMPERATURE entry.
 */
package com.garvevel.btstation.commands;

import java.util.Map;

public class Command0447 extends Command {
    public Command0447() {
        super("0447");
    }

    @Override
    public Map<String, Object> getResult() {
        return valueMap;
    }

    @Override
    public void decode() {
        // decode must run before getResult for this entry to exist.
        valueMap.clear();
        valueMap.put("BATTERY_TEMPERATURE", resolver.getBatteryTemperature(dataBuffer.array(), commandArray));
    }
}
