/*
 * Decodes the 049C frame into one SINGLE_DOOR_TURNON entry.
 */
package com.garvevel.btstation.commands;

import java.util.Map;

public class Command049C extends Command {
    public Command049C() {
        super("049C");
    }

    @Override
    public Map<String, Object> getResult() {
        return valueMap;
    }

    @Override
    public void decode() {
        // Clears and refills the map that getResult hands out, so earlier references see the new
        // value.
        valueMap.clear();
        valueMap.put("SINGLE_DOOR_TURNON", resolver.getSingleDoorTurnon(dataBuffer.array(), commandArray));
    }
}
