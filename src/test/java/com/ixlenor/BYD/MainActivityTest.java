/*
 * Drives MainActivity under Robolectric against the BTStation that Station starts, and checks what
 * the activity sends to Unity, read back from the UnityPlayer log. The tests cover the
 * bonded-device list, decoded values while connected, an unbonded device, a failed connect, a
 * skipped unknown frame and a dropped link. They also check that state messages start and stop
 * exactly one sender thread.
 */
package com.ixlenor.BYD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    @Test
    public void initBluetoothSwitchesBluetoothOnAndSendsTheBondedDevices() {
        Station.pair(BluetoothDevice.BOND_BONDED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);

        activity.initBluetooth();

        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        // One entry per bonded device: name, a newline, the address, then "|".
        assertEquals(List.of("Camera_Main getLYList BT station\n00:11:22:33:44:55|"), Station.unityMessages());
    }

    @Test
    public void connectedStationSendsDecodedValuesUntilDisconnected() throws Exception {
        Station.pair(BluetoothDevice.BOND_BONDED);
        Station.start();
        activity.initBluetooth();

        activity.connectBluetooth(0);
        // Waits for speed from frame 010D (data byte 1 is 60), average power consumption from 03D9
        // (data bytes 5 and 6 are 0 and 150) and SOC from 0444 before checking the rest.
        Station.await(() -> sent("车速=60|") && sent("平均电耗=150|") && sent("电池组当前容量指数=80|"));
        assertTrue(sent("状态=正在连接中：|"));
        assertTrue(sent("状态=已连接：BT station|"));
        assertTrue(sent("机油油位=5/8|发电机状态=故障|"));
        assertTrue(sent("启动标志=启动|电机开启状态=电机开启|允许启动=允许启动|整车能量状态=纯电动驱动|"));
        assertTrue(sent("整车工作模式=HEV|整车工作模式切换状态=未切换|油门深度=35%|制动深度=10%|"
                + "油门深度有效位=有效|制动深度有效位=有效|整车运行模式=Motile|"));

        activity.disConnect();
        Station.await(() -> sent("状态=断开蓝牙连接：|"));
    }

    @Test
    public void deviceThatIsNotBondedIsNotConnected() throws Exception {
        Station.pair(BluetoothDevice.BOND_NONE);
        activity.initBluetooth();

        activity.connectBluetooth(0);
        // Gives any connect attempt time to run; the await then idles the main looper once, so
        // posted messages are handled before the check.
        Thread.sleep(200);
        Station.await(() -> true);

        assertFalse(Station.unityMessages().stream().anyMatch(m -> m.contains("getLYData")));
    }

    @Test
    public void failedConnectIsReported() throws Exception {
        Station.pair(BluetoothDevice.BOND_BONDED);
        // The activity is later handed this same socket, now closed, so its connect fails.
        Station.socket().close();
        activity.initBluetooth();

        activity.connectBluetooth(0);

        Station.await(() -> sent("状态=蓝牙连接失败：|"));
    }

    @Test
    public void frameOfAnUnknownIdIsSkippedAndADroppedLinkIsReported() throws Exception {
        Station.pair(BluetoothDevice.BOND_BONDED);
        activity.initBluetooth();
        activity.connectBluetooth(0);
        Station.await(() -> sent("状态=已连接：BT station|"));
        OutputStream answers = shadowOf(Station.socket()).getInputStreamFeeder();

        // Two frames back to back. Id 0999 has no Command class and is skipped whole, and the 010D
        // frame after it still decodes; frame[23] is its second data byte, so speed is 61.
        byte[] frames = new byte[40];
        frames[0] = 0x09;
        frames[1] = (byte) 0x99;
        frames[20] = 0x01;
        frames[21] = 0x0D;
        frames[23] = 61;
        answers.write(frames);
        Station.await(() -> sent("车速=61|"));
        // Ending the input stream makes the reader's read fail, which is reported as a lost link.
        answers.close();

        Station.await(() -> sent("状态=蓝牙失去连接：|"));
    }

    @Test
    public void quickReconnectLeavesOneSender() throws Exception {
        // Threads alive now are left out of the count.
        Set<Thread> earlier = Thread.getAllStackTraces().keySet();
        Field field = MainActivity.class.getDeclaredField("mHandler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(activity);

        // Connected, stopped, connected: the states go straight to MainActivity's handler, with no
        // link behind them.
        handler.obtainMessage(1, 2, 0, Station.NAME).sendToTarget();
        handler.obtainMessage(1, 6, 0).sendToTarget();
        handler.obtainMessage(1, 2, 0, Station.NAME).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        // Gives the thread started by the first connected message time to end before counting.
        Thread.sleep(1000);
        assertEquals(1, senders(earlier));

        handler.obtainMessage(1, 6, 0).sendToTarget();
        Station.await(() -> senders(earlier) == 0);
    }

    /** Live threads, not among those given, that run MainActivity's sender loop. */
    private static long senders(Set<Thread> earlier) {
        // A thread counts if any frame of its stack belongs to a nested or anonymous class of
        // MainActivity, whose names contain "$".
        return Thread.getAllStackTraces().entrySet().stream()
                .filter(e -> !earlier.contains(e.getKey()))
                .filter(e -> List.of(e.getValue()).stream()
                        .anyMatch(f -> f.getClassName().startsWith(MainActivity.class.getName() + "$")))
                .count();
    }

    @Test
    public void testOpensTestActivity() {
        activity.test("test");

        assertEquals(TestActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static boolean sent(String data) {
        return Station.unityMessages().contains("Camera_Main getLYData " + data);
    }
}
