/*
 * Runs a Bluetooth pairing flow as a sequence of fragments in one container, with a bottom button
 * whose label follows the step. onCreate tints the status bar, checks for a Bluetooth adapter and
 * shows an enable prompt when it is off, then shows the idle step and registers a receiver.
 * showStep(1) turns the adapter on and starts MyBbqBleService; the PAIR_WAIT and
 * SERVICE_PAIR_MIYAO broadcasts then move the screen to the waiting step with a countdown and to
 * the done step, while other broadcasts track adapter state, whether a temperature arrived and a
 * voltage value. The service is stopped on the idle step, on exit and in onDestroy.
 */
package com.example.bbqtemperature.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bbqtemperature.c.CountdownFragment;
import com.example.bbqtemperature.c.Pair1Fragment;
import com.example.bbqtemperature.c.Pair3Fragment;
import com.example.bbqtemperature.c.Pair4Fragment;
import com.example.bbqtemperature.service.MyBbqBleService;
import com.example.bbqtemperature.util.AppUtils;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import qlnet.com.easybbq.R;

public class BarcodeActivity extends FragmentActivity {

	private BluetoothManager bluetoothManager;
	BluetoothAdapter bluetoothAdapter;
	FragmentManager fragmentManager;
	private LinearLayout enableLayout;
	private RelativeLayout pairButtonLayout;
	private Pair1Fragment waitFragment = new Pair1Fragment();
	private CountdownFragment enableFragment = new CountdownFragment();
	private Pair3Fragment pairFragment = new Pair3Fragment();
	private PairReceiver pairReceiver;
	Handler handler = new Handler();
	private CountDownTimer countDownTimer;
	/**
	 * Indexed by step in showStep, so only steps 0 to 3 are valid; step 3 shows Done.
	 */
	private final String[] buttonLabels = { "Activate", "Cancel", "Cancel",
			"Done" };
	private final int stepIdle = 0;
	private final int stepEnabling = 1;
	private final int stepPairing = 2;

