/*
 * Decodes the 012D frame into six body-state entries: four door states, the trunk state and
 * MOTORMAN_LIFE_BELT_STATE.
 */
package com.garvevel.btstation.commands;

import java.util.Map;

public class Command012D extends Command {
    public Command012D() {
        super("012D");
    }

    @Override
    public Map<String, Object> getResult() {
        return valueMap;
    }

    @Override
    public void decode() {
        // Call setDataBuffer before this; otherwise the resolvers read the buffer allocated in
        // Command, which ByteBuffer.allocate fills with zeros.
        valueMap.clear();
        valueMap.put("LEFT_BACK_DOOR_STATE", resolver.getLeftBackDoorState(dataBuffer.array(), commandArray));
        valueMap.put("LEFT_FRONT_DOOR_STATE", resolver.getLeftFrontDoorState(dataBuffer.array(), commandArray));
        valueMap.put("RIGHT_BACK_DOOR_STATE", resolver.getRightBackDoorState(dataBuffer.array(), commandArray));
        valueMap.put("RIGHT_FRONT_DOOR_STATE", resolver.getRightFrontDoorState(dataBuffer.array(), commandArray));
        valueMap.put("TRUNK_STATE", resolver.getTrunkState(dataBuffer.array(), commandArray));
        valueMap.put("MOTORMAN_LIFE_BELT_STATE", resolver.getMotorManLifeBeltState(dataBuffer.array(), commandArray));
    }
}
