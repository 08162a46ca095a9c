/*
 * Decodes the 0342 frame into seven entries: accelerator and brake depths, a validity flag for
 * each, the work-mode switch state, the run mode and the work mode.
 */
package com.garvevel.btstation.commands;

import java.util.Map;

public class Command0342 extends Command {
    public Command0342() {
        super("0342");
    }

    @Override
    public Map<String, Object> getResult() {
        return valueMap;
    }

    @Override
    public void decode() {
        valueMap.clear();
        // Depths and their validity flags are read from the same buffer in one pass, so each flag
        // matches the depth stored beside it.
        valueMap.put("ACCELERATOR_DEPTH", resolver.getAcceleratorDepth(dataBuffer.array(), commandArray));
        valueMap.put("BRAKE_DEPTH", resolver.getBrakeDepth(dataBuffer.array(), commandArray));
        valueMap.put("ACCELERATOR_DEPTH_VALID", resolver.getAcceleratorDepthValid(dataBuffer.array(), commandArray));
        valueMap.put("BRAKE_DEPTH_VALID", resolver.getBrakeDepthValid(dataBuffer.array(), commandArray));
        valueMap.put("CAR_WORKMODE_SWITCHSTATE", resolver.getCarWorkModeSwitchState(dataBuffer.array(), commandArray));
        valueMap.put("RUN_MODE", resolver.getRunMode(dataBuffer.array(), commandArray));
        valueMap.put("WORK_MODE", resolver.getWorkMode(dataBuffer.array(), commandArray));
    }
}
