/*
 * Decodes the 0212 frame into four transmission entries: target gear and shift mode, then real
 * gear and shift mode.
 */
package com.garvevel.btstation.commands;

import java.util.Map;

public class Command0212 extends Command {
    public Command0212() {
        super("0212");
    }

    @Override
    public Map<String, Object> getResult() {
        return valueMap;
    }

    @Override
    public void decode() {
        // Target and real values are read from the same buffer in one pass, so a caller can
        // compare them within one result.
        valueMap.clear();
        valueMap.put("TARGET_GEAR", resolver.getTargetGear(dataBuffer.array(), commandArray));
        valueMap.put("TARGET_SHIFT_MODE", resolver.getTargetShiftMode(dataBuffer.array(), commandArray));
        valueMap.put("REAL_GEAR", resolver.getRealGear(dataBuffer.array(), commandArray));
        valueMap.put("REAL_SHIFT_MODE", resolver.getRealShiftMode(dataBuffer.array(), commandArray));
    }
}
