/*
 * Runs the main screen of a Bluetooth LE thermometer app with up to six probe channels, turning
 * service broadcasts into shown readings, alarms and history. ServiceEventReceiver is the hub. A
 * per-channel reading is converted to the display unit, added to that channel's history and
 * checked against the probe's peak and low limits. The first reading after a reset also sends the
 * target back to the service and starts a poll timer. The six channels live in parallel fields
 * (probeN, channelNReading, channelNFirstReading, channelNAlarmOn and the channelN views), and
 * most handlers repeat the same steps for each channel. onCreate must bind views before it
 * registers actions, reads preferences and loads probes, and only then checks Bluetooth and starts
 * the service; clicks open editor activities whose results onActivityResult swaps into probeN
 * before redrawing that channel.
 */
package com.example.bbqtemperature.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bbqtemperature.d.AlarmController;
import com.example.bbqtemperature.db.AlarmDao;
import com.example.bbqtemperature.db.DeviceRecorder;
import com.example.bbqtemperature.db.MeatDao;
import com.example.bbqtemperature.model.ProbeInfo;
import com.example.bbqtemperature.model.SensorReading;
import com.example.bbqtemperature.model.TempPreset;
import com.example.bbqtemperature.model.TimedValue;
import com.example.bbqtemperature.service.BbqThermometer;
import com.example.bbqtemperature.service.MyBbqBleService;
import com.example.bbqtemperature.service.PlayBellService;
import com.example.bbqtemperature.service.TimerService;
import com.example.bbqtemperature.util.AppUtils;
import com.example.bbqtemperature.util.AppUtils2;
import com.example.bbqtemperature.util.Constants;
import com.example.bbqtemperature.view.BaseActivity;
import com.example.mybbq.GraphActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import qlnet.com.easybbq.R;
import data.ProbeRepository;

/**
 * Activity and click listener for every channel control. All state lives in instance fields
 * declared below the methods, grouped as six parallel sets numbered 1 to 6, so a change to one
 * channel's handling normally has to be repeated for all six. Channel numbers are 1-based, except
 * in the SERVICE_CH and _NODATA action names and in indexes sent to the service, where channel 1
 * is 0.
 */
public class BbqMainActivity extends BaseActivity implements View.OnClickListener {

	String logTag = getClass().getSimpleName();
	/**
	 * Set-button backgrounds indexed by a probe's level, which must be 0 to 5. loadProbes and the
	 * ProbeActivity result both index this array with that level, so any other level throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int[] channelColors = {

	R.drawable.main_c1, R.drawable.main_c2, R.drawable.main_c3, R.drawable.main_c4, R.drawable.main_c5,
			R.drawable.main_c6,

	};
	/**
	 * Twelve countdown icons, valid indexes 0 to 11. ACTION_COUNTDOWN broadcasts index this array
	 * only after isClockIndex passes. The TimeCountActivity result picks index 11 when hasTime is
	 * set and index 0 otherwise.
	 */
	public static final int[] clockIcons = {

	R.drawable.main_time_1, R.drawable.main_time_2, R.drawable.main_time_3, R.drawable.main_time_4,
			R.drawable.main_time_5, R.drawable.main_time_6, R.drawable.main_time_7, R.drawable.main_time_8,
			R.drawable.main_time_9, R.drawable.main_time_10, R.drawable.main_time_11, R.drawable.main_time_12,

	};

	// Indexed by the probe's meatId; index 23 is the icon for a custom meat
	public static final int[] meatIcons = {
			R.drawable.main_ic1, R.drawable.main_ic1, R.drawable.main_ic1, R.drawable.main_ic1, R.drawable.main_ic1,
			R.drawable.main_ic2, R.drawable.main_ic2, R.drawable.main_ic2, R.drawable.main_ic2, R.drawable.main_ic2,
			R.drawable.main_ic3, R.drawable.main_ic3, R.drawable.main_ic3, R.drawable.main_ic3, R.drawable.main_ic3,
			R.drawable.main_ic4, R.drawable.main_ic5, R.drawable.main_ic6, R.drawable.main_ic7, R.drawable.main_ic8,
			R.drawable.main_ic10, R.drawable.main_ic10, R.drawable.main_ic10, R.drawable.main_ic9,

	};

	/**
	 * Delay and period, in milliseconds, of each channel's poll timer: the task first runs 30 s
	 * after a channel's first reading and then every 30 s. The field is public, static and not
	 * final, so a change affects every timer created afterwards, in any instance.
	 */
	public static int pollPeriod = 30000;

	/**
	 * Receives every broadcast registered in registerActionFilters and dispatches on the action
	 * string in one if/else chain. It is registered without a Handler, so onReceive runs on the
	 * main thread and may touch views directly. As an inner class it reads and writes the fields
	 * of the enclosing activity.
	 */
	@SuppressLint("SimpleDateFormat")
	class ServiceEventReceiver extends BroadcastReceiver {
		/**
		 * Reference to the enclosing activity. The tasks built inside onReceive are passed this
		 * receiver, not this field.
		 */
		final BbqMainActivity activity = BbqMainActivity.this;

		@Override
		public void onReceive(final Context context, Intent intent) {

			String action = intent.getAction();

			// System Bluetooth adapter changes. Only STATE_ON and STATE_OFF are acted on.
			// Transitional states, and a missing EXTRA_STATE read as -1, fall to the default
			// branch and change nothing.
			if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
				switch (state) {
				case BluetoothAdapter.STATE_ON:
					// The service start is posted 200 ms later through uiHandler instead of
					// running here. startBleService checks isEnabled again when it runs, so if the
					// adapter went off in that gap it asks the user to enable Bluetooth instead of
					// starting the service.
					uiHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							startBleService();
						}
					}, 200);
					bleOpenHint.setVisibility(View.GONE);
					break;
				case BluetoothAdapter.STATE_OFF:
					Log.e(logTag, "STATE_OFF");
					// Puts the screen into its disconnected look. showAllCovers also sets every
					// channel's first-reading flag, so when Bluetooth returns, the next reading on
					// each channel runs the full first-reading path again.
					if (batteryAnim != null) {
						batteryAnim.stop();
					}

