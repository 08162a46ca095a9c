/*
 * Drives TestActivity under Robolectric. The connect button opens a dialog listing bonded devices,
 * and clicking a device row connects to the BTStation that Station starts and fills the value
 * views. The disconnect button then reports the link closed. Bluetooth is switched on before each
 * test; the last test switches it off to check that the click asks to enable Bluetooth instead of
 * blocking.
 */
package com.ixlenor.BYD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    private final TestActivity activity = Robolectric.setupActivity(TestActivity.class);

    @Before
    public void enableBluetooth() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @Test
    public void connectShowsValuesUntilDisconnected() throws Exception {
        Station.pair(BluetoothDevice.BOND_BONDED);
        Station.start();

        // With one bonded device the list holds only that device's row, written as name, newline,
        // address.
        ListView devices = openDevicesDialog();
        assertEquals(1, devices.getAdapter().getCount());
        assertEquals("BT station\n00:11:22:33:44:55", devices.getAdapter().getItem(0));
        shadowOf(devices).performItemClick(0);

        // Picking a device closes the dialog.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Waits until the state and values from frames 030D, 0341 and 0342 have been shown.
        Station.await(() -> text(R.id.state).equals("已连接：BT station") && text(R.id.dynamotor_state).equals("1")
                && text(R.id.start_flag).equals("1") && text(R.id.run_mode).equals("2"));
        String[] values = {text(R.id.oil_level), text(R.id.motor_start_state), text(R.id.motor_enable_start),
                text(R.id.car_power_state), text(R.id.accelerator_depth), text(R.id.brake_depth),
                text(R.id.accelerator_depth_valid), text(R.id.brake_depth_valid),
                text(R.id.car_workmode_switchstate), text(R.id.work_mode)};
        // These come from Station's frames. 0x58 gives oil level 5; 0x46 gives motor start state
        // 2, enable 0 and power state 1. 35, 10 and 0xD6 give depths 35 and 10, both valid bits 1,
        // switch state 0 and work mode 3.
        assertEquals("5,2,0,1,35,10,1,1,0,3", String.join(",", values));

        activity.findViewById(R.id.disconnect).performClick();
        Station.await(() -> text(R.id.state).equals("断开蓝牙连接："));
    }

    @Test
    public void withNoBondedDeviceOnlyTheHeaderShowsAndDoesNothing() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of());

        ListView devices = openDevicesDialog();
        // With no bonded device the list shows only its header row, and clicking it leaves the
        // dialog open and the state text empty.
        assertEquals(1, devices.getAdapter().getCount());
        assertEquals("已配对的设备", devices.getAdapter().getItem(0));
        shadowOf(devices).performItemClick(0);
        Station.await(() -> true);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("", text(R.id.state));
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withBluetoothOffConnectAsksToTurnItOnWithoutWaiting() {
        Station.pair(BluetoothDevice.BOND_BONDED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);

        // A click that waits for Bluetooth never returns, so then the test run ends and fails.
        Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(10000);
                System.err.println("the connect click is waiting for Bluetooth");
                Runtime.getRuntime().halt(1);
            } catch (InterruptedException e) {
                // the click returned
            }
        });
        watchdog.start();
        ListView devices = openDevicesDialog();
        // Reached only if the click returned, so the watchdog is stopped.
        watchdog.interrupt();

        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // With Bluetooth off, even a bonded device is not listed, only the header.
        assertEquals(1, devices.getAdapter().getCount());
        assertEquals("已配对的设备", devices.getAdapter().getItem(0));
    }

    /**
     * Clicks connect and returns the device list of the dialog it opens, failing if no dialog is
     * showing.
     */
    private ListView openDevicesDialog() {
        activity.findViewById(R.id.connect).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(R.id.deviceslist);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
