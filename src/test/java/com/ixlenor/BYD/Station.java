package com.ixlenor.BYD;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import com.garvevel.btstation.device.BTStation;

import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Pairs the BT station stand-in through Robolectric's Bluetooth shadows, and reads what reaches
 * Unity.
 */
final class Station {
    static final String NAME = "BT station";
    static final String ADDRESS = "00:11:22:33:44:55";

    /** Lists the station device as bonded (or in another bond state) and bonds no other. */
    static BluetoothDevice pair(int bondState) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);
        shadowOf(device).setBondState(bondState);
        shadowOf(adapter).setBondedDevices(Set.of(device));
        return device;
    }

    /** The one RFCOMM socket that Robolectric hands out for the device. */
    static BluetoothSocket socket() throws IOException {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    }

    /**
     * Starts the station on the socket's streams, answering the six frames that MainActivity
     * posts: speed 60, oil level 5/8 with a dynamotor fault, accelerator depth 35, work mode 3,
     * run mode 2, average power consumption 150 and battery SOC 80, among others.
     */
    static BTStation start() throws IOException {
        BluetoothSocket socket = socket();
        BTStation station = new BTStation(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
        station.setData("030D", new byte[] {0x01, 0x2C, 0x58, 90, 0, 0, 0, 0});
        station.setData("0341", new byte[] {0x46, 0, 0, 0, 0, 0, 0, 0});
        station.setData("0342", new byte[] {35, 10, (byte) 0xD6, 0, 0, 0, 0, 0});
        station.setData("010D", new byte[] {0, 60, 0, 0, 0, 0, 0, 0});
        station.setData("03D9", new byte[] {0, 0, 0, 0, 0, 0, (byte) 150, 0});
        station.setData("0444", new byte[] {0, 0, 80, 0, 0, 0, 0, 0});
        station.start();
        return station;
    }

    /** Runs the main looper until the condition holds, failing after five seconds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Each UnitySendMessage so far, as "object method message". */
    static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            messages.add(item.msg);
        }
        return messages;
    }

    private Station() {
    }
}
