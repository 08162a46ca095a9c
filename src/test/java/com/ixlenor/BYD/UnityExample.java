/*
 * Runs the activity's connect-then-disconnect sequence in a Robolectric test, then prints each
 * collected Unity message; each wait keeps the next step from running before the expected text has
 * reached Unity.
 */
package com.ixlenor.BYD;

import android.bluetooth.BluetoothDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does Unity's part against the BT station stand-in and prints what Unity receives:
 * mvn -q test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void run() throws Exception {
        Station.pair(BluetoothDevice.BOND_BONDED);
        Station.start();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        activity.initBluetooth();
        activity.connectBluetooth(0);
        // The messages are joined before searching, so the text still matches if it is spread
        // across several messages.
        Station.await(() -> String.join("", Station.unityMessages()).contains("电池组当前容量指数"));
        activity.disConnect();
        Station.await(() -> String.join("", Station.unityMessages()).contains("断开蓝牙连接"));

        for (String message : Station.unityMessages()) {
            System.out.println("UnitySendMessage: " + message);
        }
    }
}
