/*
 * Decodes the 0244 frame into five battery status entries for charge, discharge, creepage,
 * temperature and energy.
 */
package com.garvevel.btstation.commands;

import java.util.Map;

public class Command0244 extends Command {
    public Command0244() {
        super("0244");
    }

    @Override
    public Map<String, Object> getResult() {
        return valueMap;
    }

    @Override
    public void decode() {
        valueMap.clear();
        valueMap.put("BATTERY_CHARGE_STATE", resolver.getBatteryChargeState(dataBuffer.array(), commandArray));
        valueMap.put("BATTERY_DISCHARGE_STATE", resolver.getBatteryDischargeState(dataBuffer.array(), commandArray));
        valueMap.put("BATTERY_CREEPAGE_STATE", resolver.getBatteryCreepageState(dataBuffer.array(), commandArray));
        valueMap.put("BATTERY_TEMP_STATE", resolver.getBatteryTempState(dataBuffer.array(), commandArray));
        // The key is spelled BATTERY_ENGERY_STATE while the resolver method is
        // getBatteryEnergyState; lookups in the result must use the key as written.
        valueMap.put("BATTERY_ENGERY_STATE", resolver.getBatteryEnergyState(dataBuffer.array(), commandArray));
    }
}
