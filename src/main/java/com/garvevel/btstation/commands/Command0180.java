/*
 * Decodes the 0180 frame into a single entry holding the skylight and car-window action state.
 */
package com.garvevel.btstation.commands;

import java.util.Map;

public class Command0180 extends Command {
    public Command0180() {
        super("0180");
    }

    @Override
    public Map<String, Object> getResult() {
        return valueMap;
    }

    @Override
    public void decode() {
        // getResult returns this same map instance, so anyone holding it sees it refilled.
        valueMap.clear();
        valueMap.put("SKYLIGHT_CARWINDOW_ACTION_STATE", resolver.getSkylightCarwindowActionState(dataBuffer.array(), commandArray));
    }
}
