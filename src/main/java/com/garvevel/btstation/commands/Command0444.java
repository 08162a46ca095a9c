/*
 * Decodes the 0444 frame into four battery entries: current, SOC, voltage and health.
 */
package com.garvevel.btstation.commands;

import java.util.Map;

public class Command0444 extends Command {
    public Command0444() {
        super("0444");
    }

    @Override
    public Map<String, Object> getResult() {
        return valueMap;
    }

    @Override
    public void decode() {
        // Each resolver call gets the whole 20-byte backing array and commandArray, so Resolver
        // picks out the bytes it needs.
        valueMap.clear();
        valueMap.put("BATTERY_CURRENT", resolver.getBatteryCurrent(dataBuffer.array(), commandArray));
        valueMap.put("BATTERY_SOC", resolver.getBatterySOC(dataBuffer.array(), commandArray));
        valueMap.put("BATTERY_VOLTAGE", resolver.getBatteryVoltage(dataBuffer.array(), commandArray));
        valueMap.put("BATTERY_HEALTH", resolver.getBatteryHealth(dataBuffer.array(), commandArray));
    }
}
