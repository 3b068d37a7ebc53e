/*
 * Shows and edits device settings kept in the "SHAR_DATA_BBQ_120" preferences: pin code, probe
 * count, firmware version, temperature unit, alarm, vibration, disconnect alarm and alarm
 * interval. onCreate binds the views, attaches one listener object to each control, each built
 * with this activity, and then loads the stored values into fields and icons. The alarm interval
 * is picked from a wheel in a bottom popup that is filled from the label table. On back, a unit
 * change made since loading is announced by broadcast.
 */
package com.example.bbqtemperature.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.bbqtemperature.service.BbqThermometer;
import com.example.bbqtemperature.view.BaseActivity;
import com.example.bbqtemperature.view.DeviceDeleteDialog;
import com.example.bbqtemperature.view.WheelView;

import java.util.Arrays;

import qlnet.com.easybbq.R;

public class DeviceInfoActivity extends BaseActivity{
	PopupWindow popupWindow;
	private WheelView wheelView;
	private View popupView;
	private View moreView;
	private TextView popupCancelButton;
	private TextView popupOkButton;
	/**
	 * Wheel entries in display order; index 0 is "5 minutes".
	 */
	public static final String[] alarmIntervalLabels = {"5 minutes","10 minutes","15 minutes",
		"20 minutes","25 minutes","30 minutes","35 minutes","40 minutes","45 minutes",
		"50 minutes","55 minutes","60 minutes",};
	
	public static final int[] alarmIntervalMinutes = {
		0,5,10,15,20,25,30,35,40,45,50,55,60};

	private TextView backButton;
	private RelativeLayout alarmIntervalRow;
	ImageView unitIcon;
	ImageView alarmIcon;
	ImageView vibIcon;
	ImageView alarmDaIcon;
	boolean unitFlag;
	boolean disconnectAlarm;
	boolean alarmEnabled;
	boolean vibEnabled;
	/**
	 * Unit flag as loaded, compared in onBackPressed so that only a real change sends the
	 * broadcast.
	 */
	boolean originalUnitFlag;
	int alarmMinutes;
	TextView alarmIntervalText;
	BbqThermometer thermometer;
	SharedPreferences.Editor prefsEditor;
	private SharedPreferences prefs;
	private TextView pinText;
	private TextView easyBbqText;
	private TextView deleteButton;
	DeviceDeleteDialog dialog = null;
	private TextView snText;
	
