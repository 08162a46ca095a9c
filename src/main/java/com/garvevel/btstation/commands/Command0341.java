/*
 * Decodes the 0341 frame into four start-up entries: motor start enable, motor start state, car
 * power state and a start flag.
 */
package com.garvevel.btstation.commands;

import java.util.Map;

public class Command0341 extends Command {
    public Command0341() {
        super("0341");
    }

    @Override
    public Map<String, Object> getResult() {
        return valueMap;
    }

    @Override
    public void decode() {
        valueMap.clear();
        // If a resolver throws here, earlier entries stay in the map and later ones are missing.
        valueMap.put("MOTOR_ENABLE_START", resolver.getMotorEnableStart(dataBuffer.array(), commandArray));
        valueMap.put("MOTOR_START_STATE", resolver.getMotorStartState(dataBuffer.array(), commandArray));
        valueMap.put("CAR_POWER_STATE", resolver.getCarPowerState(dataBuffer.array(), commandArray));
        valueMap.put("START_FLAG", resolver.getStartFlag(dataBuffer.array(), commandArray));
    }
}
