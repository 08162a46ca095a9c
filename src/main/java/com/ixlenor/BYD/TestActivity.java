/*
 * Shows vehicle status from a Bluetooth station service by polling it with a fixed set of command
 * strings and writing the returned fields into text views. The connect button opens a dialog that
 * lists bonded devices, and tapping one calls mStation.connect. The service then reports back
 * through MyHandler. A connected state starts a background thread that posts the commands in a
 * loop. Lost and closed states raise a volatile flag that ends that loop after its current pass.
 * Result messages carry per-command field maps to readCommandResult. mBluetoothDisconnectedFlag
 * and mSenderThread are written on the handler's thread and read by the sender thread.
 */
package com.ixlenor.BYD;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvevel.btstation.service.BTStationConnectionService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TestActivity extends Activity {
	private Handler mHandler = null;
	private BTStationConnectionService mStation = null;
	private volatile boolean mBluetoothDisconnectedFlag = false;
	/**
	 * Identifies the one sender thread allowed to keep looping; an older thread sees it no longer
	 * matches and exits after its pass.
	 */
	private volatile Thread mSenderThread = null;
	private List<String> commandList = null;

	private TextView start_flag;// 倒车启动标志 窗口
	private TextView motor_start_state;// 电机起动状态标志 窗口
	private TextView motor_enable_start;// 发动机起动使能标志 窗口
	private TextView car_power_state;// 电源状态标志 窗口
	private TextView accelerator_depth;// 加速踏板相对通道值 窗口
	private TextView brake_depth;// 制动踏板相对通道值 窗口
	private TextView run_mode;// 整车运行模式 窗口
	private TextView accelerator_depth_valid;// 加速踏板一路信号有效标志 窗口
	private TextView brake_depth_valid;// 制动踏板有效信号标志 窗口
	private TextView car_workmode_switchstate;// 车辆运行模式切换状态标志 窗口
	private TextView work_mode;// 驱动电机的工作模式状态指示 窗口
	private TextView oil_level;// 发动机油位 窗口
	private TextView dynamotor_state;// 发电机状态标志 窗口
	
	private TextView state=null;
	private Button connectButton = null;
	private Button disConnectButton = null;
	
	/**
	 * A value above zero replaces the default 100 ms pause between posted commands.
	 */
	private int sendDataInterval = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.testactivity_main);

		// Views are looked up before the handler and service exist, so no message can reach a null
		// view.
		initView();

		// Built on the main thread with the no-argument constructor, so the service's messages run
		// on the UI thread where views may be changed.
		mHandler = new MyHandler();
		mStation = new BTStationConnectionService(this, mHandler);
		// Must fill commandList before any connection, because the sender thread reads it without
		// a null check.
		initCommandList();

	}

	@Override
	protected void onStart() {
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
		// Stops the service so it does not keep sending messages to this activity's handler after
		// it is gone.
		mStation.stop();
		
		super.onDestroy();
	}

	private void initView() {


		start_flag = findViewById(R.id.start_flag);
		motor_start_state = findViewById(R.id.motor_start_state);
		motor_enable_start = findViewById(R.id.motor_enable_start);
		car_power_state = findViewById(R.id.car_power_state);
		accelerator_depth = findViewById(R.id.accelerator_depth);
		brake_depth = findViewById(R.id.brake_depth);
		run_mode = findViewById(R.id.run_mode);
		accelerator_depth_valid = findViewById(R.id.accelerator_depth_valid);
		brake_depth_valid = findViewById(R.id.brake_depth_valid);
		car_workmode_switchstate = findViewById(R.id.car_workmode_switchstate);
		work_mode = findViewById(R.id.work_mode);
		oil_level = findViewById(R.id.oil_level);
		dynamotor_state = findViewById(R.id.dynamotor_state);

		state=findViewById(R.id.state);
		connectButton = findViewById(R.id.connect);
		disConnectButton = findViewById(R.id.disconnect);
		connectButton.setOnClickListener(new ConnectButtonListener());
		disConnectButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mStation.stop();
				
			}
		});
	}
	
	private void initCommandList(){
		// Command strings are sent in this order on each pass; with three entries and the default
		// pause, one pass takes about 300 ms.
		commandList = new ArrayList<String>();
		commandList.add("030D");
		commandList.add("0341");
		commandList.add("0342");
	}
	/**
	 * An interrupt only cuts the current sleep short; the loop ends only through the flag or a
	 * newer sender thread.
	 */
	private Runnable mQueueCommands = new Runnable() {
		public void run() {
			// The flag is checked only between full passes, so after a disconnect, or after a newer
			// sender took over, the rest of the current pass is still posted.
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
						Log.e("jj", e.toString());
						e.printStackTrace();
					}

				}

			}
		}
	};
	
	private void readCommandResult(HashMap<String, Map<String, Object>> cmd){
		// Each frame's keys are its own, so every map fills just the views of its fields.
		for (Map<String, Object> valueMap : cmd.values()) {
			show(start_flag, valueMap.get("START_FLAG"));
			show(motor_start_state, valueMap.get("MOTOR_START_STATE"));
			show(motor_enable_start, valueMap.get("MOTOR_ENABLE_START"));
			show(car_power_state, valueMap.get("CAR_POWER_STATE"));
			show(accelerator_depth, valueMap.get("ACCELERATOR_DEPTH"));
			show(brake_depth, valueMap.get("BRAKE_DEPTH"));
			show(run_mode, valueMap.get("RUN_MODE"));
			show(accelerator_depth_valid, valueMap.get("ACCELERATOR_DEPTH_VALID"));
			show(brake_depth_valid, valueMap.get("BRAKE_DEPTH_VALID"));
			show(car_workmode_switchstate, valueMap.get("CAR_WORKMODE_SWITCHSTATE"));
			show(work_mode, valueMap.get("WORK_MODE"));
			show(oil_level, valueMap.get("OIL_LEVEL"));
			show(dynamotor_state, valueMap.get("DYNAMOTOR_STATE"));
		}
	}

	/**
	 * A null value leaves the view unchanged, so a field keeps its last shown value until a frame
	 * that carries it arrives.
	 */
	private void show(TextView view, Object value) {
		if (value != null) {
			view.setText(value.toString());
		}
	}

	
	/**
	 * A what of 1 carries a connection state in arg1; a what of 7 carries in obj a HashMap of
	 * command ID to that command's field map.
	 */
	class MyHandler extends Handler {
		
		/**
		 * The service's states arrive here one at a time on the UI thread, so the flag and thread
		 * swaps in case 2 and cases 5–6 never overlap.
		 */
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:// 连接状态变化
				switch (msg.arg1) {
				// Connected: obj holds the device name. The flag is cleared before the sender
				// thread starts, so its loop runs; every such message starts a new thread, which
				// replaces the one before it.
				case 2:
					
					String device_name = msg.obj.toString();
					state.setText("已连接："+device_name);
					mBluetoothDisconnectedFlag = false;
					Thread thread = new Thread(mQueueCommands);
					mSenderThread = thread;
					thread.start();

					break;
				// Connecting and failure states change only the status text; they leave the flag
				// and any running sender untouched.
				case 3:
					state.setText("正在连接中：");
					break;
				case 4:
					state.setText("蓝牙连接失败：");
					break;
				// Lost and closed connections raise the flag so the sender thread exits once its
				// current pass of commands is posted.
				case 5:
					mBluetoothDisconnectedFlag = true;
					state.setText("蓝牙失去连接：");
					break;
				case 6:
					mBluetoothDisconnectedFlag = true;
					state.setText("断开蓝牙连接："); 
					break;

				}
				break;

			case 7:// 读取命令结果
				// The cast is unchecked, so a what-7 message whose obj is not a map fails with a
				// ClassCastException here.
				HashMap<String, Map<String, Object>> cmd = (HashMap<String, Map<String, Object>>) msg.obj;
				
				readCommandResult(cmd);
				break;

			}

			super.handleMessage(msg);
		}
	}

	/**
	 * A single listener instance serves every click, so its dialog, list and adapter fields are
	 * replaced on each open.
	 */
	class ConnectButtonListener implements OnClickListener {
		private ListView devicesListView;
		AlertDialog dialog;
		private Button closeButton = null;
		/**
		 * The adapter is backed by this list, so changes to it in place show once
		 * notifyDataSetChanged is called.
		 */
		private List<String> listPair = new ArrayList<String>();
		private ArrayAdapter<String> adapter = null;
		BluetoothAdapter bluetoothAdapter;

		@Override
		public void onClick(View v) {
			LayoutInflater inflater = LayoutInflater.from(TestActivity.this);
			View view = inflater.inflate(R.layout.deviceslist, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(
					TestActivity.this);
			builder.setView(view);
			builder.setTitle("蓝牙连接");
			devicesListView = view.findViewById(R.id.deviceslist);
			closeButton = view.findViewById(R.id.close);
			// Clearing first stops rows from piling up across repeated opens; the header row stays
			// when no bonded devices are found.
			listPair.clear();
			listPair.add("已配对的设备");
			devicesListView.setCacheColorHint(Color.TRANSPARENT);
			adapter = new ArrayAdapter<String>(TestActivity.this,
					android.R.layout.simple_list_item_1, listPair);
			devicesListView.setAdapter(adapter);
			dialog = builder.create();
			dialog.show();
			// Runs after the dialog is shown, because initBluetooth may dismiss it when the device
			// has no adapter.
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			initBluetooth();

			closeButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			devicesListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 设置动作监听器

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {

									String str = listPair.get(position);
									// Header rows carry no address and are ignored.
									if (str.equals("已配对的设备")) {
										return;
									} else if (str.equals("可用设备")) {
										return;
									}
									// Device rows are built as name, newline, address, so the
									// second part is the address passed to getRemoteDevice.
									String info[] = str.split("\n");
									System.out.println(Arrays.toString(info));
									String address = info[1];
									final BluetoothDevice deviceClick = bluetoothAdapter
											.getRemoteDevice(address);
									// Only a bonded device starts a connection and closes the
									// dialog; in any other bond state the dialog stays open.
									switch (deviceClick.getBondState()) {
									case BluetoothDevice.BOND_NONE:
										break;
									case BluetoothDevice.BOND_BONDING:
										break;
									case BluetoothDevice.BOND_BONDED:
										mStation.connect(deviceClick);
										dialog.dismiss();
										break;
									}

								}
							});

		}

		/**
		 * Without an adapter, shows a toast, closes the dialog and stops. If Bluetooth is off,
		 * asks the user to turn it on with request code 1 and stops, leaving only the header.
		 */
		public void initBluetooth() {
			Log.i("jj", "initBluetooth");
			if (bluetoothAdapter == null) {
				Toast.makeText(TestActivity.this, "设备不支持蓝牙", Toast.LENGTH_SHORT)
						.show();
				dialog.dismiss();
				return;
			}

			// 如果蓝牙没开启则开启蓝牙
			if (!bluetoothAdapter.isEnabled()) {
				Intent intent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// The request is for the user to enable Bluetooth with request code 1, after which
				// the list keeps only its header.
				TestActivity.this.startActivityForResult(intent, 1);
				return;
			}

			while (!bluetoothAdapter.isEnabled()) {

			}
			// 查看已配对设备
			Set<BluetoothDevice> pairedDevices = bluetoothAdapter
					.getBondedDevices();
			// The header is replaced only when devices exist, so an empty bonded set leaves just
			// the header.
			if (pairedDevices.size() > 0) {
				listPair.clear();
				for (BluetoothDevice device : pairedDevices) {
					Log.i("jj", device.getName() + "\n" + device.getAddress());
					listPair.add(device.getName() + "\n" + device.getAddress());
				}

				// 刷新状态
				adapter.notifyDataSetChanged();
			}

		}

	}

}
