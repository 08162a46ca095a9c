/*
 * Decodes the 010D frame into eleven driving-state entries, covering speed, idle state, engine RPM
 * and target idle, error flags for speed, RPM and the accelerator pedal, pedal positions and
 * TAXIING_OFF_OIL_FLAG.
 */
package com.garvevel.btstation.commands;

import java.util.Map;

public class Command010D extends Command {
    public Command010D() {
        super("010D");
    }

    @Override
    public Map<String, Object> getResult() {
        return valueMap;
    }

    @Override
    public void decode() {
        // Every resolver call gets the same backing array of dataBuffer plus commandArray, so all
        // eleven values come from one received frame; valueMap is a HashMap, so iterating the
        // result does not follow the order of these puts.
        valueMap.clear();
        valueMap.put("SPEED", resolver.getSpeed(dataBuffer.array(), commandArray));
        valueMap.put("IDLE_STATE", resolver.getIdleState(dataBuffer.array(), commandArray));
        valueMap.put("ENGINE_RPM", resolver.getEngineRPM(dataBuffer.array(), commandArray));
        valueMap.put("TARGET_IDLE", resolver.getTargetIdle(dataBuffer.array(), commandArray));
        valueMap.put("SPEED_ERROR", resolver.getSpeedError(dataBuffer.array(), commandArray));
        valueMap.put("ENGINE_RPM_ERROR", resolver.getEngineRPMError(dataBuffer.array(), commandArray));
        valueMap.put("ACCELERATOR_PEDAL_POSITION", resolver.getAcceleratorPedalPosition(dataBuffer.array(), commandArray));
        valueMap.put("ACCELERATOR_PEDAL_POSITION_ERROR", resolver.getAcceleratorPedalPositionError(dataBuffer.array(), commandArray));
        valueMap.put("TAXIING_OFF_OIL_FLAG", resolver.getTaxiingOffOilFlag(dataBuffer.array(), commandArray));
        valueMap.put("CLUTCH_PEDAL_POSITION", resolver.getClutchPedalPosition(dataBuffer.array(), commandArray));
        valueMap.put("BRAKE_PEDAL_POSITION", resolver.getBrakePedalPosition(dataBuffer.array(), commandArray));
    }
}