					batteryIcon.setImageResource(R.drawable.baterry_unconnect);
					Log.e(logTag, "STATE_OFF 1");
					batteryText.setText("");
					signalIcon.setBackgroundResource(R.drawable.main_not_connected);
					flashDarkText.setVisibility(View.VISIBLE);
					bleOpenHint.setVisibility(View.VISIBLE);
					showAllCovers();
					break;
				default:
					break;
				}
			} else if (action.equals("com.example.bbqtemperature.SERVICE_CH0")) {
				// 1 marks the channel as reporting. REFRESH_PROBE_DESIR lights the temperature
				// icon only for channels in this state.
				channel1State = 1;
				// The service sends the reading as a short under INTENT_DIANYA, and it is treated
				// as Celsius here. When the display unit is Fahrenheit the value is converted,
				// rounded with Math.round and cast back to short. A missing extra reads as 0.
				channel1Reading = intent.getShortExtra("INTENT_DIANYA", (short) 0);
				if (useFahrenheit) {
					channel1Reading = (short) Math.round(AppUtils2.celsiusToFahrenheit(channel1Reading));
				}
				// Counts readings so history can be thinned: a reading is stored when the count is
				// a multiple of sampleStep. sampleStep is 1 and this class never changes it, so
				// every reading is stored; with a step of 3, only the 3rd, 6th, 9th and so on
				// would be kept.
				channel1Samples++;
				if (channel1Samples % sampleStep == 0) {
					channel1History.add(new TimedValue(channel1Reading, System.currentTimeMillis()));
				}
				
				// Alarm rules for an active probe: a reading at or above the peak raises the high
				// alarm. A reading strictly between the low value and the peak cancels any alarm.
				// Only meat type 2 probes also alarm below the low value.
				if (probe1.isActive()) {
					// High alarm. It is raised only when channel1AlarmOn is set and dataManager
					// has no active alarm for channel 1, so repeated readings above the peak do
					// not stack alarms while one is showing. msgNumber equals the channel number.
					// The text is the integer reading plus unitSymbol; for example, 205 with °F
					// gives 205°F.
					if (channel1Reading >= probe1.getPeakTemp()) {
						channel1Temp.setTextColor(colorAlarm);
						Log.e(logTag, "tk: " + channel1AlarmOn);
						if (channel1AlarmOn && !dataManager.isAlarmActive(1)) {
							Log.i(logTag, "onReceive: isalarm ch1 false");
							fireAlarm(1, (int)channel1Reading + unitSymbol, true, 1, true);
						}
					}
					
					// Both bounds are strict. A reading exactly equal to the low value matches
					// neither this test nor the low-alarm test, so the colour and any alarm stay
					// as the previous reading left them. For probes that are not type 2, readings
					// at or below the low value also leave both unchanged.
					if (channel1Reading < probe1.getPeakTemp() && channel1Reading > probe1.getLowTemp()) {
						channel1Temp.setTextColor(colorOk);
						Log.i(logTag, "onReceive: cancel alarm");
						dataManager.cancelAlarm(1);
					}
					
					// low temperature alarm
					if (probe1.getMeatType() == 2) {
						// higher is passed as false in this branch, so fireAlarm chooses the
						// temp_lower text instead of temp_higher.
						if (channel1Reading < probe1.getLowTemp()) {
							channel1Temp.setTextColor(colorAlarm);
							if (channel1AlarmOn) {
								Log.i(logTag, "onReceive: temp < low");
								if (!dataManager.isAlarmActive(1)) {
									fireAlarm(1, (int)channel1Reading + unitSymbol, true, 1, false);
								}
							}
						}
					}
				} else
					channel1Temp.setTextColor(colorOk);
				// Shows the integer reading with a bare degree sign. The unit letter appears only
				// in alarm text, through unitSymbol.
				channel1Temp.setText((int)channel1Reading + "°");
				
				if (channel1FirstReading) {
					// first reading after (re)connect: send the target temperature once
					channel1FirstReading = false;
					// Runs after the flag is cleared, so channel 1 is reported to the graph as
					// having data and is kept in its numeric place instead of being moved to the
					// end of the list.
					refreshChannelOrder();
					// Re-arms the alarm on every connect or reconnect, so a silence set by
					// REFRESH_ALARM_TIME does not outlast a loss of data.
					channel1AlarmOn = true;
					channel1Cover.setVisibility(View.GONE);
					// The target is sent only when thermometer.isConnected() is true. If it is
					// false, nothing is sent, and this path does not run again until a NODATA
					// action, a disconnect or resetChannelFlags sets the first-reading flag again.
					if (thermometer.isConnected()) {
						if (probe1.isActive()) {
							Log.i(logTag, "default temp: "+probe1.getPeakTemp());
							// Sends the stored peak, plus the low value for type 2 probes, so the
							// thermometer gets this channel's limits. sendTargetTemp derives the
							// zero-based index from the probe's channel.
							sendTargetTemp(probe1);
							if (channel1AlarmOn) {
								Log.i(logTag, "onReceive ch0: setimage 1");
								channel1TempIcon.setImageResource(tempIconStates[stateOn]);
							}
						} else {
							// A channel without a preset gets the fixed default target. This call
							// takes the zero-based index directly: 0 for channel 1.
							sendDefaultTarget(0);
						}
					}
					// Each java.util.Timer owns its own thread. The old timer is cancelled before
					// a new one is made; otherwise a reconnect would leave two timers running the
					// task for this channel.
					if (channel1PollTimer != null) {
						channel1PollTimer.cancel();
						channel1PollTimer = null;
					}
					channel1PollTimer = new Timer();
					// ConnectionLogTask receives this receiver and runs on the timer's background
					// thread, not on the main thread.
					channel1PollTimer.schedule(new ConnectionLogTask(this), pollPeriod, pollPeriod);
				}
				
			} else if (action.equals("com.example.bbqtemperature.SERVICE_CH1")) {
				// Channel 2 follows the same steps as channel 1, with alarm and message number 2,
				// default target index 1 and poll task WatchdogTaskA.
				channel2State = 1;
				channel2Reading = intent.getShortExtra("INTENT_DIANYA", (short) 0);
				if (useFahrenheit) {
					channel2Reading = (short) Math.round(AppUtils2.celsiusToFahrenheit(channel2Reading));
				}
				channel2Samples++;
				if (channel2Samples % sampleStep == 0)
					channel2History.add(new TimedValue(channel2Reading, System.currentTimeMillis()));
				
				if (probe2.isActive()) {
					if (channel2Reading >= probe2.getPeakTemp()) {
						channel2Temp.setTextColor(colorAlarm);
						if (channel2AlarmOn) {
							if (!dataManager.isAlarmActive(2)) {
								fireAlarm(2, (int)channel2Reading + unitSymbol, true, 2, true);
							}
						}
					}
					
					if (channel2Reading < probe2.getPeakTemp() && channel2Reading > probe2.getLowTemp()) {
						channel2Temp.setTextColor(colorOk);
						dataManager.cancelAlarm(2);
					}
					
					// low temperature alarm
					if (probe2.getMeatType() == 2) {
						if (channel2Reading < probe2.getLowTemp()) {
							channel2Temp.setTextColor(colorAlarm);
							if (channel2AlarmOn) {
								if (!dataManager.isAlarmActive(2)) {
									fireAlarm(2, (int)channel2Reading + unitSymbol, true, 2, false);
								}
							}
						}
					}
				} else
					channel2Temp.setTextColor(colorOk);
				channel2Temp.setText((int)channel2Reading + "°");
				
				if (channel2FirstReading) {
					channel2FirstReading = false;
					refreshChannelOrder();
					channel2AlarmOn = true;
					channel2Cover.setVisibility(View.GONE);
					if (thermometer.isConnected()) {
						if (probe2.isActive()) {
							sendTargetTemp(probe2);
							if (channel2AlarmOn) {
								channel2TempIcon.setImageResource(tempIconStates[stateOn]);
							}
						} else {
							sendDefaultTarget(1);
						}
					}
					if (channel2PollTimer != null) {
						channel2PollTimer.cancel();
						channel2PollTimer = null;
					}
					channel2PollTimer = new Timer();
					channel2PollTimer.schedule(new WatchdogTaskA(this), pollPeriod, pollPeriod);
				}
			} else if (action.equals("com.example.bbqtemperature.SERVICE_CH2")) {
				// Channel 3 has alarm and message number 3, default target index 2 and poll task
				// WatchdogTaskB. Here the reading text is set after the first-reading block; that
				// block does not touch channel3Temp, so the shown text is the same.
				channel3State = 1;
				channel3Reading = intent.getShortExtra("INTENT_DIANYA", (short) 0);
				if (useFahrenheit) {
					channel3Reading = (short) Math.round(AppUtils2.celsiusToFahrenheit(channel3Reading));
				}
				channel3Samples++;
				if (channel3Samples % sampleStep == 0)
					channel3History.add(new TimedValue(channel3Reading, System.currentTimeMillis()));
				if (probe3.isActive()) {
					if (channel3Reading >= probe3.getPeakTemp()) {
						channel3Temp.setTextColor(colorAlarm);
						if (channel3AlarmOn) {
							if (!dataManager.isAlarmActive(3)) {
								fireAlarm(3, (int)channel3Reading + unitSymbol, true, 3, true);
							}
						}
					}
					
					if (channel3Reading < probe3.getPeakTemp() && channel3Reading > probe3.getLowTemp()) {
						channel3Temp.setTextColor(colorOk);
						dataManager.cancelAlarm(3);
					}
					
					// low temperature alarm
					if (probe3.getMeatType() == 2) {
						if (channel3Reading < probe3.getLowTemp()) {
							channel3Temp.setTextColor(colorAlarm);
							if (channel3AlarmOn) {
								if (!dataManager.isAlarmActive(3)) {
									fireAlarm(3, (int)channel3Reading + unitSymbol, true, 3, false);
								}
							}
						}
					}
				} else
					channel3Temp.setTextColor(colorOk);
				
				if (channel3FirstReading) {
					channel3FirstReading = false;
					refreshChannelOrder();
					channel3AlarmOn = true;
					channel3Cover.setVisibility(View.GONE);
					if (thermometer.isConnected()) {
						if (probe3.isActive()) {
							sendTargetTemp(probe3);
							if (channel3AlarmOn) {
								channel3TempIcon.setImageResource(tempIconStates[stateOn]);
							}
						} else {
							sendDefaultTarget(2);
						}
					}
					if (channel3PollTimer != null) {
						channel3PollTimer.cancel();
						channel3PollTimer = null;
					}
					channel3PollTimer = new Timer();
					channel3PollTimer.schedule(new WatchdogTaskB(this), pollPeriod, pollPeriod);
				}
				channel3Temp.setText((int)channel3Reading + "°");
			} else if (action.equals("com.example.bbqtemperature.SERVICE_CH3")) {
				// Channel 4 has alarm and message number 4, default target index 3 and poll task
				// WatchdogTaskC. The reading text is set after the first-reading block, as for
				// channel 3.
				channel4State = 1;
				channel4Reading = intent.getShortExtra("INTENT_DIANYA", (short) 0);
				if (useFahrenheit) {
					channel4Reading = (short) Math.round(AppUtils2.celsiusToFahrenheit(channel4Reading));
				}
				channel4Samples++;
				if (channel4Samples % sampleStep == 0)
					channel4History.add(new TimedValue(channel4Reading, System.currentTimeMillis()));
				
				if (probe4.isActive()) {
					if (channel4Reading >= probe4.getPeakTemp()) {
						channel4Temp.setTextColor(colorAlarm);
						if (channel4AlarmOn) {
							if (!dataManager.isAlarmActive(4)) {
								fireAlarm(4, (int)channel4Reading + unitSymbol, true, 4, true);
							}
						}
					}
					
					if (channel4Reading < probe4.getPeakTemp() && channel4Reading > probe4.getLowTemp()) {
						channel4Temp.setTextColor(colorOk);
						dataManager.cancelAlarm(4);
					}
					
					// low temperature alarm
					if (probe4.getMeatType() == 2) {
						if (channel4Reading < probe4.getLowTemp()) {
							channel4Temp.setTextColor(colorAlarm);
							if (channel4AlarmOn) {
								if (!dataManager.isAlarmActive(4)) {
									fireAlarm(4, (int)channel4Reading + unitSymbol, true, 4, false);
								}
							}
						}
					}
				} else
					channel4Temp.setTextColor(colorOk);
				
				if (channel4FirstReading) {
					channel4FirstReading = false;
					refreshChannelOrder();
					channel4AlarmOn = true;
					channel4Cover.setVisibility(View.GONE);
					if (thermometer.isConnected()) {
						if (probe4.isActive()) {
							sendTargetTemp(probe4);
							if (channel4AlarmOn) {
								channel4TempIcon.setImageResource(tempIconStates[stateOn]);
							}
						} else {
							sendDefaultTarget(3);
						}
					}
					if (channel4PollTimer != null) {
						channel4PollTimer.cancel();
						channel4PollTimer = null;
					}
					channel4PollTimer = new Timer();
					channel4PollTimer.schedule(new WatchdogTaskC(this), pollPeriod, pollPeriod);
				}
				
				channel4Temp.setText((int)channel4Reading + "°");
			} else if (action.equals("com.example.bbqtemperature.SERVICE_CH4")) {
				// Channel 5 has alarm and message number 5, default target index 4 and poll task
				// WatchdogTaskD.
				channel5State = 1;
				channel5Reading = intent.getShortExtra("INTENT_DIANYA", (short) 0);
				if (useFahrenheit) {
					channel5Reading = (short) Math.round(AppUtils2.celsiusToFahrenheit(channel5Reading));
				}
				channel5Samples++;
				if (channel5Samples % sampleStep == 0)
					channel5History.add(new TimedValue(channel5Reading, System.currentTimeMillis()));
				
				if (probe5.isActive()) {
					if (channel5Reading >= probe5.getPeakTemp()) {
						channel5Temp.setTextColor(colorAlarm);
						if (channel5AlarmOn) {
							if (!dataManager.isAlarmActive(5)) {
								fireAlarm(5, (int)channel5Reading + unitSymbol, true, 5, true);
							}
						}
					}
					
					if (channel5Reading < probe5.getPeakTemp() && channel5Reading > probe5.getLowTemp()) {
						channel5Temp.setTextColor(colorOk);
						dataManager.cancelAlarm(5);
					}
					
					// low temperature alarm
					if (probe5.getMeatType() == 2) {
						if (channel5Reading < probe5.getLowTemp()) {
							channel5Temp.setTextColor(colorAlarm);
							if (channel5AlarmOn) {
								if (!dataManager.isAlarmActive(5)) {
									fireAlarm(5, (int)channel5Reading + unitSymbol, true, 5, false);
								}
							}
						}
					}
				} else
					channel5Temp.setTextColor(colorOk);
				
				if (channel5FirstReading) {
					channel5FirstReading = false;
					refreshChannelOrder();
					channel5AlarmOn = true;
					channel5Cover.setVisibility(View.GONE);
					if (thermometer.isConnected()) {
						if (probe5.isActive()) {
							sendTargetTemp(probe5);
							if (channel5AlarmOn) {
								channel5TempIcon.setImageResource(tempIconStates[stateOn]);
							}
						} else {
							sendDefaultTarget(4);
						}
					}
					if (channel5PollTimer != null) {
						channel5PollTimer.cancel();
						channel5PollTimer = null;
					}
					channel5PollTimer = new Timer();
					channel5PollTimer.schedule(new WatchdogTaskD(this), pollPeriod, pollPeriod);
				}
				channel5Temp.setText((int)channel5Reading + "°");
			} else if (action.equals("com.example.bbqtemperature.SERVICE_CH5")) {
				// Channel 6 has alarm and message number 6, default target index 5 and poll task
				// WatchdogTaskE.
				channel6State = 1;
				channel6Reading = intent.getShortExtra("INTENT_DIANYA", (short) 0);
				if (useFahrenheit) {
					channel6Reading = (short) Math.round(AppUtils2.celsiusToFahrenheit(channel6Reading));
				}
				channel6Samples++;
				if (channel6Samples % sampleStep == 0)
					channel6History.add(new TimedValue(channel6Reading, System.currentTimeMillis()));
				
				if (probe6.isActive()) {
					if (channel6Reading >= probe6.getPeakTemp()) {
						channel6Temp.setTextColor(colorAlarm);
						if (channel6AlarmOn) {
							if (!dataManager.isAlarmActive(6)) {
								fireAlarm(6, (int)channel6Reading + unitSymbol, true, 6, true);
							}
						}
					}
					
					if (channel6Reading < probe6.getPeakTemp() && channel6Reading > probe6.getLowTemp()) {
						channel6Temp.setTextColor(colorOk);
						dataManager.cancelAlarm(6);
					}
					
					// low temperature alarm
					if (probe6.getMeatType() == 2) {
						if (channel6Reading < probe6.getLowTemp()) {
							channel6Temp.setTextColor(colorAlarm);
							if (channel6AlarmOn) {
								if (!dataManager.isAlarmActive(6)) {
									fireAlarm(6, (int)channel6Reading + unitSymbol, true, 6, false);
								}
							}
						}
					}
				} else
					channel6Temp.setTextColor(colorOk);
				
				if (channel6FirstReading) {
					channel6FirstReading = false;
					refreshChannelOrder();
					channel6AlarmOn = true;
					channel6Cover.setVisibility(View.GONE);
					if (thermometer.isConnected()) {
						if (probe6.isActive()) {
							sendTargetTemp(probe6);
							if (channel6AlarmOn) {
								channel6TempIcon.setImageResource(tempIconStates[stateOn]);
							}
						} else {
							sendDefaultTarget(5);
						}
					}
					if (channel6PollTimer != null) {
						channel6PollTimer.cancel();
						channel6PollTimer = null;
					}
					channel6PollTimer = new Timer();
					channel6PollTimer.schedule(new WatchdogTaskE(this), pollPeriod, pollPeriod);
				}
				channel6Temp.setText((int)channel6Reading + "°");
			} else if (action.equals("com.example.bbqtemperature.CH0_NODATA")) {
				uiHandler.sendEmptyMessage(222); // 222: channel 1 has no data
				// No data on channel 1. -1 marks the channel as silent, and the first-reading flag
				// makes the next reading re-send the target, re-arm the alarm, hide the cover and
				// restart the poll timer. Any alarm for the channel is cancelled because its
				// readings have stopped.
				channel1State = -1;
				channel1FirstReading = true;
				dataManager.cancelAlarm(1);
			} else if (action.equals("com.example.bbqtemperature.CH1_NODATA")) {
				// Message codes are 222 plus the zero-based channel index, so channel 2 sends 223
				// and channel 6 sends 227.
				uiHandler.sendEmptyMessage(223);
				channel2State = -1;
				channel2FirstReading = true;
				dataManager.cancelAlarm(2);
			} else if (action.equals("com.example.bbqtemperature.CH2_NODATA")) {
				uiHandler.sendEmptyMessage(224);
				channel3State = -1;
				channel3FirstReading = true;
				dataManager.cancelAlarm(3);
			} else if (action.equals("com.example.bbqtemperature.CH3_NODATA")) {
				uiHandler.sendEmptyMessage(225);
				channel4State = -1;
				channel4FirstReading = true;
				dataManager.cancelAlarm(4);
			} else if (action.equals("com.example.bbqtemperature.CH4_NODATA")) {
				uiHandler.sendEmptyMessage(226);
				channel5State = -1;
				channel5FirstReading = true;
				dataManager.cancelAlarm(5);
			} else if (action.equals("com.example.bbqtemperature.CH5_NODATA")) {
				uiHandler.sendEmptyMessage(227);
				channel6State = -1;
				channel6FirstReading = true;
				dataManager.cancelAlarm(6);
			} else if (action.equals("com.example.bbqtemperature.SERVICE_CONNECT_SUCCESS")) {
				// nothing to update on a successful connection
			} else if (action.equals("com.example.bbqtemperature.SERVICE_YANZHENG")) {
				Log.e(logTag, "action is: Const.SERVICE_YANZHENG");
				// Re-arms the first-reading flags, resets the temperature colours and hides the
				// dark flash text. Covers, channel states and histories are left as they are.
				resetChannelFlags();
			} else if (action.equals("com.example.bbqtemperature.SERVICE_CONNECT_FAILED")) {
				Log.i(logTag, "get receiver connect fail");
				// Failed connection. The display matches the Bluetooth-off case, except that the
				// battery text reads No Connection and the Bluetooth hint is not shown.
				if (batteryAnim != null) {
					batteryAnim.stop();
				}
				batteryIcon.setImageResource(R.drawable.baterry_unconnect);
				batteryText.setText("No Connection");
				signalIcon.setBackgroundResource(R.drawable.main_not_connected);
				flashDarkText.setVisibility(View.VISIBLE);
				showAllCovers();
				Log.i(logTag, "isDisconnectAlarm: " + disconnectAlarm);
				// IS_DISCON_ALARM is read fresh from preferences and defaults to true. The
				// disconnectAlarm field loaded in onResume is only logged above.
				if (prefs.getBoolean("IS_DISCON_ALARM", true)) {
					notifyPhoneDisconnected();
				}
			} else if (action.equals("com.example.bbqtemperature.SERVICE_CONNECT_BROADCAST")) {
				Log.i(logTag, "onReceive: get broadcast mode action");
				// The service reports a one-way, broadcast-only link. The battery icon and text
				// say so and the dark flash text is hidden, while channel covers and readings are
				// left alone.
				batteryIcon.setImageResource(R.drawable.baterry_broadcast);
				batteryText.setText("One-way Connection");
				flashDarkText.setVisibility(View.GONE);
			} else if (action.equals("com.example.bbqtemperature.SERVICE_RSSI")) {
				// Signal bars from RSSI in dBm, with strict thresholds. The default -60, and
				// anything above -75, shows strong; -80 shows mid; -90 shows weak; -95 or lower
				// shows not connected.
				int rssi = intent.getIntExtra("INTENT_RSSI", -60);
				if (rssi > -75) {
					signalIcon.setBackgroundResource(R.drawable.signal_strong1);
				} else if (rssi > -85) {
					signalIcon.setBackgroundResource(R.drawable.signal_mid1);
				} else if (rssi > -95) {
					signalIcon.setBackgroundResource(R.drawable.signal_weak1);
				} else {
					signalIcon.setBackgroundResource(R.drawable.main_not_connected);
				}
			} else if (action.equals("com.example.bbqtemperature.SERVICE_DIANYA")) {
				// Battery voltage arrives as a short under INTENT_DIANYA. A missing extra reads as
				// 950, which voltageToPercent turns into (950 - 5450) / 11 = -409, shown as 0%.
				short dianya = intent.getShortExtra("INTENT_DIANYA", (short) 950);
				updateBattery(dianya);
			} else if (action.equals("com.example.bbqtemperature.ACTION_COUNTDOWN_1")) {
				int count = intent.getIntExtra("INTENT_DATA_COUNT", 0);
				// The countdown value picks one of the twelve clock icons and is stored as the
				// probe's priority. Values outside 0 to 11, such as 12 or -1, are ignored, so the
				// icon index cannot go out of range. A missing extra reads as 0.
				if (isClockIndex(count)) {
					probe1.setPriority(count);
					channel1ClockIcon.setImageResource(clockIcons[count]);
				}
			} else if (action.equals("com.example.bbqtemperature.ACTION_COUNTDOWN_2")) {
				int count = intent.getIntExtra("INTENT_DATA_COUNT", 0);
				if (isClockIndex(count)) {
					probe2.setPriority(count);
					channel2ClockIcon.setImageResource(clockIcons[count]);
				}
			} else if (action.equals("com.example.bbqtemperature.ACTION_COUNTDOWN_3")) {
				int count = intent.getIntExtra("INTENT_DATA_COUNT", 0);
				if (isClockIndex(count)) {
					probe3.setPriority(count);
					channel3ClockIcon.setImageResource(clockIcons[count]);
				}
			} else if (action.equals("com.example.bbqtemperature.ACTION_COUNTDOWN_4")) {
				int count = intent.getIntExtra("INTENT_DATA_COUNT", 0);
				if (isClockIndex(count)) {
					probe4.setPriority(count);
					channel4ClockIcon.setImageResource(clockIcons[count]);
				}
			} else if (action.equals("com.example.bbqtemperature.ACTION_COUNTDOWN_5")) {
				int count = intent.getIntExtra("INTENT_DATA_COUNT", 0);
				if (isClockIndex(count)) {
					probe5.setPriority(count);
					channel5ClockIcon.setImageResource(clockIcons[count]);
				}
			} else if (action.equals("com.example.bbqtemperature.ACTION_COUNTDOWN_6")) {
				int count = intent.getIntExtra("INTENT_DATA_COUNT", 0);
				if (isClockIndex(count)) {
					probe6.setPriority(count);
					channel6ClockIcon.setImageResource(clockIcons[count]);
				}
			} else if (action.equals("com.example.bbqtemperature.INTENT_TIME_FINISH")) {
				Log.e(logTag, "receive intent_time_finish");
				// INTENT_DATA_ID is 1-based here. The default 0 matches no case, and nothing
				// happens.
				int channel = intent.getIntExtra("INTENT_DATA_ID", 0);
				switch (channel) {
				case 1:
					// Unlocks the probe's timer, restores the grey icon and the clock background
					// that was removed when the timer was set, and shows the count with
					// formatMinutes. It then raises a timer alarm (flag false) whose msgNumber is
					// 6 plus the channel: 7 here, 12 for channel 6.
					probe1.setLocked(false);
					channel1ClockIcon.setImageResource(timeIconStates[stateOff]);
					channel1Clock.setBackgroundResource(R.drawable.main_time_bg);
					channel1Clock.setText(formatMinutes(probe1.getCount()));
					fireAlarm(1, "", false, 7, true);
					break;
				case 2:
					probe2.setLocked(false);
					channel2ClockIcon.setImageResource(timeIconStates[stateOff]);
					channel2Clock.setBackgroundResource(R.drawable.main_time_bg);
					channel2Clock.setText(formatMinutes(probe2.getCount()));
					fireAlarm(2, "", false, 8, true);
					break;
				case 3:
					probe3.setLocked(false);
					channel3ClockIcon.setImageResource(timeIconStates[stateOff]);
					channel3Clock.setBackgroundResource(R.drawable.main_time_bg);
					channel3Clock.setText(formatMinutes(probe3.getCount()));
					fireAlarm(3, "", false, 9, true);
					break;
				case 4:
					probe4.setLocked(false);
					channel4ClockIcon.setImageResource(timeIconStates[stateOff]);
					channel4Clock.setBackgroundResource(R.drawable.main_time_bg);
					channel4Clock.setText(formatMinutes(probe4.getCount()));
					fireAlarm(4, "", false, 10, true);
					break;
				case 5:
					probe5.setLocked(false);
					channel5ClockIcon.setImageResource(timeIconStates[stateOff]);
					channel5Clock.setBackgroundResource(R.drawable.main_time_bg);
					channel5Clock.setText(formatMinutes(probe5.getCount()));
					fireAlarm(5, "", false, 11, true);
					break;
				case 6:
					probe6.setLocked(false);
					channel6ClockIcon.setImageResource(timeIconStates[stateOff]);
					channel6Clock.setBackgroundResource(R.drawable.main_time_bg);
					channel6Clock.setText(formatMinutes(probe6.getCount()));
					fireAlarm(6, "", false, 12, true);
					break;

				}
			} else if (action.equals("com.example.bbqtemperature.REFRESH_PROBE")) {
				// The channel arrives as a byte. Bundle returns the default 0 for an extra stored
				// under another type, and 0 matches no case.
				byte channel = intent.getByteExtra("INTENT_DATA_ID", (byte) 0);
				switch (channel) {
				case 1:
					// Drops the channel's preset. Alarms stop applying because isActive turns
					// false, the alarm flag is re-armed for a later preset, and the history is
					// emptied in place; historyByChannel holds the same list objects, so it sees
					// the clear too.
					probe1.setActive(false);
					channel1AlarmOn = true;
					channel1History.clear();
					break;
				case 2:
					probe2.setActive(false);
					channel2AlarmOn = true;
					channel2History.clear();
					break;
				case 3:
					probe3.setActive(false);
					channel3AlarmOn = true;
					channel3History.clear();
					break;
				case 4:
					probe4.setActive(false);
					channel4AlarmOn = true;
					channel4History.clear();
					break;
				case 5:
					probe5.setActive(false);
					channel5AlarmOn = true;
					channel5History.clear();
					break;
				case 6:
					probe6.setActive(false);
					channel6AlarmOn = true;
					channel6History.clear();
					break;
					
				}
			} else if (action.equals("com.example.bbqtemperature.REFRESH_ALARM_TIME")) {
				// Silences a channel's alarms for autoMinute minutes. The flag goes false, the
				// icon turns grey, and a reset task is scheduled on taskTimer.
				int channel = intent.getIntExtra("INTENT_DATA_ID", 0);
				switch (channel) {
				case 1:
					channel1AlarmOn = false;
					Log.i(logTag, "onReceive: setiamge 0");
					channel1TempIcon.setImageResource(tempIconStates[stateOff]);
					// A TimerTask can be scheduled only once, so a new one is built each time.
					// Cancelling the previous task first keeps at most one pending re-arm per
					// channel, so a second silence restarts the wait instead of ending it early.
					if (channel1ResetTask != null) {
						channel1ResetTask.cancel();
						channel1ResetTask = null;
					}
					channel1ResetTask = new ChannelResetTask0(this);
					// The delay in milliseconds comes from int arithmetic. The default of 10
					// minutes gives 10 * 60 * 1000 = 600000. The product stays within int range
					// for autoMinute values up to 35791.
					taskTimer.schedule(channel1ResetTask, autoMinute * 60 * 1000);
					break;
				case 2:
					channel2AlarmOn = false;
					channel2TempIcon.setImageResource(tempIconStates[stateOff]);
					if (channel2ResetTask != null) {
						channel2ResetTask.cancel();
						channel2ResetTask = null;
					}
					channel2ResetTask = new ChannelResetTask1(this);
					taskTimer.schedule(channel2ResetTask, autoMinute * 60 * 1000);
					break;
				case 3:
					channel3AlarmOn = false;
					channel3TempIcon.setImageResource(tempIconStates[stateOff]);
					if (channel3ResetTask != null) {
						channel3ResetTask.cancel();
						channel3ResetTask = null;
					}
					channel3ResetTask = new ChannelResetTask2(this);
					taskTimer.schedule(channel3ResetTask, autoMinute * 60 * 1000);
					break;
				case 4:
					channel4AlarmOn = false;
					channel4TempIcon.setImageResource(tempIconStates[stateOff]);
					if (channel4ResetTask != null) {
						channel4ResetTask.cancel();
						channel4ResetTask = null;
					}
					channel4ResetTask = new ChannelResetTask3(this);
					taskTimer.schedule(channel4ResetTask, autoMinute * 60 * 1000);
					break;
				case 5:
					channel5AlarmOn = false;
					channel5TempIcon.setImageResource(tempIconStates[stateOff]);
					if (channel5ResetTask != null) {
						channel5ResetTask.cancel();
						channel5ResetTask = null;
					}
					channel5ResetTask = new ChannelResetTask4(this);
					taskTimer.schedule(channel5ResetTask, autoMinute * 60 * 1000);
					break;
				case 6:
					channel6AlarmOn = false;
					channel6TempIcon.setImageResource(tempIconStates[stateOff]);
					if (channel6ResetTask != null) {
						channel6ResetTask.cancel();
						channel6ResetTask = null;
					}
					channel6ResetTask = new ChannelResetTask5(this);
					taskTimer.schedule(channel6ResetTask, autoMinute * 60 * 1000);
					break;
					
				}
			} else if (action.equals("com.example.bbqtemperature.REFRESH_PROBE_DESIR")) {
				// The limits were edited. The reading colour returns to green and the alarm
				// re-arms. The temperature icon is lit only while the channel is reporting (state
				// 1), so a silent channel keeps its grey icon. As with REFRESH_PROBE, the channel
				// arrives as a byte.
				byte channel = intent.getByteExtra("INTENT_DATA_ID", (byte) 0);
				switch (channel) {
				case 1:
					channel1Temp.setTextColor(colorOk);
					channel1AlarmOn = true;
					if (channel1State == 1) {
						channel1TempIcon.setImageResource(tempIconStates[stateOn]);
					}
					break;
				case 2:
					channel2Temp.setTextColor(colorOk);
					channel2AlarmOn = true;
					if (channel2State == 1) {
						channel2TempIcon.setImageResource(tempIconStates[stateOn]);
					}
					break;
				case 3:
					channel3Temp.setTextColor(colorOk);
					channel3AlarmOn = true;
					if (channel3State == 1) {
						channel3TempIcon.setImageResource(tempIconStates[stateOn]);
					}
					break;
				case 4:
					channel4Temp.setTextColor(colorOk);
					channel4AlarmOn = true;
					if (channel4State == 1) {
						channel4TempIcon.setImageResource(tempIconStates[stateOn]);
					}
					break;
				case 5:
					channel5Temp.setTextColor(colorOk);
					channel5AlarmOn = true;
					if (channel5State == 1) {
						channel5TempIcon.setImageResource(tempIconStates[stateOn]);
					}
					break;
				case 6:
					channel6Temp.setTextColor(colorOk);
					channel6AlarmOn = true;
					if (channel6State == 1) {
						channel6TempIcon.setImageResource(tempIconStates[stateOn]);
					}
					break;
					
				}
			} else if (action.equals("com.example.bbqtemperature.SERVICE_SETUNIT")) {
				// The unit changed. The new unit is read from the same preferences file as prefs
				// and defaults to true (Fahrenheit). Custom meat presets are reloaded through
				// MeatDao.
				boolean newUnit = getSharedPreferences("SHAR_DATA_BBQ_120", MODE_PRIVATE).getBoolean("UNIT_FLAG",
						true);
				presetLoader = new MeatDao(
						BbqMainActivity.this);
				presets = presetLoader.getCustomMeats();
				// UnitConversionTask runs on its own thread, in parallel with the probe conversion
				// below on the main thread. useFahrenheit is not changed here; onResume reloads
				// it, and incoming readings keep the old conversion until then.
				new Thread(new UnitConversionTask(this, newUnit)).start();
				// convert the probe targets to the new unit and store them
				if (probe1.isActive()) {
					Log.i(logTag, "ch1 " + probe1.getPeakTemp());
					// true converts Celsius to Fahrenheit and false does the reverse. Only active
					// probes are converted, and the low value only for type 2 probes, the only
					// ones that show or alarm on it. Inactive probes keep their stored values.
					if (newUnit) {
						probe1.setPeakTemp(AppUtils2.celsiusToFahrenheit(probe1.getPeakTemp()));
						if (probe1.getMeatType() == 2) {
							probe1.setLowTemp(AppUtils2.celsiusToFahrenheit(probe1.getLowTemp()));
						}
						
					} else {
						probe1.setPeakTemp(AppUtils2.fahrenheitToCelsius(probe1.getPeakTemp()));
						if (probe1.getMeatType() == 2) {
							probe1.setLowTemp(AppUtils2.fahrenheitToCelsius(probe1.getLowTemp()));
						}
						
					}
					Log.i(logTag, "air temp: " + probe1.getPeakTemp());
					// The converted peak is shown rounded to a whole degree with Math.round; for
					// example, 140.4 shows as 140°.
					channel1DesiredTemp.setText((String.valueOf(Math.round(probe1.getPeakTemp()))) + "°");
					if (probe1.getMeatType() == 2) {
						channel1DesiredLow.setText((String.valueOf(Math.round(probe1.getLowTemp()))) + "°");
					}
					
					// Stores the converted limits through probeRepository, with the custom flag
					// written as 1 or 0.
					probeRepository.recordReading(probe1.getChannel(), probe1.getMeatId(),
							probe1.getTitle(), probe1.getDoneness(), probe1.getPeakTemp(),
							probe1.getLowTemp(), probe1.getMeatType(), 
							probe1.isCustom() ? 1:0);
					Log.e(logTag, "ch1 type:" + probe1.getMeatId());
				}
				// Probe 2 gets the same conversion, display and storage as probe 1, and probes 3
				// to 6 below repeat it.
				if (probe2.isActive()) {

					if (newUnit) {
						probe2.setPeakTemp(AppUtils2.celsiusToFahrenheit(probe2.getPeakTemp()));
						if (probe2.getMeatType() == 2) {
							probe2.setLowTemp(AppUtils2.celsiusToFahrenheit(probe2.getLowTemp()));
						}
						
					} else {
						probe2.setPeakTemp(AppUtils2.fahrenheitToCelsius(probe2.getPeakTemp()));
						if (probe2.getMeatType() == 2) {
							probe2.setLowTemp(AppUtils2.fahrenheitToCelsius(probe2.getLowTemp()));
						}
						
					}

					channel2DesiredTemp.setText((String.valueOf(Math.round(probe2.getPeakTemp()))) + "°");
					if (probe2.getMeatType() == 2) {
						channel2DesiredLow.setText((String.valueOf(Math.round(probe2.getLowTemp()))) + "°");
					}
					
					probeRepository.recordReading(probe2.getChannel(), probe2.getMeatId(),
							probe2.getTitle(), probe2.getDoneness(), probe2.getPeakTemp(),
							probe2.getLowTemp(), probe2.getMeatType(), 
							probe2.isCustom() ? 1:0);
				}
				if (probe3.isActive()) {
					if (newUnit) {
						probe3.setPeakTemp(AppUtils2.celsiusToFahrenheit(probe3.getPeakTemp()));
						if (probe3.getMeatType() == 2) {
							probe3.setLowTemp(AppUtils2.celsiusToFahrenheit(probe3.getLowTemp()));
						}
						
					} else {
						probe3.setPeakTemp(AppUtils2.fahrenheitToCelsius(probe3.getPeakTemp()));
						if (probe3.getMeatType() == 2) {
							probe3.setLowTemp(AppUtils2.fahrenheitToCelsius(probe3.getLowTemp()));
						}
						
					}

					channel3DesiredTemp.setText((String.valueOf(Math.round(probe3.getPeakTemp()))) + "°");
					if (probe3.getMeatType() == 2) {
						channel3DesiredLow.setText((String.valueOf(Math.round(probe3.getLowTemp()))) + "°");
					}
					
					probeRepository.recordReading(probe3.getChannel(), probe3.getMeatId(),
							probe3.getTitle(), probe3.getDoneness(), probe3.getPeakTemp(),
							probe3.getLowTemp(), probe3.getMeatType(), 
							probe3.isCustom() ? 1:0);
				}
				if (probe4.isActive()) {
					if (newUnit) {
						probe4.setPeakTemp(AppUtils2.celsiusToFahrenheit(probe4.getPeakTemp()));
						if (probe4.getMeatType() == 2) {
							probe4.setLowTemp(AppUtils2.celsiusToFahrenheit(probe4.getLowTemp()));
						}
						
					} else {
						probe4.setPeakTemp(AppUtils2.fahrenheitToCelsius(probe4.getPeakTemp()));
						if (probe4.getMeatType() == 2) {
							probe4.setLowTemp(AppUtils2.fahrenheitToCelsius(probe4.getLowTemp()));
						}
						
					}

					channel4DesiredTemp.setText((String.valueOf(Math.round(probe4.getPeakTemp()))) + "°");
					if (probe4.getMeatType() == 2) {
						channel4DesiredLow.setText((String.valueOf(Math.round(probe4.getLowTemp()))) + "°");
					}
					
					probeRepository.recordReading(probe4.getChannel(), probe4.getMeatId(),
							probe4.getTitle(), probe4.getDoneness(), probe4.getPeakTemp(),
							probe4.getLowTemp(), probe4.getMeatType(), 
							probe4.isCustom() ? 1:0);
				}
				if (probe5.isActive()) {
					if (newUnit) {
						probe5.setPeakTemp(AppUtils2.celsiusToFahrenheit(probe5.getPeakTemp()));
						if (probe5.getMeatType() == 2) {
							probe5.setLowTemp(AppUtils2.celsiusToFahrenheit(probe5.getLowTemp()));
						}
					} else {
						probe5.setPeakTemp(AppUtils2.fahrenheitToCelsius(probe5.getPeakTemp()));
						if (probe5.getMeatType() == 2) {
							probe5.setLowTemp(AppUtils2.fahrenheitToCelsius(probe5.getLowTemp()));
						}
						
					}
		
					channel5DesiredTemp.setText((String.valueOf(Math.round(probe5.getPeakTemp()))) + "°");
					if (probe5.getMeatType() == 2) {
						channel5DesiredLow.setText((String.valueOf(Math.round(probe5.getLowTemp()))) + "°");
					}
					
					probeRepository.recordReading(probe5.getChannel(), probe5.getMeatId(),
							probe5.getTitle(), probe5.getDoneness(), probe5.getPeakTemp(),
							probe5.getLowTemp(), probe5.getMeatType(), 
							probe5.isCustom() ? 1:0);
				}
				if (probe6.isActive()) {
					if (newUnit) {
						probe6.setPeakTemp(AppUtils2.celsiusToFahrenheit(probe6.getPeakTemp()));
						if (probe6.getMeatType() == 2) {
							probe6.setLowTemp(AppUtils2.celsiusToFahrenheit(probe6.getLowTemp()));
						}
					} else {
						probe6.setPeakTemp(AppUtils2.fahrenheitToCelsius(probe6.getPeakTemp()));
						if (probe6.getMeatType() == 2) {
							probe6.setLowTemp(AppUtils2.fahrenheitToCelsius(probe6.getLowTemp()));
						}
						
					}
		
					channel6DesiredTemp.setText((String.valueOf(Math.round(probe6.getPeakTemp()))) + "°");
					if (probe6.getMeatType() == 2) {
						channel6DesiredLow.setText((String.valueOf(Math.round(probe6.getLowTemp()))) + "°");
					}
					
					probeRepository.recordReading(probe6.getChannel(), probe6.getMeatId(),
							probe6.getTitle(), probe6.getDoneness(), probe6.getPeakTemp(),
							probe6.getLowTemp(), probe6.getMeatType(), 
							probe6.isCustom() ? 1:0);
				}
			} else if (action.equals("com.example.bbqtemperature.NOTIFYCATION_FINISH")) {
				// Resets AlarmController.notificationId to 1 and cancels every alarm that
				// dataManager holds.
				AlarmController.notificationId = 1;
				dataManager.cancelAllAlarms();
			} else if (action.equals("rssi")) {
				// Stores a short read from INTENT_DIANYA in the rssi field. This is separate from
				// SERVICE_RSSI, which reads an int under INTENT_RSSI and only updates the signal
				// icon.
				rssi = intent.getShortExtra("INTENT_DIANYA", (short) 0);
			} else if (action.equals("com.example.bbqtemperature.LENG_QUE")) {
				// Reloads AUTO_MINUTE, which defaults to 10. Only silences started afterwards use
				// the new value; reset tasks already scheduled keep their old delay.
				autoMinute = prefs.getInt("AUTO_MINUTE", 10);
				Log.e(logTag, "autoMinute: " + autoMinute);
			}
		}
	}

	/**
	 * Sets up the screen in a fixed order. bindViews must run first because every later step
	 * touches views, and registerActionFilters needs titleText and the channel layouts. Bluetooth
	 * is checked only after the probes are loaded and the click listeners are set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main1);
		// historyRecorder stores alarm history and is closed in onDestroy. probeRepository loads
		// and records the probe presets.
		historyRecorder = new AlarmDao(this);
		probeRepository = new DeviceRecorder(this);
		thermometer = BbqThermometer.getInstance();
		prefs = getSharedPreferences("SHAR_DATA_BBQ_120", MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// firstCreate stays true until checkBluetooth writes is_first_oncreate as false, which
		// happens only when an adapter exists.
		firstCreate = prefs.getBoolean("is_first_oncreate", true);
		// PROBE_COUNT, default 6, decides in registerActionFilters which channel actions are
		// registered and which channel layouts are hidden.
		probeCount = prefs.getInt("PROBE_COUNT", 6);
		// is_first_connect is reset to true on every create. apply writes it asynchronously.
		prefsEditor.putBoolean("is_first_connect", true).apply();
		bindViews();
		registerActionFilters();
		readPreferences();
		loadProbes();
		setClickListeners();

		// IS_CHUAN_CON defaults to true. Together with firstCreate, it decides in checkBluetooth
		// whether the service is started.
		chuanConnected = getIntent().getBooleanExtra("IS_CHUAN_CON", true);
		voltageExtra = getIntent().getShortExtra("dianya", (short) 0);
		// A non-zero voltage passed in the launching intent is shown at once. The default 0 leaves
		// the battery display as the layout has it.
		if (voltageExtra != 0) {
			updateBattery(voltageExtra);
		}

		checkBluetooth();

		// uiTimer is created here and cancelled in onDestroy. LowBatteryBlinkTask is scheduled on
		// taskTimer instead, first after 1 s and then every 1 s, on that timer's thread.
		uiTimer = new Timer();
		clockTask = new LowBatteryBlinkTask(this);
		taskTimer.schedule(clockTask, 1000, 1000);
	}

	/**
	 * Looks up every view in activity_main1. Each cast must match the view's type in that layout,
	 * or a ClassCastException is thrown. The six channel blocks follow one id pattern, ch1_ to
	 * ch6_.
	 */
	private void bindViews() {
		deviceInfoLayout = (RelativeLayout) findViewById(R.id.rl_device_info);

		batteryIcon = (ImageView) findViewById(R.id.iv_batery);
		titleText = (TextView) findViewById(R.id.main_ibbq_q);
		batteryText = (TextView) findViewById(R.id.batery_text);

		topSetText = (TextView) findViewById(R.id.tv_top_set);
		topGraphText = (TextView) findViewById(R.id.top_quxian);

		signalIcon = (TextView) findViewById(R.id.main_flash);

		flashLightText = (TextView) findViewById(R.id.main_flash_light);
		flashDarkText = (TextView) findViewById(R.id.main_flash_dark);
		bleOpenHint = (LinearLayout) findViewById(R.id.ble_open_hint);
		channelContainer = (LinearLayout) findViewById(R.id.chm);
		mainScroll = (ScrollView) findViewById(R.id.main_scroll);
		// OVER_SCROLL_ALWAYS shows over-scroll effects even when the content fits on the screen.
		mainScroll.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

		// channel 1
		channel1Layout = (RelativeLayout) findViewById(R.id.ch1);
		channel1MeatLayout = (LinearLayout) findViewById(R.id.ch1_ll_meat);
		channel1TempIcon = (ImageView) findViewById(R.id.ch1_iv_temp);
		channel1ClockIcon = (ImageView) findViewById(R.id.ch1_iv_clock);

		channel1MeatType = (TextView) findViewById(R.id.ch1_tv_meat_type);
		channel1CookType = (TextView) findViewById(R.id.ch1_tv_cook_type);
		channel1Clock = (TextView) findViewById(R.id.ch1_tv_clock);

		channel1DesiredTemp = (TextView) findViewById(R.id.ch1_desired_temp);
		channel1SetButton = (TextView) findViewById(R.id.ch1_set);

		channel1Temp = (TextView) findViewById(R.id.ch1_tv_temp);
		channel1Flag = (ImageView) findViewById(R.id.ch1_flag);

		channel1DesiredLow = (TextView) findViewById(R.id.ch1_desired_low);
		channel1TempLayout = (RelativeLayout) findViewById(R.id.ch1_rl_temp);
		channel1LowFlag = (ImageView) findViewById(R.id.ch1_des_low_flag);

		// channel 2
		channel2Layout = (RelativeLayout) findViewById(R.id.ch2);
		channel2MeatLayout = (LinearLayout) findViewById(R.id.ch2_ll_meat);
		channel2TempIcon = (ImageView) findViewById(R.id.ch2_iv_temp);
		channel2ClockIcon = (ImageView) findViewById(R.id.ch2_iv_clock);

		channel2MeatType = (TextView) findViewById(R.id.ch2_tv_meat_type);
		channel2CookType = (TextView) findViewById(R.id.ch2_tv_cook_type);
		channel2Clock = (TextView) findViewById(R.id.ch2_tv_clock);

		channel2Temp = (TextView) findViewById(R.id.ch2_tv_temp);
		channel2DesiredTemp = (TextView) findViewById(R.id.ch2_desired_temp);
		channel2SetButton = (TextView) findViewById(R.id.ch2_set);

		channel2Flag = (ImageView) findViewById(R.id.ch2_flag);
		channel2DesiredLow = (TextView) findViewById(R.id.ch2_desired_low);
		channel2TempLayout = (RelativeLayout) findViewById(R.id.ch2_rl_temp);
		channel2LowFlag = (ImageView) findViewById(R.id.ch2_des_low_flag);

		// channel 3
		channel3Layout = (RelativeLayout) findViewById(R.id.ch3);
		channel3MeatLayout = (LinearLayout) findViewById(R.id.ch3_ll_meat);
		channel3TempIcon = (ImageView) findViewById(R.id.ch3_iv_temp);
		channel3ClockIcon = (ImageView) findViewById(R.id.ch3_iv_clock);

		channel3MeatType = (TextView) findViewById(R.id.ch3_tv_meat_type);
		channel3CookType = (TextView) findViewById(R.id.ch3_tv_cook_type);
		channel3Clock = (TextView) findViewById(R.id.ch3_tv_clock);

		channel3Temp = (TextView) findViewById(R.id.ch3_tv_temp);
		channel3DesiredTemp = (TextView) findViewById(R.id.ch3_desired_temp);
		channel3SetButton = (TextView) findViewById(R.id.ch3_set);

		channel3Flag = (ImageView) findViewById(R.id.ch3_flag);
		channel3DesiredLow = (TextView) findViewById(R.id.ch3_desired_low);
		channel3TempLayout = (RelativeLayout) findViewById(R.id.ch3_rl_temp);
		channel3LowFlag = (ImageView) findViewById(R.id.ch3_des_low_flag);

		// channel 4
		channel4Layout = (RelativeLayout) findViewById(R.id.ch4);
		channel4MeatLayout = (LinearLayout) findViewById(R.id.ch4_ll_meat);
		channel4TempIcon = (ImageView) findViewById(R.id.ch4_iv_temp);
		channel4ClockIcon = (ImageView) findViewById(R.id.ch4_iv_clock);

		channel4MeatType = (TextView) findViewById(R.id.ch4_tv_meat_type);
		channel4CookType = (TextView) findViewById(R.id.ch4_tv_cook_type);
		channel4Clock = (TextView) findViewById(R.id.ch4_tv_clock);

		channel4Temp = (TextView) findViewById(R.id.ch4_tv_temp);
		channel4DesiredTemp = (TextView) findViewById(R.id.ch4_desired_temp);
		channel4SetButton = (TextView) findViewById(R.id.ch4_set);

		channel4Flag = (ImageView) findViewById(R.id.ch4_flag);
		channel4DesiredLow = (TextView) findViewById(R.id.ch4_desired_low);
		channel4TempLayout = (RelativeLayout) findViewById(R.id.ch4_rl_temp);
		channel4LowFlag = (ImageView) findViewById(R.id.ch4_des_low_flag);

		// channel 5
		channel5Layout = (RelativeLayout) findViewById(R.id.ch5);
		channel5MeatLayout = (LinearLayout) findViewById(R.id.ch5_ll_meat);
		channel5TempIcon = (ImageView) findViewById(R.id.ch5_iv_temp);
		channel5ClockIcon = (ImageView) findViewById(R.id.ch5_iv_clock);

		channel5MeatType = (TextView) findViewById(R.id.ch5_tv_meat_type);
		channel5CookType = (TextView) findViewById(R.id.ch5_tv_cook_type);
		channel5Clock = (TextView) findViewById(R.id.ch5_tv_clock);

		channel5Temp = (TextView) findViewById(R.id.ch5_tv_temp);
		channel5DesiredTemp = (TextView) findViewById(R.id.ch5_desired_temp);
		channel5SetButton = (TextView) findViewById(R.id.ch5_set);

		channel5Flag = (ImageView) findViewById(R.id.ch5_flag);
		channel5DesiredLow = (TextView) findViewById(R.id.ch5_desired_low);
		channel5TempLayout = (RelativeLayout) findViewById(R.id.ch5_rl_temp);
		channel5LowFlag = (ImageView) findViewById(R.id.ch5_des_low_flag);

		// channel 6
		channel6Layout = (RelativeLayout) findViewById(R.id.ch6);
		channel6MeatLayout = (LinearLayout) findViewById(R.id.ch6_ll_meat);
		channel6TempIcon = (ImageView) findViewById(R.id.ch6_iv_temp);
		channel6ClockIcon = (ImageView) findViewById(R.id.ch6_iv_clock);

		channel6MeatType = (TextView) findViewById(R.id.ch6_tv_meat_type);
		channel6CookType = (TextView) findViewById(R.id.ch6_tv_cook_type);
		channel6Clock = (TextView) findViewById(R.id.ch6_tv_clock);

		channel6Temp = (TextView) findViewById(R.id.ch6_tv_temp);
		channel6DesiredTemp = (TextView) findViewById(R.id.ch6_desired_temp);
		channel6SetButton = (TextView) findViewById(R.id.ch6_set);

		channel6Flag = (ImageView) findViewById(R.id.ch6_flag);
		channel6DesiredLow = (TextView) findViewById(R.id.ch6_desired_low);
		channel6TempLayout = (RelativeLayout) findViewById(R.id.ch6_rl_temp);
		channel6LowFlag = (ImageView) findViewById(R.id.ch6_des_low_flag);

		// covers shown while a channel has no data
		channel1Cover = (ImageView) findViewById(R.id.ch1_fugai);
		channel2Cover = (ImageView) findViewById(R.id.ch2_fugai);
		channel3Cover = (ImageView) findViewById(R.id.ch3_fugai);
		channel4Cover = (ImageView) findViewById(R.id.ch4_fugai);
		channel5Cover = (ImageView) findViewById(R.id.ch5_fugai);
		channel6Cover = (ImageView) findViewById(R.id.ch6_fugai);

	}

	/**
	 * Builds one IntentFilter for the receiver: shared actions for every probe count, then
	 * per-channel actions only for the first probeCount channels. Channels above probeCount never
	 * receive readings, and their layouts are hidden. For example, probeCount 3 registers
	 * SERVICE_CH0 to CH2, CH0_NODATA to CH2_NODATA and ACTION_COUNTDOWN_1 to 3, and hides channels
	 * 4 to 6.
	 */
	private void registerActionFilters() {
		serviceReceiver = new ServiceEventReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.example.bbqtemperature.INTENT_TIME_FINISH");
		filter.addAction("com.example.bbqtemperature.SERVICE_YANZHENG");
		filter.addAction("com.example.bbqtemperature.SERVICE_RSSI");
		filter.addAction("com.example.bbqtemperature.SERVICE_DIANYA");
		filter.addAction("com.example.bbqtemperature.SERVICE_CONNECT_SUCCESS");
		filter.addAction("com.example.bbqtemperature.SERVICE_CONNECT_FAILED");
		filter.addAction("com.example.bbqtemperature.SERVICE_CONNECT_BROADCAST");
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction("CANCLE_ACTIVATION");
		filter.addAction("com.example.bbqtemperature.NOTIFYCATION_FINISH");
		filter.addAction("rssi");
		filter.addAction("com.example.bbqtemperature.REFRESH_ALARM_TIME");
		filter.addAction("com.example.bbqtemperature.REFRESH_PROBE");
		filter.addAction("com.example.bbqtemperature.REFRESH_PROBE_DESIR");
		filter.addAction("com.example.bbqtemperature.SERVICE_SETUNIT");
		filter.addAction("com.example.bbqtemperature.LENG_QUE");

		// The title shows the probe count; for example, four probes give iBBQ 4X.
		titleText.setText("iBBQ " + probeCount + "X");
		// A probeCount outside 1 to 6 matches no branch. No reading, no-data or countdown actions
		// are registered, and all six layouts stay visible.
		if (probeCount == 1) {
			filter.addAction("com.example.bbqtemperature.ACTION_COUNTDOWN_1");
			filter.addAction("com.example.bbqtemperature.SERVICE_CH0");
			filter.addAction("com.example.bbqtemperature.CH0_NODATA");
			channel6Layout.setVisibility(View.GONE);
			channel5Layout.setVisibility(View.GONE);
			channel4Layout.setVisibility(View.GONE);
			channel3Layout.setVisibility(View.GONE);
			channel2Layout.setVisibility(View.GONE);
		} else if (probeCount == 2) {
			filter.addAction("com.example.bbqtemperature.ACTION_COUNTDOWN_1");
			filter.addAction("com.example.bbqtemperature.ACTION_COUNTDOWN_2");
			filter.addAction("com.example.bbqtemperature.SERVICE_CH0");
			filter.addAction("com.example.bbqtemperature.SERVICE_CH1");
			filter.addAction("com.example.bbqtemperature.CH0_NODATA");
			filter.addAction("com.example.bbqtemperature.CH1_NODATA");
			channel6Layout.setVisibility(View.GONE);
			channel5Layout.setVisibility(View.GONE);
			channel4Layout.setVisibility(View.GONE);
			channel3Layout.setVisibility(View.GONE);
		} else if (probeCount == 3) {
			filter.addAction("com.example.bbqtemperature.ACTION_COUNTDOWN_1");
			filter.addAction("com.example.bbqtemperature.ACTION_COUNTDOWN_2");
			filter.addAction("com.example.bbqtemperature.ACTION_COUNTDOWN_3");
			filter.addAction("com.example.bbqtemperature.SERVICE_CH0");
			filter.addAction("com.example.bbqtemperature.SERVICE_CH1");
			filter.addAction("com.example.bbqtemperature.SERVICE_CH2");
			filter.addAction("com.example.bbqtemperature.CH0_NODATA");
			filter.addAction("com.example.bbqtemperature.CH1_NODATA");
			filter.addAction("com.example.bbqtemperature.CH2_NODATA");
			channel6Layout.setVisibility(View.GONE);
			channel5Layout.setVisibility(View.GONE);
			channel4Layout.setVisibility(View.GONE);
		} else if (probeCount == 4) {
			filter.addAction("com.example.bbqtemperature.ACTION_COUNTDOWN_1");
			filter.addAction("com.example.bbqtemperature.ACTION_COUNTDOWN_2");
			filter.addAction("com.example.bbqtemperature.ACTION_COUNTDOWN_3");
			filter.addAction("com.example.bbqtemperature.ACTION_COUNTDOWN_4");
			filter.addAction("com.example.bbqtemperature.SERVICE_CH0");
			filter.addAction("com.example.bbqtemperature.SERVICE_CH1");
			filter.addAction("com.example.bbqtemperature.SERVICE_CH2");
			filter.addAction("com.example.bbqtemperature.SERVICE_CH3");
			filter.addAction("com.example.bbqtemperature.CH0_NODATA");
			filter.addAction("com.example.bbqtemperature.CH1_NODATA");
			filter.addAction("com.example.bbqtemperature.CH2_NODATA");
			filter.addAction("com.example.bbqtemperature.CH3_NODATA");

			channel6Layout.setVisibility(View.GONE);
			channel5Layout.setVisibility(View.GONE);

		} else if (probeCount == 5) {
			filter.addAction("com.example.bbqtemperature.ACTION_COUNTDOWN_1");
			filter.addAction("com.example.bbqtemperature.ACTION_COUNTDOWN_2");
			filter.addAction("com.example.bbqtemperature.ACTION_COUNTDOWN_3");
			filter.addAction("com.example.bbqtemperature.ACTION_COUNTDOWN_4");
			filter.addAction("com.example.bbqtemperature.ACTION_COUNTDOWN_5");
			filter.addAction("com.example.bbqtemperature.SERVICE_CH0");
			filter.addAction("com.example.bbqtemperature.SERVICE_CH1");
			filter.addAction("com.example.bbqtemperature.SERVICE_CH2");
			filter.addAction("com.example.bbqtemperature.SERVICE_CH3");
			filter.addAction("com.example.bbqtemperature.SERVICE_CH4");
			filter.addAction("com.example.bbqtemperature.CH0_NODATA");
			filter.addAction("com.example.bbqtemperature.CH1_NODATA");
			filter.addAction("com.example.bbqtemperature.CH2_NODATA");
			filter.addAction("com.example.bbqtemperature.CH3_NODATA");
			filter.addAction("com.example.bbqtemperature.CH4_NODATA");

			channel6Layout.setVisibility(View.GONE);
		} else if (probeCount == 6) {
			filter.addAction("com.example.bbqtemperature.ACTION_COUNTDOWN_1");
			filter.addAction("com.example.bbqtemperature.ACTION_COUNTDOWN_2");
			filter.addAction("com.example.bbqtemperature.ACTION_COUNTDOWN_3");
			filter.addAction("com.example.bbqtemperature.ACTION_COUNTDOWN_4");
			filter.addAction("com.example.bbqtemperature.ACTION_COUNTDOWN_5");
			filter.addAction("com.example.bbqtemperature.ACTION_COUNTDOWN_6");
			filter.addAction("com.example.bbqtemperature.SERVICE_CH0");
			filter.addAction("com.example.bbqtemperature.SERVICE_CH1");
			filter.addAction("com.example.bbqtemperature.SERVICE_CH2");
			filter.addAction("com.example.bbqtemperature.SERVICE_CH3");
			filter.addAction("com.example.bbqtemperature.SERVICE_CH4");
			filter.addAction("com.example.bbqtemperature.SERVICE_CH5");
			filter.addAction("com.example.bbqtemperature.CH0_NODATA");
			filter.addAction("com.example.bbqtemperature.CH1_NODATA");
			filter.addAction("com.example.bbqtemperature.CH2_NODATA");
			filter.addAction("com.example.bbqtemperature.CH3_NODATA");
			filter.addAction("com.example.bbqtemperature.CH4_NODATA");
			filter.addAction("com.example.bbqtemperature.CH5_NODATA");

		}
		// From Android 13 a runtime receiver must declare whether it is exported.
		// RECEIVER_NOT_EXPORTED limits app broadcasts to this app's own, while system broadcasts
		// such as ACTION_STATE_CHANGED are still delivered.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(serviceReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(serviceReceiver, filter);
		}
	}

	/**
	 * True for 0 to 11, the valid clockIcons indexes; 12 and -1 return false.
	 */
	private static boolean isClockIndex(int count) {
		return count >= 0 && count < clockIcons.length;
	}

	/**
	 * Loads the unit, the silence length and the last battery voltage. It runs before loadProbes,
	 * so the Celsius placeholders set here are overwritten for every channel that has a preset.
	 */
	private void readPreferences() {
		// With nothing stored, the unit defaults to Fahrenheit.
		useFahrenheit = prefs.getBoolean("UNIT_FLAG", true);
		autoMinute = prefs.getInt("AUTO_MINUTE", 10);
		// Last stored battery voltage, 2700 if none is stored. updateBattery replaces it.
		lastVoltage = prefs.getInt("HISTORY_DIAN", 2700);

		if (useFahrenheit) {
			unitSymbol = getResources().getString(
					R.string.unit_f);
		} else {
			// unitSymbol comes from string resources here, while onResume later sets it to a
			// literal °F or °C.
			unitSymbol = getResources().getString(
					R.string.unit_c);
			channel1DesiredTemp.setText(" - -°C");
			channel2DesiredTemp.setText(" - -°C");
			channel3DesiredTemp.setText(" - -°C");
			channel4DesiredTemp.setText(" - -°C");
			channel5DesiredTemp.setText(" - -°C");
			channel6DesiredTemp.setText(" - -°C");
		}
	}
	
	/*
	 * Must run after registerActionFilters() and bindViews(): fills the channel views from the stored probes.
	 */
	private void loadProbes() {
		// loadDevices must return at least six probes. Entries 0 to 5 become probe1 to probe6 in
		// order, and a shorter list throws IndexOutOfBoundsException.
		probes = probeRepository.loadDevices();
		probe1 = probes.get(0);
		probe2 = probes.get(1);
		probe3 = probes.get(2);
		probe4 = probes.get(3);
		probe5 = probes.get(4);
		probe6 = probes.get(5);

		// A meatId of -1 means the channel has no preset. Any other meatId indexes meatIcons, so
		// it must be 0 to 22; 23 is reserved for custom meats.
		if (probe1.getMeatId() != -1) {
			// Any probe with a preset is marked active, which makes the receiver apply peak and
			// low alarms to it.
			probe1.setActive(true);
			channel1TempLayout.setVisibility(View.VISIBLE);
			// The peak is shown rounded; for example, 62.6 shows as 63°.
			channel1DesiredTemp.setText((String.valueOf(Math.round(probe1.getPeakTemp()))) + "°");
			if (probe1.getMeatType() == 2) {
				channel1LowFlag.setVisibility(View.VISIBLE);
				channel1DesiredLow.setVisibility(View.VISIBLE);
				channel1DesiredLow.setText((String.valueOf(Math.round(probe1.getLowTemp()))) + "°");
			} else {
				channel1DesiredLow.setVisibility(View.GONE);
				channel1LowFlag.setVisibility(View.GONE);
			}
			
			channel1MeatType.setVisibility(View.VISIBLE);
			channel1MeatType.setText(probe1.getTitle());
		
			channel1CookType.setText(probe1.getDoneness());

			Log.d(logTag, "ivTempSet[1]");
			// Custom meats use icon 23 whatever their meatId.
			if (probe1.isCustom())
				channel1Flag.setImageResource(meatIcons[23]);
			else
				channel1Flag.setImageResource(meatIcons[probe1.getMeatId()]);
		}
		if (probe2.getMeatId() != -1) {
			probe2.setActive(true);
			channel2TempLayout.setVisibility(View.VISIBLE);
			channel2DesiredTemp.setText((String.valueOf(Math.round(probe2.getPeakTemp()))) + "°");
			if (probe2.getMeatType() == 2) {
				channel2LowFlag.setVisibility(View.VISIBLE);
				channel2DesiredLow.setVisibility(View.VISIBLE);
				channel2DesiredLow.setText((String.valueOf(Math.round(probe2.getLowTemp()))) + "°");
			} else {
				channel2DesiredLow.setVisibility(View.GONE);
				channel2LowFlag.setVisibility(View.GONE);
			}
			
			channel2MeatType.setVisibility(View.VISIBLE);
			channel2MeatType.setText((String.valueOf(probe2.getTitle())));
			channel2CookType.setText((String.valueOf(probe2.getDoneness())));

			if (probe2.isCustom())
				channel2Flag.setImageResource(meatIcons[23]);
			else
				channel2Flag.setImageResource(meatIcons[probe2.getMeatId()]);
		}
		if (probe3.getMeatId() != -1) {
			probe3.setActive(true);
			channel3TempLayout.setVisibility(View.VISIBLE);
			channel3DesiredTemp.setText((String.valueOf(Math.round(probe3.getPeakTemp()))) + "°");
			if (probe3.getMeatType() == 2) {
				channel3LowFlag.setVisibility(View.VISIBLE);
				channel3DesiredLow.setVisibility(View.VISIBLE);
				channel3DesiredLow.setText((String.valueOf(Math.round(probe3.getLowTemp()))) + "°");
			} else {
				channel3DesiredLow.setVisibility(View.GONE);
				channel3LowFlag.setVisibility(View.GONE);
			}
			
			channel3MeatType.setVisibility(View.VISIBLE);
			channel3MeatType.setText((String.valueOf(probe3.getTitle())));
			channel3CookType.setText((String.valueOf(probe3.getDoneness())));
			if (probe3.isCustom())
				channel3Flag.setImageResource(meatIcons[23]);
			else
				channel3Flag.setImageResource(meatIcons[probe3.getMeatId()]);
		}
		if (probe4.getMeatId() != -1) {
			probe4.setActive(true);
			channel4MeatType.setVisibility(View.VISIBLE);
			channel4TempLayout.setVisibility(View.VISIBLE);
			channel4DesiredTemp.setText((String.valueOf(Math.round(probe4.getPeakTemp()))) + "°");
			if (probe4.getMeatType() == 2) {
				channel4DesiredLow.setVisibility(View.VISIBLE);
				channel4LowFlag.setVisibility(View.VISIBLE);
				channel4DesiredLow.setText((String.valueOf(Math.round(probe4.getLowTemp()))) + "°");
			} else {
				channel4DesiredLow.setVisibility(View.GONE);
				channel4LowFlag.setVisibility(View.GONE);
			}
			
			channel4MeatType.setText((probe4.getTitle()));
			channel4CookType.setText((probe4.getDoneness()));
			if (probe4.isCustom())
				channel4Flag.setImageResource(meatIcons[23]);
			else
				channel4Flag.setImageResource(meatIcons[probe4.getMeatId()]);
		}
		if (probe5.getMeatId() != -1) {
			probe5.setActive(true);
			channel5MeatType.setVisibility(View.VISIBLE);
			channel5TempLayout.setVisibility(View.VISIBLE);
			channel5DesiredTemp.setText((String.valueOf(Math.round(probe5.getPeakTemp()))) + "°");
			if (probe5.getMeatType() == 2) {
				channel5DesiredLow.setVisibility(View.VISIBLE);
				channel5LowFlag.setVisibility(View.VISIBLE);
				channel5DesiredLow.setText((String.valueOf(Math.round(probe5.getLowTemp()))) + "°");
			} else {
				channel5DesiredLow.setVisibility(View.GONE);
				channel5LowFlag.setVisibility(View.GONE);
			}
			
			channel5MeatType.setText((probe5.getTitle()));
			channel5CookType.setText((probe5.getDoneness()));
			if (probe5.isCustom())
				channel5Flag.setImageResource(meatIcons[23]);
			else
				channel5Flag.setImageResource(meatIcons[probe5.getMeatId()]);
		}
		if (probe6.getMeatId() != -1) {
			probe6.setActive(true);
			channel6MeatType.setVisibility(View.VISIBLE);
			channel6TempLayout.setVisibility(View.VISIBLE);
			channel6DesiredTemp.setText((String.valueOf(Math.round(probe6.getPeakTemp()))) + "°");
			if (probe6.getMeatType() == 2) {
				channel6DesiredLow.setVisibility(View.VISIBLE);
				channel6LowFlag.setVisibility(View.VISIBLE);
				channel6DesiredLow.setText((String.valueOf(Math.round(probe6.getLowTemp()))) + "°");
			} else {
				channel6DesiredLow.setVisibility(View.GONE);
				channel6LowFlag.setVisibility(View.GONE);
			}
			
			channel6MeatType.setText((probe6.getTitle()));
			channel6CookType.setText((probe6.getDoneness()));
			if (probe6.isCustom())
				channel6Flag.setImageResource(meatIcons[23]);
			else
				channel6Flag.setImageResource(meatIcons[probe6.getMeatId()]);
		}
		// Each probe gets the current time twice: as text formatted by Constants.timeFormat and as
		// epoch milliseconds.
		probe1.setDescription(Constants.timeFormat.format(new Date()));
		probe1.setTimestamp(System.currentTimeMillis());
		probe2.setDescription(Constants.timeFormat.format((new Date())));
		probe2.setTimestamp(System.currentTimeMillis());
		probe3.setDescription(Constants.timeFormat.format((new Date())));
		probe3.setTimestamp(System.currentTimeMillis());
		probe4.setDescription(Constants.timeFormat.format((new Date())));
		probe4.setTimestamp(System.currentTimeMillis());
		probe5.setDescription(Constants.timeFormat.format((new Date())));
		probe5.setTimestamp(System.currentTimeMillis());
		probe6.setDescription(Constants.timeFormat.format((new Date())));
		probe6.setTimestamp(System.currentTimeMillis());
		// Default levels equal the zero-based channel index, so channel N uses channelColors[N-1]
		// unless a stored colour overrides it below.
		probe1.setLevel(0);
		probe2.setLevel(1);
		probe3.setLevel(2);
		probe4.setLevel(3);
		probe5.setLevel(4);
		probe6.setLevel(5);
		// colours chosen by the user for each channel
		int ch1 = prefs.getInt("CH_COLOR_1", -1);
		int ch2 = prefs.getInt("CH_COLOR_2", -1);
		int ch3 = prefs.getInt("CH_COLOR_3", -1);
		int ch4 = prefs.getInt("CH_COLOR_4", -1);
		int ch5 = prefs.getInt("CH_COLOR_5", -1);
		int ch6 = prefs.getInt("CH_COLOR_6", -1);
		// A stored colour is applied only when one is set (-1 means none) and it differs from the
		// default. For example, CH_COLOR_1 = 4 gives probe1 level 4 and channelColors[4] on its
		// button, while CH_COLOR_1 = 0 changes nothing. A stored value above 5 throws when it
		// indexes channelColors.
		if (ch1 != -1 && ch1 != 0) {
			probe1.setLevel(ch1);
			channel1SetButton.setBackgroundResource(channelColors[ch1]);
		}
		if (ch2 != -1 && ch2 != 1) {
			probe2.setLevel(ch2);
			channel2SetButton.setBackgroundResource(channelColors[ch2]);
		}
		if (ch3 != -1 && ch3 != 2) {
			probe3.setLevel(ch3);
			channel3SetButton.setBackgroundResource(channelColors[ch3]);
		}
		if (ch4 != -1 && ch4 != 3) {
			probe4.setLevel(ch4);
			channel4SetButton.setBackgroundResource(channelColors[ch4]);
		}
		if (ch5 != -1 && ch5 != 4) {
			probe5.setLevel(ch5);
			channel5SetButton.setBackgroundResource(channelColors[ch5]);
		}
		if (ch6 != -1 && ch6 != 5) {
			probe6.setLevel(ch6);
			channel6SetButton.setBackgroundResource(channelColors[ch6]);
		}
		// Appends the six references again, after the entries returned by loadDevices.
		// syncProbeLists clears and rebuilds the list before it is sent to the graph.
		probes.add(probe1);
		probes.add(probe2);
		probes.add(probe3);
		probes.add(probe4);
		probes.add(probe5);
		probes.add(probe6);

		// Each create starts with fresh, empty histories. The receiver appends to them, and
		// REFRESH_PROBE clears them in place.
		channel1History = new ArrayList<TimedValue>();
		channel2History = new ArrayList<TimedValue>();
		channel3History = new ArrayList<TimedValue>();
		channel4History = new ArrayList<TimedValue>();
		channel5History = new ArrayList<TimedValue>();
		channel6History = new ArrayList<TimedValue>();

		// Stays empty until syncProbeLists fills it with the six history lists in channel order.
		historyByChannel = new ArrayList<ArrayList<TimedValue>>();
	}

	/**
	 * Reports missing BLE support, then either starts the service or, on a first create with
	 * IS_CHUAN_CON false, only resets the channel flags.
	 */
	@SuppressLint("NewApi")
	private void checkBluetooth() {
		// Missing BLE support only shows a message. The method carries on and still looks for an
		// adapter.
		if (!this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			AppUtils.showMessage(this, "Your phone don't souport ble !");
		}

		bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();

		// Without an adapter nothing else runs. No service is started and is_first_oncreate is not
		// written, so firstCreate stays true on the next launch.
		if (bluetoothAdapter == null) {
			AppUtils.showMessage(this, "Your phone don't souport ble !");
		} else {
			if (!chuanConnected && firstCreate) {
				Log.e(logTag, "isChuanCon is false");
				resetChannelFlags();
			} else
				startBleService();

			// commit writes synchronously, unlike the apply in onCreate.
			prefsEditor.putBoolean("is_first_oncreate", false);
			prefsEditor.commit();
		}
	}

	/**
	 * Needs bluetoothAdapter to be set, so it must not run before checkBluetooth has found an
	 * adapter. With Bluetooth off it asks the user to enable it and shows the hint; the service is
	 * then started from the STATE_ON broadcast.
	 */
	private void startBleService() {
		if (bluetoothAdapter.isEnabled()) {
			Intent intent = new Intent(this, MyBbqBleService.class);
			startService(intent);
		} else {
			requestBluetoothEnable();
			bleOpenHint.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Opens the system enable dialog with startActivity, not for a result. The outcome is seen
	 * only through the ACTION_STATE_CHANGED broadcast that the receiver handles.
	 */
	private void requestBluetoothEnable() {
		if (!bluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivity(enableBtIntent);
		}
	}

	/**
	 * Applies the results of the three editors opened in onClick: 218 with 206 from
	 * DesiredTempActivity, 219 with 207 from TimeCountActivity, and 212 with 213 from
	 * ProbeActivity. Any other pair, including a cancelled editor, changes no state.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The returned probe is stored first, whether active or not, and then the matching channel
		// is redrawn.
		if (requestCode == 218 && resultCode == 206) {
			SensorReading returnProbe = (SensorReading) data.getSerializableExtra("INTENT_DATA_KEY");
			probeRepository.recordReading(returnProbe.getChannel(), returnProbe.getMeatId(),
					returnProbe.getTitle(), returnProbe.getDoneness(), returnProbe.getPeakTemp(),
					returnProbe.getLowTemp(), returnProbe.getMeatType(), returnProbe.isCustom() ? 1 : 0);
			switch (returnProbe.getChannel()) {
			case 1:
				if (returnProbe.isActive()) {
					// probe1 now points at the returned object. The probes list keeps the old
					// reference until syncProbeLists runs, which the graph button does before it
					// uses the list.
					probe1 = null;
					probe1 = returnProbe;

					channel1TempLayout.setVisibility(View.VISIBLE);
					Log.i(logTag, "temp: " + returnProbe.getPeakTemp());
					channel1DesiredTemp.setText((String.valueOf(Math.round(returnProbe.getPeakTemp()))) + "°");
					
					if (returnProbe.getMeatType() == 2) {
						channel1LowFlag.setVisibility(View.VISIBLE);
						channel1DesiredLow.setVisibility(View.VISIBLE);
						channel1DesiredLow.setText((String.valueOf(Math.round(returnProbe.getLowTemp()))) + "°");
					} else {
						channel1DesiredLow.setVisibility(View.GONE);
						channel1LowFlag.setVisibility(View.GONE);
					}
					
					channel1MeatType.setVisibility(View.VISIBLE);
					channel1MeatType.setText((String.valueOf(probe1.getTitle())));
					channel1CookType.setText((String.valueOf(probe1.getDoneness())));
					Log.e(logTag, "x1: " + channel1State);
					Log.d(logTag, "ivTempSet[1]");
					Log.i(logTag, "type: " + returnProbe.getMeatId());
					// A meatId of -1 would be an invalid meatIcons index, so it falls back to the
					// custom meat icon.
					if (returnProbe.isCustom() || returnProbe.getMeatId() == -1)
						channel1Flag.setImageResource(meatIcons[23]);
					else
						channel1Flag.setImageResource(meatIcons[returnProbe.getMeatId()]);
				} else {
					// For an inactive result, the temperature block and meat type are hidden, the
					// no-preset icon and text are shown, and the temperature icon turns grey.
					probe1 = null;
					probe1 = returnProbe;
					channel1TempLayout.setVisibility(View.GONE);
					channel1Flag.setImageResource(R.drawable.no_preset_icon);
					channel1MeatType.setVisibility(View.GONE);
					channel1CookType.setText(("No Preset"));
					Log.i(logTag, "onActivityResult: setimage 0");
					channel1TempIcon.setImageResource(tempIconStates[stateOff]);
					Log.d(logTag, "ivTempSet[0]");
				}
				break;
			// Channels 2 to 6 repeat channel 1's handling with their own views.
			case 2:
				if (returnProbe.isActive()) {
					
						probe2 = returnProbe;
						channel2TempLayout.setVisibility(View.VISIBLE);
						channel2DesiredTemp.setText((String.valueOf(Math.round(returnProbe.getPeakTemp()))) + "°");
						
						if (returnProbe.getMeatType() == 2) {
							channel2LowFlag.setVisibility(View.VISIBLE);
							channel2DesiredLow.setVisibility(View.VISIBLE);
							channel2DesiredLow.setText((String.valueOf(Math.round(returnProbe.getLowTemp()))) + "°");
						} else {
							channel2DesiredLow.setVisibility(View.GONE);
							channel2LowFlag.setVisibility(View.GONE);
						}
					
					channel2MeatType.setVisibility(View.VISIBLE);
					channel2MeatType.setText((String.valueOf(probe2.getTitle())));
					channel2CookType.setText((String.valueOf(probe2.getDoneness())));

					if (returnProbe.isCustom() || returnProbe.getMeatId() == -1)
						channel2Flag.setImageResource(meatIcons[23]);
					else
						channel2Flag.setImageResource(meatIcons[returnProbe.getMeatId()]);
				} else {
					probe2 = null;
					probe2 = returnProbe;
					channel2TempLayout.setVisibility(View.GONE);
					channel2Flag.setImageResource(R.drawable.no_preset_icon);
					channel2MeatType.setVisibility(View.GONE);
					channel2CookType.setText(("No Preset"));
					channel2TempIcon.setImageResource(tempIconStates[stateOff]);
				}
				break;
			case 3:
				if (returnProbe.isActive()) {
					probe3 = returnProbe;
					channel3TempLayout.setVisibility(View.VISIBLE);
					channel3DesiredTemp.setText((String.valueOf(Math.round(returnProbe.getPeakTemp()))) + "°");
					
					if (returnProbe.getMeatType() == 2) {
						channel3LowFlag.setVisibility(View.VISIBLE);
						channel3DesiredLow.setVisibility(View.VISIBLE);
						channel3DesiredLow.setText((String.valueOf(Math.round(returnProbe.getLowTemp()))) + "°");
					} else {
						channel3DesiredLow.setVisibility(View.GONE);
						channel3LowFlag.setVisibility(View.GONE);
					}
					
					channel3MeatType.setVisibility(View.VISIBLE);
					channel3MeatType.setText((String.valueOf(probe3.getTitle())));
					channel3CookType.setText((String.valueOf(probe3.getDoneness())));

					if (returnProbe.isCustom() || returnProbe.getMeatId() == -1)
						channel3Flag.setImageResource(meatIcons[23]);
					else
						channel3Flag.setImageResource(meatIcons[returnProbe.getMeatId()]);
				} else {
					probe3 = null;
					probe3 = returnProbe;
					channel3TempLayout.setVisibility(View.GONE);
					channel3Flag.setImageResource(R.drawable.no_preset_icon);
					channel3MeatType.setVisibility(View.GONE);
					channel3CookType.setText(("No Preset"));
					channel3TempIcon.setImageResource(tempIconStates[stateOff]);
				}
				break;
			case 4:
				if (returnProbe.isActive()) {
					probe4 = returnProbe;
					channel4MeatType.setVisibility(View.VISIBLE);
					channel4TempLayout.setVisibility(View.VISIBLE);
					channel4DesiredTemp.setText((String.valueOf(Math.round(returnProbe.getPeakTemp()))) + "°");
					
					if (returnProbe.getMeatType() == 2) {
						channel4DesiredLow.setVisibility(View.VISIBLE);
						channel4LowFlag.setVisibility(View.VISIBLE);
						channel4DesiredLow.setText((String.valueOf(Math.round(returnProbe.getLowTemp()))) + "°");
					} else {
						channel4DesiredLow.setVisibility(View.GONE);
						channel4LowFlag.setVisibility(View.GONE);
					}
					
					channel4MeatType.setText((probe4.getTitle()));
					channel4CookType.setText((probe4.getDoneness()));
					if (returnProbe.isCustom() || returnProbe.getMeatId() == -1)
						channel4Flag.setImageResource(meatIcons[23]);
					else
						channel4Flag.setImageResource(meatIcons[returnProbe.getMeatId()]);
				} else {
					probe4 = null;
					probe4 = returnProbe;
					channel4TempLayout.setVisibility(View.GONE);
					channel4Flag.setImageResource(R.drawable.no_preset_icon);
					channel4MeatType.setVisibility(View.GONE);
					channel4CookType.setText(("No Preset"));
					channel4TempIcon.setImageResource(tempIconStates[stateOff]);
				}
				break;
			case 5:
				if (returnProbe.isActive()) {
					probe5 = returnProbe;
					channel5MeatType.setVisibility(View.VISIBLE);
					channel5TempLayout.setVisibility(View.VISIBLE);
					channel5DesiredTemp.setText((String.valueOf(Math.round(returnProbe.getPeakTemp()))) + "°");
					
					if (returnProbe.getMeatType() == 2) {
						channel5DesiredLow.setVisibility(View.VISIBLE);
						channel5LowFlag.setVisibility(View.VISIBLE);
						channel5DesiredLow.setText((String.valueOf(Math.round(returnProbe.getLowTemp()))) + "°");
					} else {
						channel5DesiredLow.setVisibility(View.GONE);
						channel5LowFlag.setVisibility(View.GONE);
					}
					
					channel5MeatType.setText((probe5.getTitle()));
					channel5CookType.setText((probe5.getDoneness()));
					if (returnProbe.isCustom() || returnProbe.getMeatId() == -1)
						channel5Flag.setImageResource(meatIcons[23]);
					else
						channel5Flag.setImageResource(meatIcons[returnProbe.getMeatId()]);
				} else {
					probe5 = null;
					probe5 = returnProbe;
					channel5TempLayout.setVisibility(View.GONE);
					channel5Flag.setImageResource(R.drawable.no_preset_icon);
					channel5MeatType.setVisibility(View.GONE);
					channel5CookType.setText(("No Preset"));
					channel5TempIcon.setImageResource(tempIconStates[stateOff]);
				}
				break;
			case 6:
				if (returnProbe.isActive()) {
					probe6 = returnProbe;
					channel6MeatType.setVisibility(View.VISIBLE);
					channel6TempLayout.setVisibility(View.VISIBLE);
					channel6DesiredTemp.setText((String.valueOf(Math.round(returnProbe.getPeakTemp()))) + "°");
					
					if (returnProbe.getMeatType() == 2) {
						channel6DesiredLow.setVisibility(View.VISIBLE);
						channel6LowFlag.setVisibility(View.VISIBLE);
						channel6DesiredLow.setText((String.valueOf(Math.round(returnProbe.getLowTemp()))) + "°");
					} else {
						channel6DesiredLow.setVisibility(View.GONE);
						channel6LowFlag.setVisibility(View.GONE);
					}
					
					channel6MeatType.setText((probe6.getTitle()));
					channel6CookType.setText((probe6.getDoneness()));
					if (returnProbe.isCustom() || returnProbe.getMeatId() == -1)
						channel6Flag.setImageResource(meatIcons[23]);
					else
						channel6Flag.setImageResource(meatIcons[returnProbe.getMeatId()]);
				} else {
					probe6 = null;
					probe6 = returnProbe;
					channel6TempLayout.setVisibility(View.GONE);
					channel6Flag.setImageResource(R.drawable.no_preset_icon);
					channel6MeatType.setVisibility(View.GONE);
					channel6CookType.setText(("No Preset"));
					channel6TempIcon.setImageResource(tempIconStates[stateOff]);
				}
				break;
			}
		} else if (requestCode == 219 && resultCode == 205) {
			String str = data.getStringExtra("INTENT_DATA_KEY");
			if (str != null) {
			}
		} else if (requestCode == 219 && resultCode == 207) {
			// TimeCountActivity returns the probe under INTENT_DATA_TIME, and whether a time was
			// set under hasTime (false if missing). The probe replaces probeN either way.
			SensorReading timeProbe = (SensorReading) data.getSerializableExtra("INTENT_DATA_TIME");
			boolean hasTime = data.getBooleanExtra("hasTime", false);
			switch (timeProbe.getChannel()) {
			case 1:
				// A locked timer shows the clock text with its background removed, which
				// INTENT_TIME_FINISH later restores; the icon is 11 when hasTime is set and 0
				// otherwise. An unlocked timer hides the text with INVISIBLE, so the row keeps its
				// space.
				if (timeProbe.isLocked()) {
					probe1 = timeProbe;
					if (hasTime) {
						channel1ClockIcon.setImageResource(clockIcons[11]);
					} else {
						channel1ClockIcon.setImageResource(clockIcons[0]);
					}
					channel1Clock.setVisibility(View.VISIBLE);
					channel1Clock.setBackground(null);
					// The count is shown through formatMinutes; for example, 90 becomes 1′30″.
					channel1Clock.setText(formatMinutes(timeProbe.getCount()));
				} else {
					probe1 = timeProbe;
					channel1ClockIcon.setImageResource(timeIconStates[stateOff]);
					channel1Clock.setVisibility(View.INVISIBLE);
				}
				break;
			case 2:
				if (timeProbe.isLocked()) {
					probe2 = timeProbe;
					if (hasTime) {
						channel2ClockIcon.setImageResource(clockIcons[11]);
					} else {
						channel2ClockIcon.setImageResource(clockIcons[0]);
					}
					channel2Clock.setVisibility(View.VISIBLE);
					channel2Clock.setBackground(null);
					channel2Clock.setText(formatMinutes(timeProbe.getCount()));
				} else {
					probe2 = timeProbe;
					channel2ClockIcon.setImageResource(timeIconStates[stateOff]);
					channel2Clock.setVisibility(View.INVISIBLE);
				}
				break;
			case 3:
				if (timeProbe.isLocked()) {
					probe3 = timeProbe;
					if (hasTime) {
						channel3ClockIcon.setImageResource(clockIcons[11]);
					} else {
						channel3ClockIcon.setImageResource(clockIcons[0]);
					}
					channel3Clock.setVisibility(View.VISIBLE);
					channel3Clock.setBackground(null);
					channel3Clock.setText(formatMinutes(timeProbe.getCount()));
				} else {
					probe3 = timeProbe;
					channel3ClockIcon.setImageResource(timeIconStates[stateOff]);
					channel3Clock.setVisibility(View.INVISIBLE);
				}
				break;
			case 4:
				if (timeProbe.isLocked()) {
					probe4 = timeProbe;
					if (hasTime) {
						channel4ClockIcon.setImageResource(clockIcons[11]);
					} else {
						channel4ClockIcon.setImageResource(clockIcons[0]);
					}
					channel4Clock.setVisibility(View.VISIBLE);
					channel4Clock.setBackground(null);
					channel4Clock.setText(formatMinutes(timeProbe.getCount()));
				} else {
					probe4 = timeProbe;
					channel4ClockIcon.setImageResource(timeIconStates[stateOff]);
					channel4Clock.setVisibility(View.INVISIBLE);
				}
				break;
			case 5:
				if (timeProbe.isLocked()) {
					probe5 = timeProbe;
					if (hasTime) {
						channel5ClockIcon.setImageResource(clockIcons[11]);
					} else {
						channel5ClockIcon.setImageResource(clockIcons[0]);
					}
					channel5Clock.setVisibility(View.VISIBLE);
					channel5Clock.setBackground(null);
					channel5Clock.setText(formatMinutes(timeProbe.getCount()));
				} else {
					probe5 = timeProbe;
					channel5ClockIcon.setImageResource(timeIconStates[stateOff]);
					channel5Clock.setVisibility(View.INVISIBLE);
				}
				break;
			case 6:
				if (timeProbe.isLocked()) {
					probe6 = timeProbe;
					if (hasTime) {
						channel6ClockIcon.setImageResource(clockIcons[11]);
					} else {
						channel6ClockIcon.setImageResource(clockIcons[0]);
					}
					channel6Clock.setVisibility(View.VISIBLE);
					channel6Clock.setBackground(null);
					channel6Clock.setText(formatMinutes(timeProbe.getCount()));
				} else {
					probe6 = timeProbe;
					channel6ClockIcon.setImageResource(timeIconStates[stateOff]);
					channel6Clock.setVisibility(View.INVISIBLE);
				}
				break;
			}
		} else if (requestCode == 212 && resultCode == 213) {

			// ProbeActivity returns the probe under INTENT_DATA_PROBE. It is stored only when
			// active, so turning a preset off here does not write through probeRepository.
			SensorReading setProbe = (SensorReading) data.getSerializableExtra("INTENT_DATA_PROBE");
			if (setProbe.isActive()) {
				probeRepository.recordReading(setProbe.getChannel(), setProbe.getMeatId(), setProbe.getTitle(), setProbe.getDoneness(),
						setProbe.getPeakTemp(), setProbe.getLowTemp(), setProbe.getMeatType(),
						setProbe.isCustom() ? 1 : 0);
			}

			switch (setProbe.getChannel()) {
			case 1:
				probe1 = setProbe;
				// The set button takes the probe's colour level, which must be 0 to 5.
				channel1SetButton.setBackgroundResource(channelColors[setProbe.getLevel()]);
				if (setProbe.isActive()) {
					channel1MeatType.setVisibility(View.VISIBLE);
					channel1TempLayout.setVisibility(View.VISIBLE);
					channel1DesiredTemp.setText((String.valueOf(Math.round(setProbe.getPeakTemp()))) + "°");
					
					channel1MeatType.setText((setProbe.getTitle()));
					channel1CookType.setText((setProbe.getDoneness()));
					if (setProbe.getMeatType() == 2) {
						channel1LowFlag.setVisibility(View.VISIBLE);
						channel1DesiredLow.setVisibility(View.VISIBLE);
						channel1DesiredLow.setText((String.valueOf(Math.round(setProbe.getLowTemp()))) + "°");
					} else {
						channel1DesiredLow.setVisibility(View.GONE);
						channel1LowFlag.setVisibility(View.GONE);
					}
					
					 if (setProbe.isCustom())
						 channel1Flag.setImageResource(meatIcons[23]);
					 else
						 channel1Flag.setImageResource(meatIcons[setProbe.getMeatId()]);
				} else {
					probe1 = null;
					probe1 = setProbe;
					channel1TempLayout.setVisibility(View.GONE);
					channel1Flag.setImageResource(R.drawable.no_preset_icon);
					channel1MeatType.setVisibility(View.GONE);
					channel1CookType.setText("No Preset");
					Log.i(logTag, "onActivityResult: setimage 0");
					channel1TempIcon.setImageResource(tempIconStates[stateOff]);
					Log.d(logTag, "ivTempSet[1]");
				}
				// The clock text follows isLocked. Unlike the TimeCountActivity result, a locked
				// timer here leaves the clock icon unchanged.
				if (setProbe.isLocked()) {
					channel1Clock.setVisibility(View.VISIBLE);
					channel1Clock.setBackground(null);
					channel1Clock.setText(formatMinutes(setProbe.getCount()));
				} else {
					channel1ClockIcon.setImageResource(timeIconStates[stateOff]);
					channel1Clock.setVisibility(View.INVISIBLE);
				}
				break;
			case 2:
				probe2 = setProbe;
				channel2SetButton.setBackgroundResource(channelColors[setProbe.getLevel()]);
				if (setProbe.isActive()) {
					channel2MeatType.setVisibility(View.VISIBLE);
					channel2TempLayout.setVisibility(View.VISIBLE);
					channel2DesiredTemp.setText((String.valueOf(Math.round(setProbe.getPeakTemp()))) + "°");
					channel2MeatType.setText((setProbe.getTitle()));
					channel2CookType.setText((setProbe.getDoneness()));
					
					if (setProbe.getMeatType() == 2) {
						channel2DesiredLow.setVisibility(View.VISIBLE);
						channel2LowFlag.setVisibility(View.VISIBLE);
						channel2DesiredLow.setText((String.valueOf(Math.round(setProbe.getLowTemp()))) + "°");
					} else {
						channel2DesiredLow.setVisibility(View.GONE);
						channel2LowFlag.setVisibility(View.GONE);
					}
					
					 if (setProbe.isCustom())
						 channel2Flag.setImageResource(meatIcons[23]);
					 else
						 channel2Flag.setImageResource(meatIcons[setProbe.getMeatId()]);

				} else {
					probe2 = null;
					probe2 = setProbe;
					channel2TempLayout.setVisibility(View.GONE);
					channel2Flag.setImageResource(R.drawable.no_preset_icon);
					channel2MeatType.setVisibility(View.GONE);
					channel2CookType.setText(("No Preset"));
					channel2TempIcon.setImageResource(tempIconStates[stateOff]);
				}
				if (setProbe.isLocked()) {
					channel2Clock.setVisibility(View.VISIBLE);
					channel2Clock.setBackground(null);
					channel2Clock.setText(formatMinutes(setProbe.getCount()));
				} else {
					channel2ClockIcon.setImageResource(timeIconStates[stateOff]);
					channel2Clock.setVisibility(View.INVISIBLE);
				}
				break;
			case 3:
				probe3 = setProbe;
				channel3SetButton.setBackgroundResource(channelColors[setProbe.getLevel()]);
				if (setProbe.isActive()) {
					channel3MeatType.setVisibility(View.VISIBLE);
					channel3TempLayout.setVisibility(View.VISIBLE);
					channel3DesiredTemp.setText((String.valueOf(Math.round(setProbe.getPeakTemp()))) + "°");
					channel3MeatType.setText((setProbe.getTitle()));
					channel3CookType.setText((setProbe.getDoneness()));
					
					if (setProbe.getMeatType() == 2) {
						channel3DesiredLow.setVisibility(View.VISIBLE);
						channel3LowFlag.setVisibility(View.VISIBLE);
						channel3DesiredLow.setText((String.valueOf(Math.round(setProbe.getLowTemp()))) + "°");
					} else {
						channel3DesiredLow.setVisibility(View.GONE);
						channel3LowFlag.setVisibility(View.GONE);
					}
					
					 if (setProbe.isCustom())
						 channel3Flag.setImageResource(meatIcons[23]);
					 else
						 channel3Flag.setImageResource(meatIcons[setProbe.getMeatId()]);

				} else {
					probe3 = null;
					probe3 = setProbe;
					channel3TempLayout.setVisibility(View.GONE);
					channel3Flag.setImageResource(R.drawable.no_preset_icon);
					channel3MeatType.setVisibility(View.GONE);
					channel3CookType.setText(("No Preset"));
					channel3TempIcon.setImageResource(tempIconStates[stateOff]);
				}
				if (setProbe.isLocked()) {
					channel3Clock.setVisibility(View.VISIBLE);
					channel3Clock.setBackground(null);
					channel3Clock.setText(formatMinutes(setProbe.getCount()));
				} else {
					channel3ClockIcon.setImageResource(timeIconStates[stateOff]);
					channel3Clock.setVisibility(View.INVISIBLE);
				}
				break;
			case 4:
				probe4 = setProbe;
				channel4SetButton.setBackgroundResource(channelColors[setProbe.getLevel()]);
				if (setProbe.isActive()) {
					channel4MeatType.setVisibility(View.VISIBLE);
					channel4TempLayout.setVisibility(View.VISIBLE);
					channel4DesiredTemp.setText((String.valueOf(Math.round(setProbe.getPeakTemp()))) + "°");
					channel4MeatType.setText((setProbe.getTitle()));
					channel4CookType.setText((setProbe.getDoneness()));
					if (setProbe.getMeatType() == 2) {
						channel4DesiredLow.setVisibility(View.VISIBLE);
						channel4LowFlag.setVisibility(View.VISIBLE);
						channel4DesiredLow.setText((String.valueOf(Math.round(setProbe.getLowTemp()))) + "°");
					} else {
						channel4DesiredLow.setVisibility(View.GONE);
						channel4LowFlag.setVisibility(View.GONE);
					}
					
					 if (setProbe.isCustom())
						 channel4Flag.setImageResource(meatIcons[23]);
					 else
						 channel4Flag.setImageResource(meatIcons[setProbe.getMeatId()]);

				} else {
					probe4 = null;
					probe4 = setProbe;
					channel4TempLayout.setVisibility(View.GONE);
					channel4Flag.setImageResource(R.drawable.no_preset_icon);
					channel4MeatType.setVisibility(View.GONE);
					channel4CookType.setText(("No Preset"));
					channel4TempIcon.setImageResource(tempIconStates[stateOff]);
				}
				if (setProbe.isLocked()) {
					channel4Clock.setVisibility(View.VISIBLE);
					channel4Clock.setBackground(null);
					channel4Clock.setText(formatMinutes(setProbe.getCount()));
				} else {
					channel4ClockIcon.setImageResource(timeIconStates[stateOff]);
					channel4Clock.setVisibility(View.INVISIBLE);
				}
				break;
			case 5:
				probe5 = setProbe;
				channel5SetButton.setBackgroundResource(channelColors[setProbe.getLevel()]);
				if (setProbe.isActive()) {
					channel5MeatType.setVisibility(View.VISIBLE);
					channel5TempLayout.setVisibility(View.VISIBLE);
					channel5DesiredTemp.setText((String.valueOf(Math.round(setProbe.getPeakTemp()))) + "°");
					channel5MeatType.setText((setProbe.getTitle()));
					channel5CookType.setText((setProbe.getDoneness()));
					
					if (setProbe.getMeatType() == 2) {
						channel5DesiredLow.setVisibility(View.VISIBLE);
						channel5LowFlag.setVisibility(View.VISIBLE);
						if (useFahrenheit) {
							channel5DesiredLow.setText((String.valueOf(Math.round(setProbe.getLowTemp()))) + "°");
						} else {
							channel5DesiredLow.setText(
									(String.valueOf(Math.round(setProbe.getLowTemp()))) + "°");
						}
					} else {
						channel5DesiredLow.setVisibility(View.GONE);
						channel5LowFlag.setVisibility(View.GONE);
					}
					
					 if (setProbe.isCustom())
						 channel5Flag.setImageResource(meatIcons[23]);
					 else
						 channel5Flag.setImageResource(meatIcons[setProbe.getMeatId()]);

				} else {
					probe5 = null;
					probe5 = setProbe;
					channel5TempLayout.setVisibility(View.GONE);
					channel5Flag.setImageResource(R.drawable.no_preset_icon);
					channel5MeatType.setVisibility(View.GONE);
					channel5CookType.setText(("No Preset"));
					channel5TempIcon.setImageResource(tempIconStates[stateOff]);
				}
				if (setProbe.isLocked()) {
					channel5Clock.setVisibility(View.VISIBLE);
					channel5Clock.setBackground(null);
					channel5Clock.setText(formatMinutes(setProbe.getCount()));
				} else {
					channel5ClockIcon.setImageResource(timeIconStates[stateOff]);
					channel5Clock.setVisibility(View.INVISIBLE);
				}
				break;
			case 6:
				probe6 = setProbe;
				channel6SetButton.setBackgroundResource(channelColors[setProbe.getLevel()]);
				if (setProbe.isActive()) {
					channel6MeatType.setVisibility(View.VISIBLE);
					channel6TempLayout.setVisibility(View.VISIBLE);
					channel6DesiredTemp.setText((String.valueOf(Math.round(setProbe.getPeakTemp()))) + "°");
					channel6MeatType.setText((setProbe.getTitle()));
					channel6CookType.setText((setProbe.getDoneness()));
					
					if (setProbe.getMeatType() == 2) {
						channel6DesiredLow.setVisibility(View.VISIBLE);
						channel6LowFlag.setVisibility(View.VISIBLE);
						channel6DesiredLow.setText((String.valueOf(Math.round(setProbe.getLowTemp()))) + "°");
					} else {
						channel6DesiredLow.setVisibility(View.GONE);
						channel6LowFlag.setVisibility(View.GONE);
					}
					
					 if (setProbe.isCustom())
						 channel6Flag.setImageResource(meatIcons[23]);
					 else
						 channel6Flag.setImageResource(meatIcons[setProbe.getMeatId()]);

				} else {
					probe6 = null;
					probe6 = setProbe;
					channel6TempLayout.setVisibility(View.GONE);
					channel6Flag.setImageResource(R.drawable.no_preset_icon);
					channel6MeatType.setVisibility(View.GONE);
					channel6CookType.setText(("No Preset"));
					channel6TempIcon.setImageResource(tempIconStates[stateOff]);
				}
				if (setProbe.isLocked()) {
					channel6Clock.setVisibility(View.VISIBLE);
					channel6Clock.setBackground(null);
					channel6Clock.setText(formatMinutes(setProbe.getCount()));
				} else {
					channel6ClockIcon.setImageResource(timeIconStates[stateOff]);
					channel6Clock.setVisibility(View.INVISIBLE);
				}
				break;
			}

		}
	}

	/**
	 * Reloads the unit and disconnect-alarm settings each time the screen returns, and reopens
	 * AlarmActivity while dataManager still reports an active alarm.
	 */
	@Override
	protected void onResume() {
		Log.e(logTag, "onResume");
		useFahrenheit = prefs.getBoolean("UNIT_FLAG", true);
		disconnectAlarm = prefs.getBoolean("IS_DISCON_ALARM", true);
		if (useFahrenheit) {
			// Literal symbols here, unlike the string resources used in readPreferences.
			unitSymbol = "°F";
		} else {
			unitSymbol = "°C";
		}
		if (dataManager.hasActiveAlarm()) {
			startActivity(new Intent(this, AlarmActivity.class));
		}

		super.onResume();
	}

	/**
	 * All controls report to onClick, where each channel's meat layout and temperature icon share
	 * one case.
	 */
	private void setClickListeners() {
		deviceInfoLayout.setOnClickListener(this);
		bleOpenHint.setOnClickListener(this);
		topGraphText.setOnClickListener(this);
		topSetText.setOnClickListener(this);

		channel1ClockIcon.setOnClickListener(this);
		channel2ClockIcon.setOnClickListener(this);
		channel3ClockIcon.setOnClickListener(this);
		channel4ClockIcon.setOnClickListener(this);
		channel5ClockIcon.setOnClickListener(this);
		channel6ClockIcon.setOnClickListener(this);

		channel1TempIcon.setOnClickListener(this);
		channel2TempIcon.setOnClickListener(this);
		channel3TempIcon.setOnClickListener(this);
		channel4TempIcon.setOnClickListener(this);
		channel5TempIcon.setOnClickListener(this);
		channel6TempIcon.setOnClickListener(this);

		channel1SetButton.setOnClickListener(this);
		channel2SetButton.setOnClickListener(this);
		channel3SetButton.setOnClickListener(this);
		channel4SetButton.setOnClickListener(this);
		channel5SetButton.setOnClickListener(this);
		channel6SetButton.setOnClickListener(this);

		channel1MeatLayout.setOnClickListener(this);
		channel2MeatLayout.setOnClickListener(this);
		channel3MeatLayout.setOnClickListener(this);
		channel4MeatLayout.setOnClickListener(this);
		channel5MeatLayout.setOnClickListener(this);
		channel6MeatLayout.setOnClickListener(this);

	}

	/**
	 * Rebuilds both lists in channel order, with index 0 for channel 1, from the current
	 * references. This is needed because onActivityResult replaces the probeN objects, and the
	 * lists would otherwise hold the old ones.
	 */
	private void syncProbeLists() {
		probes.clear();
		probes.add(probe1);
		probes.add(probe2);
		probes.add(probe3);
		probes.add(probe4);
		probes.add(probe5);
		probes.add(probe6);
		historyByChannel.clear();
		historyByChannel.add(channel1History);
		historyByChannel.add(channel2History);
		historyByChannel.add(channel3History);
		historyByChannel.add(channel4History);
		historyByChannel.add(channel5History);
		historyByChannel.add(channel6History);
	}

	private final int readyToConnectCode = 200;
	private final int connectedCode = 201;
	/**
	 * voltageToPercent reaches (6550 - 5450) / 11 = 100 at this voltage; higher voltages are
	 * capped at 100.
	 */
	private final int voltageMax = 6550;
	/**
	 * Zero point of voltageToPercent: 5450 gives 0, and lower voltages give negative percentages.
	 */
	private final int voltageMin = 5450;

	/**
	 * Indexes into the two-entry icon arrays below: stateOff picks the first entry and stateOn the
	 * second.
	 */
	private final int stateOff = 0;
	private final int stateOn = 1;
	private final int stateBoth = 2;
	/**
	 * Temperature icon per state, indexed by stateOff or stateOn.
	 */
	int[] tempIconStates = { R.drawable.main_temp_gray_selector,R.drawable.main_temp_blue_selector, };
	private int[] timeIconStates = { R.drawable.main_time_gray_selector,R.drawable.main_time_blue_selector };
	

	/**
	 * colorOk is used for readings inside the limits or on channels without a preset; colorAlarm
	 * for readings that trip an alarm test.
	 */
	private int colorOk = Color.parseColor("#3ba63d");
	private int colorAlarm = Color.parseColor("#ec6261");

	/**
	 * Replaced by HISTORY_DIAN in readPreferences and by each updateBattery call.
	 */
	private int lastVoltage = 2700;

	/**
	 * Used as a divisor in the receiver, so it must not be 0, or every reading throws
	 * ArithmeticException.
	 */
	private int sampleStep = 1;
	/**
	 * Per-channel reading counters, used only for the sampleStep test.
	 */
	private int channel1Samples = 0;
	private int channel2Samples = 0;
	private int channel3Samples = 0;
	private int channel4Samples = 0;
	private int channel5Samples = 0;
	private int channel6Samples = 0;
	/**
	 * Armed state of each channel's temperature alarm. It is false until the first reading, false
	 * again for autoMinute minutes after REFRESH_ALARM_TIME, and set true by REFRESH_PROBE and
	 * REFRESH_PROBE_DESIR.
	 */
	boolean channel1AlarmOn = false;
	boolean channel2AlarmOn = false;
	boolean channel3AlarmOn = false;
	boolean channel4AlarmOn = false;
	boolean channel5AlarmOn = false;
	boolean channel6AlarmOn = false;

	private boolean channel1Pending = false;
	private boolean channel2Pending = false;
	private boolean channel3Pending = false;
	private boolean channel4Pending = false;
	private boolean channel5Pending = false;
	private boolean channel6Pending = false;

	private boolean channel1Hold = false;
	private boolean channel2Hold = false;
	private boolean channel3Hold = false;
	private boolean channel4Hold = false;
	private boolean channel5Hold = false;
	private boolean channel6Hold = false;

	/**
	 * 0 before any event, 1 while readings arrive, and -1 after a no-data action or showAllCovers.
	 */
	int channel1State = 0;
	int channel2State = 0;
	int channel3State = 0;
	int channel4State = 0;
	int channel5State = 0;
	int channel6State = 0;

	private boolean running = true;
	private boolean chuanConnected = true;
	private boolean firstCreate = true;
	boolean lowBatteryFlag = true;
	/**
	 * Boxed Short taken from the launching intent. resetChannelFlags shows the full battery icon
	 * only while it is 0.
	 */
	private Short voltageExtra = 0;

	/**
	 * Shared by the blink task and every channel reset task. Cancelling it in onDestroy drops all
	 * pending tasks at once.
	 */
	private Timer taskTimer = new Timer();
	/**
	 * Minutes that a silenced alarm stays off. Loaded from AUTO_MINUTE and reloaded on LENG_QUE.
	 */
	private int autoMinute = 10;

	/**
	 * Scratch values that fireAlarm fills for the alarm it is building.
	 */
	private String alarmMeat = "";
	private String alarmCook = "";
	private String alarmState = "";
	private String alarmTimerText = "";


	/**
	 * True while a channel has had no reading since its last reset. These flags drive the
	 * first-reading path in the receiver, the graph flags and the channel order.
	 */
	private boolean channel1FirstReading = true;
	private boolean channel2FirstReading = true;
	private boolean channel3FirstReading = true;
	private boolean channel4FirstReading = true;
	private boolean channel5FirstReading = true;
	private boolean channel6FirstReading = true;
	/**
	 * Starts at 0, so the first back press is always more than 3000 ms later and shows the toast.
	 */
	private long lastBackPressMs = 0;

	private AnimationDrawable batteryAnim;
	private BluetoothAdapter bluetoothAdapter;
	private BluetoothManager bluetoothManager;

	/**
	 * Created with the field initialisers, so it exists before onCreate runs and the receiver can
	 * post to it.
	 */
	Handler uiHandler = new BbqMessageHandler(this);
	private DeviceRecorder probeRepository;
	private BbqThermometer thermometer;
	/**
	 * Sent to the graph as the TREND_TARGET extra after syncProbeLists runs.
	 */
	private ArrayList<SensorReading> probes;

	/**
	 * The six history lists in channel order, filled by syncProbeLists.
	 */
	ArrayList<ArrayList<TimedValue>> historyByChannel;
	SensorReading probe1;
	SensorReading probe2;
	SensorReading probe3;
	SensorReading probe4;
	SensorReading probe5;
	SensorReading probe6;

	private Timer uiTimer;
	private TimerTask clockTask;
	private TimerTask channel1ResetTask;
	private TimerTask channel2ResetTask;
	private TimerTask channel3ResetTask;
	private TimerTask channel4ResetTask;
	private TimerTask channel5ResetTask;
	private TimerTask channel6ResetTask;
	/**
	 * One Timer per channel, created on the channel's first reading and cancelled in
	 * cancelPollTimers.
	 */
	private Timer channel1PollTimer;
	private Timer channel2PollTimer;
	private Timer channel3PollTimer;
	private Timer channel4PollTimer;
	private Timer channel5PollTimer;
	private Timer channel6PollTimer;
	/**
	 * Last no-data flags built by onClick or refreshChannelOrder; each call builds a new array.
	 */
	private boolean[] graphFlags;
	private ServiceEventReceiver serviceReceiver;

	/**
	 * Number of channels in use, 1 to 6, from PROBE_COUNT.
	 */
	private int probeCount;
	/**
	 * Latest reading per channel, in the display unit.
	 */
	private short channel1Reading;
	private short channel2Reading;
	private short channel3Reading;
	private short channel4Reading;
	private short channel5Reading;
	private short channel6Reading;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private MeatDao presetLoader;
	private ArrayList<TempPreset> presets;
	ArrayList<TimedValue> channel1History; 
	ArrayList<TimedValue> channel2History; 
	ArrayList<TimedValue> channel3History; 
	ArrayList<TimedValue> channel4History; 
	ArrayList<TimedValue> channel5History; 
	ArrayList<TimedValue> channel6History; 

	AlarmDao historyRecorder;

	/**
	 * Display unit: true means Fahrenheit, and incoming Celsius readings are converted while it is
	 * set.
	 */
	private boolean useFahrenheit;
	private boolean disconnectAlarm;
	/**
	 * °F or °C, appended to the reading in alarm text.
	 */
	private String unitSymbol;
	private short rssi;

	private RelativeLayout deviceInfoLayout;
	private TextView titleText;
	ImageView batteryIcon;
	TextView batteryText;
	TextView signalIcon;
	TextView flashLightText;
	TextView flashDarkText;
	private TextView topSetText;
	private TextView topGraphText;

	private LinearLayout channelContainer;
	private ScrollView mainScroll;
	private LinearLayout bleOpenHint;

	private RelativeLayout channel1Layout;
	ImageView channel1Cover;
	private LinearLayout channel1MeatLayout;
	ImageView channel1TempIcon;
	private TextView channel1MeatType;
	private TextView channel1CookType;
	private TextView channel1Clock;
	private ImageView channel1ClockIcon;
	private TextView channel1SetButton;
	private ImageView channel1Flag;
	private TextView channel1DesiredTemp;
	TextView channel1Temp;
	private TextView channel1DesiredLow;
	private RelativeLayout channel1TempLayout;
	private ImageView channel1LowFlag;

	private RelativeLayout channel2Layout;
	ImageView channel2Cover;
	private LinearLayout channel2MeatLayout;
	ImageView channel2TempIcon;
	private TextView channel2MeatType;
	private TextView channel2CookType;
	private TextView channel2Clock;
	private ImageView channel2ClockIcon;
	private TextView channel2SetButton;
	private ImageView channel2Flag;
	private TextView channel2DesiredTemp;
	TextView channel2Temp;
	private TextView channel2DesiredLow;
	private RelativeLayout channel2TempLayout;
	private ImageView channel2LowFlag;

	private RelativeLayout channel3Layout;
	ImageView channel3Cover;
	private LinearLayout channel3MeatLayout;
	ImageView channel3TempIcon;
	private TextView channel3MeatType;
	private TextView channel3CookType;
	private TextView channel3Clock;
	private ImageView channel3ClockIcon;
	private TextView channel3SetButton;
	private ImageView channel3Flag;
	private TextView channel3DesiredTemp;
	TextView channel3Temp;
	private TextView channel3DesiredLow;
	private RelativeLayout channel3TempLayout;
	private ImageView channel3LowFlag;

	private RelativeLayout channel4Layout;
	ImageView channel4Cover;
	private LinearLayout channel4MeatLayout;
	ImageView channel4TempIcon;
	private TextView channel4MeatType;
	private TextView channel4CookType;
	private TextView channel4Clock;
	private ImageView channel4ClockIcon;
	private TextView channel4SetButton;
	private ImageView channel4Flag;
	private TextView channel4DesiredTemp;
	TextView channel4Temp;
	private TextView channel4DesiredLow;
	private RelativeLayout channel4TempLayout;
	private ImageView channel4LowFlag;

	private RelativeLayout channel5Layout;
	ImageView channel5Cover;
	private LinearLayout channel5MeatLayout;
	ImageView channel5TempIcon;
	private TextView channel5MeatType;
	private TextView channel5CookType;
	private TextView channel5Clock;
	private ImageView channel5ClockIcon;
	private TextView channel5SetButton;
	private ImageView channel5Flag;
	private TextView channel5DesiredTemp;
	TextView channel5Temp;
	private TextView channel5DesiredLow;
	private RelativeLayout channel5TempLayout;
	private ImageView channel5LowFlag;

	private RelativeLayout channel6Layout;
	ImageView channel6Cover;
	private LinearLayout channel6MeatLayout;
	ImageView channel6TempIcon;
	private TextView channel6MeatType;
	private TextView channel6CookType;
	private TextView channel6Clock;
	private ImageView channel6ClockIcon;
	private TextView channel6SetButton;
	private ImageView channel6Flag;
	private TextView channel6DesiredTemp;
	TextView channel6Temp;
	private TextView channel6DesiredLow;
	private RelativeLayout channel6TempLayout;
	private ImageView channel6LowFlag;

	/**
	 * Opens the editor for the tapped control with its channel's probe. The request code tells
	 * onActivityResult which result to expect: 212 for ProbeActivity, 218 for DesiredTempActivity
	 * and 219 for TimeCountActivity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_set:
			startActivity(
					new Intent(this,
							MoreActivitynew.class));
			break;
		case R.id.top_quxian: {
			// Refreshes the lists first so the graph receives the current probe objects. Each flag
			// is true for a channel with no reading yet.
			syncProbeLists();
			graphFlags = new boolean[] { channel1FirstReading, channel2FirstReading, channel3FirstReading,
					channel4FirstReading, channel5FirstReading, channel6FirstReading };
			Intent intent = new Intent(this,
					GraphActivity.class);
			// The flags go under INTENT_GRAPH and the probe list under TREND_TARGET, passed as a
			// Serializable ArrayList.
			intent.putExtra("INTENT_GRAPH", graphFlags);
			intent.putExtra("TREND_TARGET", probes);
			startActivity(intent);
			break;
		}
		case R.id.ble_open_hint:
			if (bluetoothAdapter != null)
				requestBluetoothEnable();
			break;
		case R.id.rl_device_info:
			AppUtils.openActivity(this, DeviceInfoActivity.class);
			break;
		case R.id.ch1_set: {
			Intent intent = new Intent(this, ProbeActivity.class);
			intent.putExtra("INTENT_DATA_KEY", probe1);
			startActivityForResult(intent, 212);
			break;
		}
		// The meat layout and the temperature icon both open DesiredTempActivity.
		case R.id.ch1_ll_meat:
		case R.id.ch1_iv_temp: {
			Intent intent = new Intent(this, DesiredTempActivity.class);
			intent.putExtra("INTENT_DATA_KEY", probe1);
			startActivityForResult(intent, 218);
			break;
		}
		case R.id.ch1_iv_clock: {
			Intent intent = new Intent(this, TimeCountActivity.class);
			intent.putExtra("INTENT_DATA_KEY", probe1);
			startActivityForResult(intent, 219);
			break;
		}
		case R.id.ch2_set: {
			Intent intent = new Intent(this, ProbeActivity.class);
			intent.putExtra("INTENT_DATA_KEY", probe2);
			startActivityForResult(intent, 212);
			break;
		}
		case R.id.ch2_ll_meat:
		case R.id.ch2_iv_temp: {
			Intent intent = new Intent(this, DesiredTempActivity.class);
			intent.putExtra("INTENT_DATA_KEY", probe2);
			startActivityForResult(intent, 218);
			break;
		}
		case R.id.ch2_iv_clock: {
			Intent intent = new Intent(this, TimeCountActivity.class);
			intent.putExtra("INTENT_DATA_KEY", probe2);
			startActivityForResult(intent, 219);
			break;
		}
		case R.id.ch3_set: {
			Intent intent = new Intent(this, ProbeActivity.class);
			intent.putExtra("INTENT_DATA_KEY", probe3);
			startActivityForResult(intent, 212);
			break;
		}
		case R.id.ch3_ll_meat:
		case R.id.ch3_iv_temp: {
			Intent intent = new Intent(this, DesiredTempActivity.class);
			intent.putExtra("INTENT_DATA_KEY", probe3);
			startActivityForResult(intent, 218);
			break;
		}
		case R.id.ch3_iv_clock: {
			Intent intent = new Intent(this, TimeCountActivity.class);
			intent.putExtra("INTENT_DATA_KEY", probe3);
			startActivityForResult(intent, 219);
			break;
		}
		case R.id.ch4_set: {
			Intent intent = new Intent(this, ProbeActivity.class);
			intent.putExtra("INTENT_DATA_KEY", probe4);
			startActivityForResult(intent, 212);
			break;
		}
		case R.id.ch4_ll_meat:
		case R.id.ch4_iv_temp: {
			Intent intent = new Intent(this, DesiredTempActivity.class);
			intent.putExtra("INTENT_DATA_KEY", probe4);
			startActivityForResult(intent, 218);
			break;
		}
		case R.id.ch4_iv_clock: {
			Intent intent = new Intent(this, TimeCountActivity.class);
			intent.putExtra("INTENT_DATA_KEY", probe4);
			startActivityForResult(intent, 219);
			break;
		}
		case R.id.ch5_set: {
			Intent intent = new Intent(this, ProbeActivity.class);
			intent.putExtra("INTENT_DATA_KEY", probe5);
			startActivityForResult(intent, 212);
			break;
		}
		case R.id.ch5_ll_meat:
		case R.id.ch5_iv_temp: {
			Intent intent = new Intent(this, DesiredTempActivity.class);
			intent.putExtra("INTENT_DATA_KEY", probe5);
			startActivityForResult(intent, 218);
			break;
		}
		case R.id.ch5_iv_clock: {
			Intent intent = new Intent(this, TimeCountActivity.class);
			intent.putExtra("INTENT_DATA_KEY", probe5);
			startActivityForResult(intent, 219);
			break;
		}
		case R.id.ch6_set: {
			Intent intent = new Intent(this, ProbeActivity.class);
			intent.putExtra("INTENT_DATA_KEY", probe6);
			startActivityForResult(intent, 212);
			break;
		}
		case R.id.ch6_ll_meat:
		case R.id.ch6_iv_temp: {
			Intent intent = new Intent(this, DesiredTempActivity.class);
			intent.putExtra("INTENT_DATA_KEY", probe6);
			startActivityForResult(intent, 218);
			break;
		}
		case R.id.ch6_iv_clock: {
			Intent intent = new Intent(this, TimeCountActivity.class);
			intent.putExtra("INTENT_DATA_KEY", probe6);
			startActivityForResult(intent, 219);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Converts a raw voltage to a percentage, picks the battery icon and stores the voltage. For
	 * example, 6000 gives (6000 - 5450) / 11 = 50, the 60 icon and 50%. 5400 gives -50 / 11 = -4
	 * under Java truncation, the empty icon and 0%.
	 */
	private void updateBattery(short dianya) {
		int rate = voltageToPercent(dianya);
		lastVoltage = dianya;
		// The buckets are half-open: below 5, 5 to 19, 20 to 39, 40 to 59, 60 to 79, and 80 or
		// more.
		if (rate < 5) {
			batteryIcon.setImageResource(R.drawable.main_bartery0);
		} else if (rate < 20 && rate >= 5) {
			batteryIcon.setImageResource(R.drawable.main_batery20);
		} else if (rate < 40 && rate >= 20) {
			batteryIcon.setImageResource(R.drawable.main_batery40);
		} else if (rate < 60 && rate >= 40) {
			batteryIcon.setImageResource(R.drawable.main_batery60);
		} else if (rate < 80 && rate >= 60) {
			batteryIcon.setImageResource(R.drawable.main_batery80);
		} else {
			batteryIcon.setImageResource(R.drawable.main_bartery100);
		}

		// Negative percentages are shown as 0%. The icon was already chosen from the unclamped
		// value, which falls in the lowest bucket.
		if (rate <= 0) {
			rate = 0;
		}
		batteryText.setText(rate + "%");

		// Stores the raw voltage, not the percentage, under HISTORY_DIAN. commit writes
		// synchronously.
		prefsEditor.putInt("HISTORY_DIAN", lastVoltage);
		prefsEditor.commit();

	}

	/**
	 * Marks every channel as waiting for its first reading without covering it. With no voltage
	 * from the launching intent, the battery shows full with empty text.
	 */
	private void resetChannelFlags() {
		if (voltageExtra == 0) {
			batteryIcon.setImageResource(R.drawable.main_bartery100);
			batteryText.setText("");
		}
		flashDarkText.setVisibility(View.GONE);
		resetTempColors();
		channel1FirstReading = true;
		channel2FirstReading = true;
		channel3FirstReading = true;
		channel4FirstReading = true;
		channel5FirstReading = true;
		channel6FirstReading = true;
	}

	/**
	 * When flag is true, a temperature alarm (type 1) is built with the reading text. When false,
	 * a timer alarm (type 2) is built. "higher" only matters for meat type 2 probes. Every alarm is
	 * stored in history before it is shown.
	 */
	private void fireAlarm(int channel, String text, boolean flag, int msgNumber, boolean higher){
		// Copies the probe's title, doneness and note into the shared alarm fields. A channel
		// outside 1 to 6 matches no case, and the previous call's values are reused.
		switch (channel) {
		case 1:
			alarmMeat = probe1.getTitle();
			alarmCook = probe1.getDoneness();
			alarmTimerText = probe1.getNote();
			// Type 2 probes report being above or below their range; other types report that the
			// target was reached, whatever higher says.
			if (probe1.getMeatType() == 2) {
				if (higher) {
					alarmState = getString(R.string.temp_higher);
				} else {
					alarmState = getString(R.string.temp_lower);
				}
				
			} else {
				alarmState = getString(R.string.temp_reached);
			}
			break;
		case 2:
			alarmMeat = probe2.getTitle();
			alarmCook = probe2.getDoneness();
			alarmTimerText = probe2.getNote();
			if (probe2.getMeatType() == 2) {
				if (higher) {
					alarmState = getString(R.string.temp_higher);
				} else {
					alarmState = getString(R.string.temp_lower);
				}
			} else {
				alarmState = getString(R.string.temp_reached);
			}
			break;
		case 3:
			alarmMeat = probe3.getTitle();
			alarmCook = probe3.getDoneness();
			alarmTimerText = probe3.getNote();
			if (probe3.getMeatType() == 2) {
				if (higher) {
					alarmState = getString(R.string.temp_higher);
				} else {
					alarmState = getString(R.string.temp_lower);
				}
			} else {
				alarmState = getString(R.string.temp_reached);
			}
			break;
		case 4:
			alarmMeat = probe4.getTitle();
			alarmCook = probe4.getDoneness();
			alarmTimerText = probe4.getNote();
			if (probe4.getMeatType() == 2) {
				if (higher) {
					alarmState = getString(R.string.temp_higher);
				} else {
					alarmState = getString(R.string.temp_lower);
				}
			
			} else {
				alarmState = getString(R.string.temp_reached);
			}
			break;
		case 5:
			alarmMeat = probe5.getTitle();
			alarmCook = probe5.getDoneness();
			alarmTimerText = probe5.getNote();
			if (probe5.getMeatType() == 2) {
				if (higher) {
					alarmState = getString(R.string.temp_higher);
				} else {
					alarmState = getString(R.string.temp_lower);
				}
			} else {
				alarmState = getString(R.string.temp_reached);
			}
			break;
		case 6:
			alarmMeat = probe6.getTitle();
			alarmCook = probe6.getDoneness();
			alarmTimerText = probe6.getNote();
			if (probe6.getMeatType() == 2) {
				if (higher) {
					alarmState = getString(R.string.temp_higher);
				} else {
					alarmState = getString(R.string.temp_lower);
				}
			
			} else {
				alarmState = getString(R.string.temp_reached);
			}
			break;
		default:
			break;
		}
		
		ProbeInfo alarm;
		// The time uses DateFormat.getTimeFormat with thermometer as the Context, so it follows
		// the device's 12- or 24-hour setting.
		if (flag) {
			// temperature alarm
			alarm = new ProbeInfo(channel, 1,
					text, alarmState,
					DateFormat.getTimeFormat(thermometer).format(new Date()),
					alarmMeat, alarmCook);
		} else {
			// countdown finished
			alarm = new ProbeInfo(channel, 2, "The timer ended", alarmTimerText, DateFormat
					.getTimeFormat(thermometer).format(new Date()), alarmMeat,
					alarmCook);
		}
		historyRecorder.insertAlarm(alarm);
		dataManager.showAlarm(alarm, this, msgNumber);
	}

	/**
	 * Shows every channel as disconnected: state -1, first-reading flag set, placeholder 888°,
	 * cover shown and icon greyed. The next reading on each channel then hides its cover through
	 * the first-reading path.
	 */
	final void showAllCovers() {
		channel1State = channel2State = channel3State = channel4State = channel5State = channel6State = -1;
		channel1FirstReading = channel2FirstReading = channel3FirstReading = channel4FirstReading = channel5FirstReading = channel6FirstReading = true;
		channel1Temp.setText("888°");
		channel2Temp.setText("888°");
		channel3Temp.setText("888°");
		channel4Temp.setText("888°");
		channel5Temp.setText("888°");
		channel6Temp.setText("888°");
		channel1Cover.setVisibility(View.VISIBLE);
		channel2Cover.setVisibility(View.VISIBLE);
		channel3Cover.setVisibility(View.VISIBLE);
		channel4Cover.setVisibility(View.VISIBLE);
		channel5Cover.setVisibility(View.VISIBLE);
		channel6Cover.setVisibility(View.VISIBLE);
		Log.i(logTag, "fugaiAll: setimage 0");
		channel1TempIcon.setImageResource(tempIconStates[stateOff]);
		channel2TempIcon.setImageResource(tempIconStates[stateOff]);
		channel3TempIcon.setImageResource(tempIconStates[stateOff]);
		channel4TempIcon.setImageResource(tempIconStates[stateOff]);
		channel5TempIcon.setImageResource(tempIconStates[stateOff]);
		channel6TempIcon.setImageResource(tempIconStates[stateOff]);
	}

	/**
	 * Sets every reading back to the in-range colour.
	 */
	private void resetTempColors() {
		channel1Temp.setTextColor(colorOk);
		channel2Temp.setTextColor(colorOk);
		channel3Temp.setTextColor(colorOk);
		channel4Temp.setTextColor(colorOk);
		channel5Temp.setTextColor(colorOk);
		channel6Temp.setTextColor(colorOk);
	}

	/**
	 * Sends a channel's limits to the service through the SERVICE_TARGETTEMP broadcast.
	 * INTENT_DATA_ID is the zero-based channel; for example, probe channel 3 sends 2. In Celsius a
	 * limit is sent as tenths of a degree truncated to short, so 63.5 sends 635 and 63.46 sends
	 * 634. In Fahrenheit, AppUtils2.fahrenheitToDecidegrees supplies the value.
	 */
	private void sendTargetTemp(SensorReading greedyProbe) {
		Log.i(logTag, "setAirTemp调用");
		Intent setTargetTempIntent = new Intent("com.example.bbqtemperature.SERVICE_TARGETTEMP");
		setTargetTempIntent.putExtra("INTENT_DATA_ID", (byte) (greedyProbe.getChannel() - 1));
		if (useFahrenheit) {
			setTargetTempIntent
					.putExtra("INTENT_DATA_HINT",
							(short) AppUtils2.fahrenheitToDecidegrees(greedyProbe
									.getPeakTemp()));
		} else {
			setTargetTempIntent.putExtra("INTENT_DATA_HINT", (short) (greedyProbe.getPeakTemp() * 10));
		}

		// Only meat type 2 probes carry a low limit. For every other type, INTENT_DATA_COUNT is sent as
		// 0.
		if (greedyProbe.getMeatType() == 2) {
			if (useFahrenheit) {
				setTargetTempIntent.putExtra("INTENT_DATA_COUNT",
						(short) AppUtils2.fahrenheitToDecidegrees(greedyProbe.getLowTemp()));
				
			} else {
				setTargetTempIntent.putExtra("INTENT_DATA_COUNT", (short) (greedyProbe.getLowTemp() * 10));
			}
			
		} else {
			setTargetTempIntent.putExtra("INTENT_DATA_COUNT", (short) 0);
		}
		sendBroadcast(setTargetTempIntent);
	}

	/**
	 * Sends the fixed hint 3010 for a channel without a preset. channelID is already zero-based,
	 * and no INTENT_DATA_COUNT extra is added.
	 */
	private void sendDefaultTarget(int channelID) {
		Intent setTargetTempIntent = new Intent("com.example.bbqtemperature.SERVICE_TARGETTEMP");
		setTargetTempIntent.putExtra("INTENT_DATA_ID", (byte) channelID);
		setTargetTempIntent.putExtra("INTENT_DATA_HINT", (short) 3010);
		sendBroadcast(setTargetTempIntent);
	}

	/**
	 * Looks for a running service by class name among the first 40 entries the system returns. An
	 * empty list returns false, and the first match ends the search.
	 */
	final boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService("activity");
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(40);
		if (serviceList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().toString().equals(className)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/*
	 * Tells the graph which channels have no data and moves those channels to the end of the list.
	 */
	final void refreshChannelOrder() {
		// Each flag is true for a channel still waiting for data. Views are re-added in numeric
		// order, then each waiting channel is brought to the front, which in a LinearLayout moves
		// it to the end. For example, with channels 2 and 5 waiting, the order becomes 1, 3, 4, 6,
		// 2, 5.
		graphFlags = new boolean[6];
		graphFlags[0] = channel1FirstReading;
		graphFlags[1] = channel2FirstReading;
		graphFlags[2] = channel3FirstReading;
		graphFlags[3] = channel4FirstReading;
		graphFlags[4] = channel5FirstReading;
		graphFlags[5] = channel6FirstReading;
		// GRAPH_US broadcasts the flags under INTENT_GRAPH, the same extra name the graph button
		// uses.
		Intent filterIntent = new Intent("com.example.bbqtemperature.GRAPH_US");
		filterIntent.putExtra("INTENT_GRAPH", graphFlags);
		sendBroadcast(filterIntent);
		rebuildChannelViews();
		if (channel1FirstReading) {
			channel1Layout.bringToFront();
		}
		if (channel2FirstReading) {
			channel2Layout.bringToFront();
		}
		if (channel3FirstReading) {
			channel3Layout.bringToFront();
		}
		if (channel4FirstReading) {
			channel4Layout.bringToFront();
		}
		if (channel5FirstReading) {
			channel5Layout.bringToFront();
		}
		if (channel6FirstReading) {
			channel6Layout.bringToFront();
		}

	}

	/**
	 * Starting from a cleared container puts all six layouts back in order 1 to 6, undoing earlier
	 * moves. Hidden layouts are re-added but stay GONE.
	 */
	private void rebuildChannelViews() {
		channelContainer.removeAllViews();
		channelContainer.addView(channel1Layout);
		channelContainer.addView(channel2Layout);
		channelContainer.addView(channel3Layout);
		channelContainer.addView(channel4Layout);
		channelContainer.addView(channel5Layout);
		channelContainer.addView(channel6Layout);
	}

	/**
	 * Splits a count at 60 with integer division: 135 gives 2′15″, 45 gives 45″ with no leading
	 * part, and 0 gives 0″.
	 */
	private String formatMinutes(int total) {
		int h = total / 60;
		int m = total % 60;
		StringBuilder sb = new StringBuilder();
		if (h > 0) {
			sb.append(h + "′");
		}
		return sb.append(m + "″").toString();
	}

	@Override
	public void onBackPressed() {
		// Two presses within 3000 ms close the screen. A press at 0 ms shows the toast, a press at
		// 2000 ms finishes, and a press at 4000 ms would show the toast again.
		if (System.currentTimeMillis() - lastBackPressMs > 3000) {
			Log.e(logTag, "onBackPressed: ");
			Toast.makeText(this, getResources().getString(R.string.main_exit),
					Toast.LENGTH_SHORT).show();
			lastBackPressMs = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	/**
	 * Public no-argument constructor; Android creates activities through it.
	 */
	public BbqMainActivity() {
		
	}

	/**
	 * Stops timers and services and unregisters the receiver before closing the stores, so no
	 * later broadcast is handled after they are closed.
	 */
	@Override
	protected void onDestroy() {
		Log.i(logTag, "onDestroy");
		if (taskTimer != null) {
			taskTimer.cancel();
			taskTimer = null;
		}
		
		if (uiTimer != null) {
			uiTimer.cancel();
			uiTimer = null;
		}
		cancelPollTimers();
		running = false;
		stopService(new Intent(this, TimerService.class));
		stopService(new Intent(this, MyBbqBleService.class));
		stopService(new Intent(this, PlayBellService.class));
		unregisterReceiver(serviceReceiver);

		historyRecorder.close();
		ProbeRepository.getInstance().close();
		super.onDestroy();
	}

	/**
	 * Builds an alarm with channel 0 and type 0 for a lost connection, stores it in history and
	 * shows it with msgNumber 0.
	 */
	private void notifyPhoneDisconnected() {
		ProbeInfo alarm = new ProbeInfo(0, 0,
				getString(R.string.phone_disconnected), "",
				DateFormat.getTimeFormat(thermometer).format(new Date()), "", "");
		historyRecorder.insertAlarm(alarm);
		dataManager.showAlarm(alarm, this,
				0);
	}

	/**
	 * Integer percent from voltage, computed as (voltage - 5450) / 11 and capped at 100 but not at
	 * 0. For example, 6000 gives 50, 6600 gives 104 capped to 100, and 5400 gives -4.
	 */
	private int voltageToPercent(short voltage) {
		Log.i(logTag, "getDianyaPercent: " + voltage);
		int dianyaPercent = (voltage - voltageMin) / 11;
		if (dianyaPercent > 100) {
			dianyaPercent = 100;
		}
		return dianyaPercent;
	}

	/**
	 * Cancels and clears each channel's poll timer, which ends its thread. Called from onDestroy.
	 */
	private void cancelPollTimers() {
		if (channel1PollTimer != null) {
			channel1PollTimer.cancel();
			channel1PollTimer = null;
		}
		if (channel2PollTimer != null) {
			channel2PollTimer.cancel();
			channel2PollTimer = null;
		}
		if (channel3PollTimer != null) {
			channel3PollTimer.cancel();
			channel3PollTimer = null;
		}
		if (channel4PollTimer != null) {
			channel4PollTimer.cancel();
			channel4PollTimer = null;
		}
		if (channel5PollTimer != null) {
			channel5PollTimer.cancel();
			channel5PollTimer = null;
		}

		if (channel6PollTimer != null) {
			channel6PollTimer.cancel();
			channel6PollTimer = null;
		}

	}

}