	/**
	 * Holds 0, 1 or 2 as set by showStep and startPairing; steps 2 and 3 store 1 and 2
	 * respectively.
	 */
	int currentStep = 0;
	/**
	 * Starts at 0, so the first back press is always more than 3000 ms later and only shows the
	 * toast.
	 */
	private long lastBackPress = 0;
	TextView pairCountText;
	private TextView cancelText;
	Pair4Fragment doneFragment = new Pair4Fragment();
	boolean tempReceived = false;
	boolean stopServiceOnDestroy = true;
	/**
	 * Replaced by the short extra of each SERVICE_DIANYA broadcast, with 950 when the extra is
	 * missing.
	 */
	short voltage = 0;

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.activity_bar);
		Log.e("TAG", "onCreate");
		// 设置状态栏背景色
		if (Build.VERSION.SDK_INT >= 19) {
			this.setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.statusbar_bg);
		}
		// 获取管理实例
		fragmentManager = getSupportFragmentManager();
		// 初始化View
		pairButtonLayout = (RelativeLayout) findViewById(R.id.pair_buttom);
		cancelText = (TextView) findViewById(R.id.butoom_cancel);
		pairCountText = (TextView) findViewById(R.id.pair_bcount);
		enableLayout = (LinearLayout) findViewById(R.id.ble_open_pair);
		// Brought to the front so the enable prompt draws over the fragment container when it is
		// made visible.
		enableLayout.bringToFront();

		// 检查蓝牙情况
		checkBluetooth();
		// 绑定点击监听
		bindClickListeners();
		// 显示第一个步骤
		showStep(stepIdle);
		// Registered once here and unregistered in onDestroy, so the receiver is active for the
		// whole life of the activity, not only while it is resumed.
		registerPairReceiver();

	}

	private void registerPairReceiver() {
		Log.e("TAG", "Fragment 可见时执行");

		pairReceiver = new PairReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bbqtemperature.PAIR_WAIT");
		intentFilter.addAction("com.example.bbqtemperature.SERVICE_PAIR_MIYAO");
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intentFilter.addAction("INTENT_GET_TEMP");
		intentFilter.addAction("com.example.bbqtemperature.SERVICE_DIANYA");
		this.registerReceiver(pairReceiver, intentFilter);

	}

	/**
	 * 设置沉浸式状态栏
	 */
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// OR sets the translucent status bit and AND with its complement clears it, leaving
			// the other window flags unchanged.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * 检查蓝牙状态， 获取蓝牙对象
	 */
	@SuppressLint("NewApi")
	private void checkBluetooth() {
		if (!getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			// Only a toast: execution goes on, so a device without the feature still tries to get
			// an adapter.
			AppUtils.showToast(this, "Your phone don't souport ble !");
		}
		bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();
		// A null adapter skips the enable request; startPairing also checks for null and then does
		// nothing.
		if (bluetoothAdapter == null) {
			AppUtils.showToast(this, "Your phone don't souport ble !");
		} else {
			enableBluetoothIfOff();
		}
	}

	/**
	 * 如果蓝牙关闭, 请求开启蓝牙并显示蓝牙开启提示
	 */
	private void enableBluetoothIfOff() {
		if (!bluetoothAdapter.isEnabled()) {
			requestEnableBluetooth();
			enableLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 请求开启蓝牙
	 */
	final void requestEnableBluetooth() {
		// Re-checks isEnabled so a repeat call while the adapter is already on opens no request
		// screen.
		if (!bluetoothAdapter.isEnabled()) {
			startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
		}
	}

	/**
	 * 绑定点击事件监听
	 */
	private void bindClickListeners() {

		pairButtonLayout.setOnClickListener(new BarcodeStepListener(this));
		enableLayout.setOnClickListener(new BluetoothEnableListener(this));
	}

	/**
	 * 开始配对 1、检查蓝牙是否打开, 打开启动服务, 2 未打开提示打开蓝牙
	 */
	public void startPairing() {
		if (bluetoothAdapter != null) {
			// enable() returns true when the adapter is already on or turning on has started; only
			// then is the service started, with isExactMatch set to false.
			if (bluetoothAdapter.enable()) {
				// Set to idle here, then showStep overwrites it with stepEnabling right after this
				// method returns.
				currentStep = stepIdle;
				fragmentManager.beginTransaction().replace(R.id.container, enableFragment).commit();
				pairButtonLayout.setVisibility(View.VISIBLE);
				// 启动主服务
				Intent serviceIntent = new Intent(this, MyBbqBleService.class);

				serviceIntent.putExtra("isExactMatch",
						false);
				startService(serviceIntent);
				Log.e("", "startEnable start service");
			} else {
				AppUtils.showToast(this, "Please open bluetooth");
			}
		}
	}

	/**
	 * 显示切换底部布局
	 */
	public void showStep(int step) {

		switch (step) {

		case stepIdle:
			// Returning to idle cancels any countdown and stops the service, so an interrupted
			// pairing has to start again from showStep(1).
			cancelCountdown();
			fragmentManager.beginTransaction().replace(R.id.container, waitFragment).commit();
			// 停止服务
			stopService(new Intent(this, MyBbqBleService.class));
			currentStep = stepIdle;
			break;

		case stepEnabling:
			startPairing();
			currentStep = stepEnabling;

			break;

		case stepPairing:
			fragmentManager.beginTransaction().replace(R.id.container, pairFragment).commit();
			currentStep = stepEnabling;
			break;

		// Step 3 has no named constant; it is reached from the SERVICE_PAIR_MIYAO broadcast and
		// also resets tempReceived.
		case stepPairing + 1:
			// 停止计时
			cancelCountdown();
			// 清空计时显示
			pairCountText.setText("");
			// 显示匹配完成
			fragmentManager.beginTransaction().replace(R.id.container, doneFragment).commit();
			tempReceived = false;
			currentStep = stepPairing;
			break;
		}
		cancelText.setText(buttonLabels[step]);
	}

	/**
	 * 开始计时
	 */
	private void startCountdown() {
		// 20 * 1 * 1000 gives 20000 ms in 1000 ms intervals, 20 intervals in all.
		countDownTimer = new PairCountDownTimer(this, 20 * 1 * 1000, 1000).start();
	}

	private void cancelCountdown() {
		// The null check lets showStep call this on every idle and done step whether or not a
		// timer was started.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
			pairCountText.setText("");
		}
	}

	/**
	 * 取消蓝牙广播
	 */
	private void unregisterPairReceiver() {
		this.unregisterReceiver(pairReceiver);
	}

	/**
	 * 点击返回键执行
	 */
	@Override
	public void onBackPressed() {
		// Leaving needs two back presses within 3000 ms: the first shows the exit toast and
		// records the time, the second stops the service and finishes.
		if (System.currentTimeMillis() - this.lastBackPress > 3000) {
			Toast.makeText(this,
					getResources().getString(R.string.main_exit),
					Toast.LENGTH_SHORT).show();
			this.lastBackPress = System.currentTimeMillis();
		} else {
			stopService(new Intent(this, MyBbqBleService.class));
			super.onBackPressed();
		}
	}

	/**
	 * 销毁注册
	 */
	@Override
	protected void onDestroy() {
		unregisterPairReceiver();
		// The field starts as true and this class never changes it, so unless other code clears
		// it, destroying the activity stops the service.
		if (this.stopServiceOnDestroy) {
			stopService(new Intent(this, MyBbqBleService.class));
		}
		super.onDestroy();
	}

	/**
	 * 广播接收器
	 * 
	 */
	class PairReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				// Only STATE_ON and STATE_OFF toggle the prompt; intermediate states and the -1
				// default are ignored.
				switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
				case BluetoothAdapter.STATE_ON:
					enableLayout.setVisibility(View.GONE);
					break;
				case BluetoothAdapter.STATE_OFF:
					enableLayout.setVisibility(View.VISIBLE);
					break;
				}

			} else if (action.equals("com.example.bbqtemperature.PAIR_WAIT")) {
				Log.i("TAG", "pair2 收到广播");
				// 进入pair2界面
				showStep(stepPairing);
				// Set just before the countdown starts; showStep(3) clears it again.
				pairCountText.setText("(0/20)");
				startCountdown();
			} else if (action.equals("com.example.bbqtemperature.SERVICE_PAIR_MIYAO")) {
				Log.e("TAG", "pair3 广播接受器回调");
				showStep(stepPairing + 1);
			} else if (action.equals("INTENT_GET_TEMP")) {
				tempReceived = true;
			} else if (action.equals("com.example.bbqtemperature.SERVICE_DIANYA")) {
				voltage = intent.getShortExtra("INTENT_DIANYA",
						(short) 950);
			}

		}
	}

}
