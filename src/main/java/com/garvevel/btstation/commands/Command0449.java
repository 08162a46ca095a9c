/*
 * Decodes the 0449 frame into thirteen entries covering the low-voltage battery (SOC, current,
 * temperature, voltage, charge and discharge enable) and charging and power management (charge
 * request, charge or discharge state, aptitude charge state, power mode, start-stop model, power
 * state and charger request current).
 */
package com.garvevel.btstation.commands;

import java.util.Map;

public class Command0449 extends Command {
    public Command0449() {
        super("0449");
    }

    @Override
    public Map<String, Object> getResult() {
        return valueMap;
    }

    @Override
    public void decode() {
        valueMap.clear();
        // All thirteen reads share one buffer snapshot; since valueMap is a HashMap, iterating
        // getResult does not return them in this order.
        valueMap.put("LOW_VOLTAGE_BATTERY_SOC", resolver.getLowVoltageBatterySOC(dataBuffer.array(), commandArray));
        valueMap.put("LOW_VOLTAGE_CHARGE_ENABLE", resolver.getLowVoltageChargeEnable(dataBuffer.array(), commandArray));
        valueMap.put("LOW_VOLTAGE_DISCHARGE_ENABLE", resolver.getLowVoltageDischargeEnable(dataBuffer.array(), commandArray));
        valueMap.put("LOW_VOLTAGE_BATTERY_CURRENT", resolver.getLowVoltageBatteryCurrent(dataBuffer.array(), commandArray));
        valueMap.put("LOW_VOLTAGE_BATTERY_TEMPERATURE", resolver.getLowVoltageBatteryTemperature(dataBuffer.array(), commandArray));
        valueMap.put("LOW_VOLTAGE_BATTERY_VOLTAGE", resolver.getLowVoltageBatteryVoltage(dataBuffer.array(), commandArray));
        // From here on the keys drop the LOW_VOLTAGE_ prefix, though they are still read from the
        // same buffer.
        valueMap.put("CHARGE_REQUEST", resolver.getChargeRequest(dataBuffer.array(), commandArray));
        valueMap.put("CHARGE_OR_DISCHARGE_STATE", resolver.getChargeOrDischargeState(dataBuffer.array(), commandArray));
        valueMap.put("APTITUDE_CHARGE_STATE", resolver.getAptitudeChargeState(dataBuffer.array(), commandArray));
        valueMap.put("POWER_MODE", resolver.getPowerMode(dataBuffer.array(), commandArray));
        valueMap.put("START_STOP_MODEL", resolver.getStartStopModel(dataBuffer.array(), commandArray));
        valueMap.put("POWER_STATE", resolver.getPowerState(dataBuffer.array(), commandArray));
        valueMap.put("CHARGER_REQUEST_CURRENT", resolver.getChargerRequestCurrent(dataBuffer.array(), commandArray));
    }
}
