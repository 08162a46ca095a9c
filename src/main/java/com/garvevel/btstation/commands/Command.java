/*
 * Base for frame decoders: the constructor turns a command id into commandArray via
 * ByteUtil.decodeHex, setDataBuffer stores a received 20-byte buffer, decode fills valueMap
 * through a Resolver, and getResult exposes that map.
 */
package com.garvevel.btstation.commands;

import com.garvevel.btstation.commands.utils.ByteUtil;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public abstract class Command {

    protected byte[] data = new byte[8];

    protected String commandId = null;

    protected byte[] commandArray = null;

    protected short capacity = 20;

    /**
     * Allocated after capacity is set, because field initializers run in declaration order.
     */
    protected ByteBuffer dataBuffer = ByteBuffer.allocate(capacity);

    protected Map<String, Object> valueMap = new HashMap<>();

    protected Resolver resolver = new Resolver();

    public Command(String command) {
        this.commandId = command;
        commandArray = ByteUtil.decodeHex(this.commandId);
    }

    public abstract Map<String, Object> getResult();

    public byte[] getCommandArray() {
        return commandArray;
    }

    public void setDataBuffer(ByteBuffer dataBuffer) {
        // A buffer of any other length is silently ignored, and the previous buffer stays in
        // place.
        if (dataBuffer.array().length == capacity) {
            this.dataBuffer = dataBuffer;
        }
    }

    /**
     * 方法用于子类解析自己感兴趣的字节
     */
    public abstract void decode();

}
