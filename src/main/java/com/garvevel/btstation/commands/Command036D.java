/*
 * Decodes the 036D frame into six DC-DC entries: setup gear, work mode, and current and voltage on
 * the high- and low-voltage sides.
 */
package com.garvevel.btstation.commands;

import java.util.Map;

public class Command036D extends Command {
    public Command036D() {
        super("036D");
    }

    @Override
    public Map<String, Object> getResult() {
        return valueMap;
    }

    @Override
    public void decode() {
        valueMap.clear();
        valueMap.put("DC_SETUP_GEAR", resolver.getDCSetupGear(dataBuffer.array(), commandArray));
        valueMap.put("DC_WORK_MODE", resolver.getDCWorkMode(dataBuffer.array(), commandArray));
        // These keys carry a DC_DC_ prefix that the resolver method names lack, so consumers must
        // look values up by the key strings.
        valueMap.put("DC_DC_HIGHVOLTAGE_SIDE_CURRENT", resolver.getHighVoltageSideCurrent(dataBuffer.array(), commandArray));
        valueMap.put("DC_DC_HIGHVOLTAGE_SIDE_VOLTAGE", resolver.getHighVoltageSideVoltage(dataBuffer.array(), commandArray));
        valueMap.put("DC_DC_LOWVOLTAGE_SIDE_CURRENT", resolver.getLowVoltageSideCurrent(dataBuffer.array(), commandArray));
        valueMap.put("DC_DC_LOWVOLTAGE_SIDE_VOLTAGE", resolver.getLowVoltageSideVoltage(dataBuffer.array(), commandArray));
    }
}
