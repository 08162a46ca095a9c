/*
 * Runs the serial link to the station on two background threads. connect starts a thread that
 * opens an RFCOMM socket and on success hands it to a reading thread. The reading thread cuts the
 * input into 20-byte frames, decodes each with the Command class named after its id and posts the
 * values. post writes requests through the reading thread's socket. The thread fields change only
 * under the service's lock, and each thread checks under that lock that it is still current before
 * it reports, so a thread replaced by a later connect or stop stays silent.
 */
package com.garvevel.btstation.service;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.garvevel.btstation.commands.Command;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The RFCOMM link to a BT station: a connect thread, then a thread that reads the station's
 * answers. Reports to the handler: what 1 with arg1 3 connecting, 2 connected (obj the device's
 * name), 4 connection failed, 5 connection lost, 6 stopped; what 7 with obj a HashMap of command
 * id to that command's decoded values.
 */
public class BTStationConnectionService {
    private static final String TAG = "BTStationConnection";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Every frame is read as exactly this many bytes, the first two being the id. Frames of
     * unknown id are consumed too, so the next frame stays aligned.
     */
    private static final int FRAME_LENGTH = 20;

    private final Handler mHandler;
    private ConnectThread mConnectThread;
    private ConnectedThread mConnectedThread;

    public BTStationConnectionService(Context context, Handler handler) {
        mHandler = handler;
    }

    /**
     * Earlier threads are cancelled and their fields cleared first, so an old thread that later
     * succeeds or fails finds it is no longer current.
     */
    public synchronized void connect(BluetoothDevice device) {
        cancelThreads();
        sendState(3, null);
        mConnectThread = new ConnectThread(device);
        mConnectThread.start();
    }

    private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
        mConnectThread = null;
        sendState(2, device.getName());
        mConnectedThread = new ConnectedThread(socket);
        mConnectedThread.start();
    }

    public synchronized void stop() {
        cancelThreads();
        sendState(6, null);
    }

    /**
     * Writes the request of command id; nothing is written when not connected.
     */
    public void post(String id) {
        // The current reader is fetched under the lock, but the write runs outside it, so connect
        // and stop are not held up by a slow write.
        ConnectedThread connected;
        synchronized (this) {
            connected = mConnectedThread;
        }
        if (connected == null) {
            return;
        }
        Command command = newCommand(id);
        if (command != null) {
            connected.write(command.getCommandArray());
        }
    }

    /**
     * Called only from connect and stop, which hold the lock.
     */
    private void cancelThreads() {
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
    }

    private void sendState(int state, String deviceName) {
        mHandler.obtainMessage(1, state, -1, deviceName).sendToTarget();
    }

    /** The Command of that id, or null when no class decodes it. */
    private static Command newCommand(String id) {
        try {
            // Loads the class named by Command's full name plus the id, so 030D gives
            // com.garvevel.btstation.commands.Command030D, and builds it with its no-argument
            // constructor.
            return (Command) Class.forName(Command.class.getName() + id).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static void close(BluetoothSocket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            Log.e(TAG, "close", e);
        }
    }

    private class ConnectThread extends Thread {
        private final BluetoothDevice mmDevice;
        /**
         * Volatile because run sets it and cancel reads it from another thread. If cancel comes
         * before the socket exists, the check after connecting closes the socket instead.
         */
        private volatile BluetoothSocket mmSocket;

        ConnectThread(BluetoothDevice device) {
            mmDevice = device;
        }

        public void run() {
            try {
                mmSocket = mmDevice.createRfcommSocketToServiceRecord(SPP_UUID);
                mmSocket.connect();
            } catch (IOException e) {
                Log.e(TAG, "connect", e);
                if (mmSocket != null) {
                    close(mmSocket);
                }
                synchronized (BTStationConnectionService.this) {
                    // A cancelled thread is no longer current, so the failure caused by its closed
                    // socket is not reported.
                    if (mConnectThread == this) {
                        mConnectThread = null;
                        sendState(4, null);
                    }
                }
                return;
            }
            synchronized (BTStationConnectionService.this) {
                // A connect or stop arrived while the socket was connecting, so the socket is
                // closed rather than handed on.
                if (mConnectThread != this) {
                    close(mmSocket);
                    return;
                }
                connected(mmSocket, mmDevice);
            }
        }

        void cancel() {
            if (mmSocket != null) {
                close(mmSocket);
            }
        }
    }

    private class ConnectedThread extends Thread {
        private final BluetoothSocket mmSocket;
        /**
         * Set before cancel closes the socket, so the read failure this causes is not reported as
         * a lost link.
         */
        private volatile boolean mmCanceled = false;

        ConnectedThread(BluetoothSocket socket) {
            mmSocket = socket;
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(mmSocket.getInputStream());
                while (true) {
                    byte[] frame = new byte[FRAME_LENGTH];
                    // Blocks until all 20 bytes arrive. End of stream throws EOFException, an
                    // IOException, which ends the loop.
                    in.readFully(frame);
                    // Negative bytes print as their two unsigned hex digits, so 0x99 gives "99",
                    // in the uppercase form used by the class names.
                    String id = String.format("%02X%02X", frame[0], frame[1]);
                    Command command = newCommand(id);
                    if (command == null) {
                        continue;
                    }
                    command.setDataBuffer(ByteBuffer.wrap(frame));
                    command.decode();
                    // A new map is made for each frame, with one entry keyed by the id.
                    HashMap<String, Map<String, Object>> result = new HashMap<>();
                    result.put(id, command.getResult());
                    mHandler.obtainMessage(7, result).sendToTarget();
                }
            } catch (IOException e) {
                synchronized (BTStationConnectionService.this) {
                    if (!mmCanceled) {
                        Log.e(TAG, "connection lost", e);
                        close(mmSocket);
                        mConnectedThread = null;
                        sendState(5, null);
                    }
                }
            }
        }

        void write(byte[] request) {
            try {
                OutputStream out = mmSocket.getOutputStream();
                out.write(request);
                out.flush();
            } catch (IOException e) {
                Log.e(TAG, "write", e);
            }
        }

        void cancel() {
            mmCanceled = true;
            close(mmSocket);
        }
    }
}
