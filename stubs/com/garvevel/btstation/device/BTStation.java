// Stand-in for the BT station device, which is not rebuilt here: on the two streams of an RFCOMM
// socket it answers each 2-byte request with the 20-byte frame of that command id, built from the
// 8 data bytes last set for it, and answers nothing for an id with none.
package com.garvevel.btstation.device;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BTStation extends Thread {
    private final InputStream requests;
    private final OutputStream answers;
    private final Map<String, byte[]> data = new ConcurrentHashMap<>();

    public BTStation(InputStream requests, OutputStream answers) {
        super("BT station");
        this.requests = requests;
        this.answers = answers;
        setDaemon(true);
    }

    /** Sets the 8 data bytes that the station answers for commandId, such as "010D". */
    public void setData(String commandId, byte[] eightBytes) {
        data.put(commandId, eightBytes.clone());
    }

    @Override
    public void run() {
        DataInputStream in = new DataInputStream(requests);
        byte[] frame = new byte[20];
        try {
            while (true) {
                in.readFully(frame, 0, 2);
                byte[] eightBytes = data.get(String.format("%02X%02X", frame[0], frame[1]));
                if (eightBytes != null) {
                    System.arraycopy(eightBytes, 0, frame, 2, 8);
                    answers.write(frame);
                    answers.flush();
                }
            }
        } catch (IOException e) {
            // The link is gone: the station stops answering.
        }
    }
}
