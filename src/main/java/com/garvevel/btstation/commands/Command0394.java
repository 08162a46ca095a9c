/*
 * Decodes the 0394 frame into one entry for the outside rearview mirror state.
 */
package com.garvevel.btstation.commands;

import java.util.Map;

public class Command0394 extends Command {
    public Command0394() {
        super("0394");
    }

    @Override
    public Map<String, Object> getResult() {
        return valueMap;
    }

    @Override
    public void decode() {
        // This is the same reused map on every decode; copy it to keep a snapshot.
        valueMap.clear();
        valueMap.put("OUTSIDE_REARVIEW_MIRROR_STATE", resolver.getOutsideRearviewMirrorState(dataBuffer.array(), commandArray));
    }
}
