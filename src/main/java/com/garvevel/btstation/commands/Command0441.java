/*
 * Decodes the 0441 frame into a single MOTOR_RPM entry.
 */
package com.garvevel.btstation.commands;

import java.util.Map;

public class Command0441 extends Command {
    public Command0441() {
        super("0441");
    }

    @Override
    public Map<String, Object> getResult() {
        return valueMap;
    }

    @Override
    public void decode() {
        // The result stays empty until the first decode call.
        valueMap.clear();
        valueMap.put("MOTOR_RPM", resolver.getMotorRPM(dataBuffer.array(), commandArray));
    }
}