	/**
	 * Index 0 is used when unitFlag is true, index 1 when it is false.
	 */
	int[] unitIconRes={
			R.drawable.device_selected_f, 
			R.drawable.device_selected_c,
			};
	/**
	 * Index 0 is shown when the matching flag is true, index 1 when it is false.
	 */
	int[] switchIconRes={
			R.drawable.device_on, 
			R.drawable.device_off,
			};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		thermometer = BbqThermometer.getInstance();
		setContentView(R.layout.activity_device_info_new);
		// bindViews must run before bindListeners and loadSettings, since both dereference the
		// view fields it fills.
		bindViews();
		bindListeners();
		loadSettings();
	}
	public void loadSettings() {
		prefs = getSharedPreferences("SHAR_DATA_BBQ_120",MODE_PRIVATE);
		// Missing keys fall back to defaults: with nothing stored this shows an empty pin, "iBBQ
		// 6X" and "Firmware V1.0"; stored versions 2 and 3 would read "Firmware V2.3".
		pinText.setText(prefs.getString("pin_code", ""));
		easyBbqText.setText("iBBQ "+prefs.getInt("PROBE_COUNT", 6)+"X");
		snText.setText("Firmware V"+prefs.getInt("mainVersions", 1)+"."+prefs.getInt("secondVersions", 0));
		// Defaults when unset are unit flag true, alarm on, vibration off, disconnect alarm on and
		// a 10 minute interval.
		unitFlag = prefs.getBoolean("UNIT_FLAG", true);
		originalUnitFlag = unitFlag;
		alarmEnabled = prefs.getBoolean("IS_ALARM", true);
		vibEnabled = prefs.getBoolean("IS_VIB", false);
		disconnectAlarm = prefs.getBoolean("IS_DISCON_ALARM", true);
		alarmMinutes=prefs.getInt("AUTO_MINUTE", 10);
		alarmIntervalText.setText(alarmMinutes+" minutes");
		prefsEditor=prefs.edit();
		if(unitFlag){
			unitIcon.setImageResource(unitIconRes[0]);
		}else{
			unitIcon.setImageResource(unitIconRes[1]);
		}
		
		Log.i("TAG", "onCreate isAlarm:"+alarmEnabled);
		if(alarmEnabled){
			alarmIcon.setImageResource(switchIconRes[0]);
		}else{
			alarmIcon.setImageResource(switchIconRes[1]);
		}
		if(vibEnabled){
			vibIcon.setImageResource(switchIconRes[0]);
		}else{
			vibIcon.setImageResource(switchIconRes[1]);
		}
		Log.i("TAG", "onCreate isVib:"+vibEnabled);
		if(disconnectAlarm){
			alarmDaIcon.setImageResource(switchIconRes[0]);
		}else{
			alarmDaIcon.setImageResource(switchIconRes[1]);
		}
	}

	private void bindViews(){
		alarmIntervalRow=(RelativeLayout) findViewById(R.id.rl_jg);
		backButton=(TextView) findViewById(R.id.more_back);
		unitIcon=(ImageView) findViewById(R.id.more_temp_unit_xuanze);
		alarmIcon=(ImageView) findViewById(R.id.more_temp_alarm_xuanze);
		vibIcon=(ImageView) findViewById(R.id.more_temp_vib_xuanze);
		alarmDaIcon=(ImageView) findViewById(R.id.more_temp_alarm_da);
		alarmIntervalText=(TextView) findViewById(R.id.text_alarm_jg);
		deleteButton=(TextView) findViewById(R.id.device_delete);
		snText=(TextView) findViewById(R.id.sn_text);
		LayoutInflater inflater=LayoutInflater.from(this);
		// The popup content is inflated once here and reused by every popup shown later.
		popupView=inflater.inflate(R.layout.pop_rare, null);
		// moreView is inflated only to be passed as the parent to showAtLocation; it is not added
		// to this screen.
		moreView=inflater.inflate(R.layout.activity_more, null);
		wheelView=(WheelView) popupView.findViewById(R.id.pop_np);
		popupCancelButton=(TextView) popupView.findViewById(R.id.pop_cancle);
		popupOkButton=(TextView) popupView.findViewById(R.id.pop_ok);
		pinText=(TextView) findViewById(R.id.pin_text);
		easyBbqText=(TextView) findViewById(R.id.Easy_BBQ_text);
		
	}
	public void showAlarmIntervalPopup(){
		setupWheel();
		// A new focusable window is built on each call around the same popupView, so it takes
		// touch and back key input while it is open.
		popupWindow=new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popupWindow.showAtLocation(moreView, Gravity.BOTTOM,0,0);
	}
	
	private void setupWheel() {
        // Each opening resets the wheel to its first entry and sets alarmMinutes to 5 to match it,
        // replacing the interval that was loaded from preferences.
        wheelView.setSeletion(0);
        wheelView.setItems(Arrays.asList(alarmIntervalLabels));
        alarmMinutes=5;
        wheelView.setOnWheelViewListener(new DeviceInfoWheelListener(this));
    }
	
	private void bindListeners() {
		backButton.setOnClickListener(new DeviceInfoExitListener(this));
		unitIcon.setOnClickListener(new UnitToggleListener(this));
		alarmIcon.setOnClickListener(new AlarmToggleListener(this));
		vibIcon.setOnClickListener(new VibToggleListener(this));
		alarmDaIcon.setOnClickListener(new AlarmDaToggleListener(this));
		alarmIntervalRow.setOnClickListener(new IntervalClickListener(this));
		popupOkButton.setOnClickListener(new PopupOkListener(this));
		popupCancelButton.setOnClickListener(new PopupCancelListener(this));
		deleteButton.setOnTouchListener(new DeviceInfoTouchListener(this));
		deleteButton.setOnClickListener(new DeviceInfoResetListener(this));
	}
	@Override
	public void onBackPressed() {
		// For example, if the flag was loaded as true, then toggled to false and back to true, the
		// flags match and no broadcast is sent.
		if(unitFlag != originalUnitFlag){
		    sendBroadcast(new Intent("com.example.bbqtemperature.SERVICE_SETUNIT"));
		}
		super.onBackPressed();
	}
}
