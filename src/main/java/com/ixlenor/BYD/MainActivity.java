/*
 * Bridges a Bluetooth station service and a Unity scene. onCreate builds the handler, the service
 * and the six command IDs. initBluetooth must run before connectBluetooth, since it sets the
 * adapter and the device list that connectBluetooth indexes into. A connected status message
 * starts a thread that keeps posting the commands. Status and result messages come back through
 * MyHandler, which turns them into name, value pairs and joins them into one "name=value|" string
 * for Unity's getLYData method.
 */
package com.ixlenor.BYD;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.garvevel.btstation.service.BTStationConnectionService;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MainActivity extends UnityPlayerActivity {
	
	/**
	 * Given to the service, which reports connection status (what 1) and decoded results (what 7)
	 * through it.
	 */
	private Handler mHandler = null;
	private BTStationConnectionService mStation = null;
	/**
	 * Written on the handler's thread and read by the sender thread, so volatile makes the change
	 * visible between them.
	 */
	private volatile boolean mBluetoothDisconnectedFlag=false;
	/**
	 * The sender loop compares itself with this field, so storing a new thread here makes any
	 * older sender leave after its current pass.
	 */
	private volatile Thread mSenderThread = null;
	private List<String> commandList = null;
	/**
	 * A positive value is the pause between posts in milliseconds; zero or less means 100 ms, so
	 * one pass over six commands takes about 600 ms.
	 */
	private int sendDataInterval=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before the service, because it is passed to the service's
        // constructor.
        mHandler=new MyHandler();
        mStation = new BTStationConnectionService(this, mHandler);
        initCommandList();
    }
    @Override
    protected void onStart(){
    	super.onStart();
    }
    
    @Override
	protected void onResume() {
		super.onResume();
	}
    @Override
	protected void onStop() {
		super.onStop();
	}
  
	@Override
	protected void onDestroy() {
		// Stops the service before the activity is torn down.
		mStation.stop();
		super.onDestroy();
	}
    /**
     * Each ID here has a matching branch in readCommandValues that decodes its reply.
     */
    private void initCommandList() {
        commandList = new ArrayList<String>();
        commandList.add("030D");
        commandList.add("0341");
        commandList.add("0342");
        commandList.add("010D");
        commandList.add("03D9");
        commandList.add("0444");
    }
    private Runnable mQueueCommands = new Runnable() {//向下位机发送指令
        public void run() {
            // The flag is checked only between full passes, so after a disconnect, or after a newer
            // sender took over, up to one more pass of six posts still goes out.
            while (!mBluetoothDisconnectedFlag && Thread.currentThread() == mSenderThread) {
                for (int i = 0; i < commandList.size(); i++) {
                    mStation.post(commandList.get(i));
                    try {
                        if (sendDataInterval > 0) {
                            Thread.sleep(sendDataInterval);
                        } else {
                            Thread.sleep(100);
                        }
                    } catch (InterruptedException e) {
                        Log.e("jj",e.toString());
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    /**
     * Name, value pairs for the current message, filled by handleMessage and readCommandValues.
     */
    ArrayList<String> valList=new ArrayList<String>();
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates it; onCreate creates
	 * it, so messages are handled there and not on the sender thread.
	 */
	class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			// valList is shared with readCommandValues and rebuilt for every message. Entries
			// must be added in name, value pairs, because the join below alternates between them.
			valList.clear();
			switch (msg.what) {
			case 1: {//连接状态变化
				valList.add("状态");
				switch (msg.arg1) {
				case 2: {//已连接
					// For the connected state, obj carries the device name.
					String device_name = msg.obj.toString();
					valList.add("已连接："+device_name);
					mBluetoothDisconnectedFlag = false;
					// Every connected message starts a new sender thread, which replaces the one
					// before it. It runs until state 5 or 6 sets the flag.
					Thread thread = new Thread(mQueueCommands);
					mSenderThread = thread;
					thread.start();
					Log.i("jj","thread.start");
					break;
				}
				case 3: {//正在连接
					valList.add("正在连接中：");
					break;
				}
				case 4: {//蓝牙连接失败
					valList.add("蓝牙连接失败：");
					break;
				}
				case 5: {//蓝牙失去连接
					mBluetoothDisconnectedFlag = true;
					valList.add("蓝牙失去连接：");
					break;
				}
				case 6: {//断开蓝牙连接
					mBluetoothDisconnectedFlag = true;
					valList.add("断开蓝牙连接：");
					break;
				}
				}
				break;
			}
			case 7: {//返回命令
				// Unchecked cast: the service is expected to send a map from command ID to that
				// command's field map.
				HashMap<String,Map<String,Object>> cmd=(HashMap<String,Map<String,Object>>)msg.obj;
				readCommandResult(cmd);
				break;
			}
			}
			super.handleMessage(msg);
			// Example: ["A","B","C","D"] is joined into "A=B|C=D|". A message that added nothing
			// sends nothing.
			if(valList.size()>0){
				// 拼接为 名称=值| 的格式发送给 Unity
				String t_val="";
				boolean getValName=true;
				for(String val:valList){
					if(getValName){
						t_val=t_val+val+"=";
						getValName=false;
					}
					else
					{
						t_val=t_val+val+"|";
						getValName=true;
					}
					
				}				
				// Sent to the GameObject "Camera_Main", method "getLYData".
				UnityPlayer.UnitySendMessage("Camera_Main", "getLYData", t_val);
			}
		}
	}
	/**
	 * 读取返回的可识别解析数据
	 * 
	 * @param command
	 *            命令
	 */

	private void readCommandResult(HashMap<String,Map<String,Object>> command) {

		// A null map adds no pairs, so nothing is sent for that message.
		if (command != null) {
			Iterator<Map.Entry<String,Map<String,Object>>> iter = command.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Map.Entry<String,Map<String,Object>> entry = iter.next();
				String commandId = entry.getKey();
				Map<String,Object> valueMap = entry.getValue();
				readCommandValues(commandId,valueMap);
			}
		}
	}
	/**
	 * Each branch adds whole pairs. Codes a switch does not list add no pair, so the list stays
	 * even. An unknown command ID adds nothing.
	 */
	private void readCommandValues(String commandId, Map<String,Object> valueMap) {
		if(commandId.equals("0444")){
			valList.add("电池组当前容量指数");
			valList.add(valueMap.get("BATTERY_SOC").toString());
		}
		else if(commandId.equals("03D9")){
			valList.add("平均电耗");
			valList.add(valueMap.get("AVERAGE_POWER_CONSUMPTION").toString());
		}else if(commandId.equals("010D")){
			valList.add("车速");
			valList.add(valueMap.get("SPEED").toString());
		}
		else if(commandId.equals("030D")){
			valList.add("机油油位");
			// Appends "/8" to the raw level, so 5 becomes "5/8".
			valList.add(valueMap.get("OIL_LEVEL")+"/8");
			int dynamotor_state_value=(Integer)valueMap.get("DYNAMOTOR_STATE");
			switch (dynamotor_state_value) {
			case 0:
				valList.add("发电机状态");
				valList.add("正常");
				break;
			case 1:
				valList.add("发电机状态");
				valList.add("故障");
				break;
			}
		}		
		else if (commandId.equals("0341")) {// : 03 41 驱动电机开启状态 电机状态
			// Values are unboxed from Integer, so these fields must be stored as Integer objects.
			int sta_flag = (Integer) valueMap.get("START_FLAG");
			switch (sta_flag) {
			case 0:
				valList.add("启动标志");
				valList.add("未请求");
				break;
			case 1:
				valList.add("启动标志");
				valList.add("启动");
				break;
			}
			int motor_start_state_value = (Integer) valueMap.get("MOTOR_START_STATE");
			switch (motor_start_state_value) {
			case 1:
				valList.add("电机开启状态");
				valList.add("电机关闭");
				break;
			case 2:
				valList.add("电机开启状态");
				valList.add("电机开启");
				break;

			case 3:
				valList.add("电机开启状态");
				valList.add("故障模式");
				break;
			}
			// Both 0 and 1 use the same label; only the value text differs.
			int start_enable_value=(Integer) valueMap.get("MOTOR_ENABLE_START");
			switch(start_enable_value){
			case 0:
				valList.add("允许启动");
				valList.add("允许启动");
				break;
			case 1:
				valList.add("允许启动");
				valList.add("禁止启动");
				break;
			}
			

			int car_power_state_value = (Integer) valueMap.get("CAR_POWER_STATE");
			switch (car_power_state_value) {
			case 0:
				valList.add("整车能量状态");
				valList.add("无显示");
				break;
			case 1:
				valList.add("整车能量状态");
				valList.add("纯电动驱动");
				break;
			case 2:
				valList.add("整车能量状态");
				valList.add("纯电动回馈");
				break;
			case 3:
				valList.add("整车能量状态");
				valList.add("混合动力全动力输出");
				break;
			case 4:
				valList.add("整车能量状态");
				valList.add("混合动力小功率输出");
				break;
			case 5:
				valList.add("整车能量状态");
				valList.add("混合动力回馈");
				break;
			case 6:
				valList.add("整车能量状态");
				valList.add("纯燃油驱动");
				break;
			case 7:
				valList.add("整车能量状态");
				valList.add("纯燃油怠速运行");
				break;			
			}
		} else if (commandId.equals("0342")) {// 整车工作模式
			// Only modes 0 to 3 add a pair; any other value is left out.
			int work_mode = (Integer) valueMap.get("WORK_MODE");

			if (work_mode == 1) {
				valList.add("整车工作模式");
				valList.add("EV");
			} else if (work_mode == 2) {
				valList.add("整车工作模式");
				valList.add("Fuel");
			} else if (work_mode == 3) {
				valList.add("整车工作模式");
				valList.add("HEV");
			}else if (work_mode == 0) {
				valList.add("整车工作模式");
				valList.add("Stop");
			}

			int car_workmode_switchstate = (Integer) valueMap
					.get("CAR_WORKMODE_SWITCHSTATE");
			switch (car_workmode_switchstate) {
			case 0:
				valList.add("整车工作模式切换状态");
				valList.add("未切换");
				break;
			case 1:
				valList.add("整车工作模式切换状态");
				valList.add("正在切换");
				break;
			}
			valList.add("油门深度");
			// %d needs an integral value; 40 gives "40%". The literal "%" is passed as an argument
			// so it is not read as a format sign.
			valList.add(String.format("%d%s", valueMap.get("ACCELERATOR_DEPTH"),"%"));
			valList.add("制动深度");
			valList.add(String.format("%d%s", valueMap.get("BRAKE_DEPTH"),"%"));
			int accelerator_depth_valid = (Integer) valueMap.get("ACCELERATOR_DEPTH_VALID");
			int brake_depth_valid = (Integer) valueMap.get("BRAKE_DEPTH_VALID");
			switch (accelerator_depth_valid) {
			case 0:
				valList.add("油门深度有效位");
				valList.add("无效");
				break;
			case 1:
				valList.add("油门深度有效位");
				valList.add("有效");
				break;			
			}
			
			switch (brake_depth_valid) {
			case 0:
				valList.add("制动深度有效位");
				valList.add("无效");
				break;
			case 1:
				valList.add("制动深度有效位");
				valList.add("有效");
				break;			
			}
			
			// Only 1 and 2 are shown; other run modes add no pair.
			int runMode = (Integer) valueMap.get("RUN_MODE");
			if (runMode == 1) {
				valList.add("整车运行模式");
				valList.add("Economical");
			} else if (runMode == 2){
				valList.add("整车运行模式");
				valList.add("Motile");
			}
		}
	}
	/**
	 * Public entry point with no caller in this file.
	 */
	public void test2(String name){
	}
	@SuppressLint("NewApi")
	public void test(String name) {	
		Log.e("jj", "kk");
		Intent intent=new Intent(this,TestActivity.class);
		startActivity(intent);
		Log.e("jj", "lan ok");
	}
	/**
	 * Set only by initBluetooth; connectBluetooth calls it without a null check.
	 */
	BluetoothAdapter bluetoothAdapter=null;
	public void initBluetooth() {	
		Log.i("jj","initBluetooth");
        // getDefaultAdapter returns null on hardware without Bluetooth.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter(); //获取系统蓝牙默认设配器
        if(bluetoothAdapter == null)
        {
 
            Log.i("jj", "设备不支持蓝牙");
            return;
        }
        //对蓝牙进行判断
        if(!bluetoothAdapter.isEnabled())
        {
            //如果蓝牙没有打开，直接打开蓝牙
            // enable() is refused (false) from Android 13 on; then Bluetooth never comes on.
            if(!bluetoothAdapter.enable())
                return;
            Log.i("jj","检测到蓝牙未打开，自动打开蓝牙");
        }
        //一直等待，直到系统蓝牙处于打开状态
        while(!bluetoothAdapter.isEnabled());
  
        //如果系统蓝牙处于允许状态，看是否有绑定好的设备
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        // With no bonded devices, an empty list is sent.
        listPair.clear();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                Log.i("jj" ,device.getName()+"\n"+device.getAddress());
                // Stored as "name\naddress"; connectBluetooth splits on the newline to get the
                // address back.
                listPair.add(device.getName()+"\n"+device.getAddress());
            }
        }
        // Example: two devices give "n1\na1|n2\na2|", sent to getLYList.
        String t_val="";
        for(String tmp_val:listPair){
        		t_val=t_val+tmp_val+"|";
        }
        UnityPlayer.UnitySendMessage("Camera_Main", "getLYList", t_val);
	}
	private List<String> listPair = new ArrayList<String>();
	/**
	 * index refers to the list from the latest initBluetooth; an index outside it throws
	 * IndexOutOfBoundsException.
	 */
	public void connectBluetooth(int index){
		String[] value =listPair.get(index).split("\n");
        System.out.println(Arrays.toString(value));
        String address = value[1];
        BluetoothDevice deviceClick = bluetoothAdapter.getRemoteDevice(address);
        // Only a device that is already bonded is connected; any other bond state does nothing.
        switch(deviceClick.getBondState()){
	        case BluetoothDevice.BOND_BONDED:
	        	mStation.connect(deviceClick);
	            break;     
        }
        
	}
	public void disConnect(){
		// Ends the service's connection; the sender thread stops only once a status 5 or 6 message
		// sets the flag.
		mStation.stop();
	}
}
