/*
 * Decodes the 0344 frame into four entries: charge enable, discharge enable, discharge power and
 * charge connection state.
 */
package com.garvevel.btstation.commands;

import java.util.Map;

public class Command0344 extends Command {
    public Command0344() {
        super("0344");
    }

    @Override
    public Map<String, Object> getResult() {
        return valueMap;
    }

    @Override
    public void decode() {
        // If the last setDataBuffer call was rejected for a length other than capacity, this
        // re-reads the older buffer.
        valueMap.clear();
        valueMap.put("CHARGE_ENABLE", resolver.getChargeEnable(dataBuffer.array(), commandArray));
        valueMap.put("DISCHARGE_ENABLE", resolver.getDischargeEnable(dataBuffer.array(), commandArray));
        valueMap.put("DISCHARGE_POWER", resolver.getDischargePower(dataBuffer.array(), commandArray));
        valueMap.put("CHARGE_CONNECT_STATE", resolver.getChargeConnectState(dataBuffer.array(), commandArray));
    }
}
