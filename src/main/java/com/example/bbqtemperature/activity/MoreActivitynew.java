/*
 * Shows a menu screen with four rows and a back button, each wired to its own listener object
 * built with this activity, plus about text from AppUtils.getAboutText. It reads the unit flag
 * from the shared preferences at start and, on back, broadcasts a unit change only if the flag
 * differs from the value it loaded.
 */
package com.example.bbqtemperature.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.bbqtemperature.util.AppUtils;
import com.example.bbqtemperature.view.BaseActivity;

import qlnet.com.easybbq.R;

public class MoreActivitynew extends BaseActivity {
	private RelativeLayout firstRow;
	private RelativeLayout secondRow;
	private RelativeLayout thirdRow;
	private RelativeLayout fourthRow;
	private TextView backButton;
	private TextView aboutText;
	boolean unitFlag;
	boolean initialUnitFlag;
	SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_new);
		// Views are bound before listeners and settings, because both use the view fields.
		bindViews();
		bindListeners();
		loadSettings();
	}
	public void loadSettings() {
		prefs = getSharedPreferences("SHAR_DATA_BBQ_120",MODE_PRIVATE);
		// Defaults to true when nothing is stored.
		unitFlag = prefs.getBoolean("UNIT_FLAG", true);
		initialUnitFlag = unitFlag;
		prefsEditor=prefs.edit();
		aboutText.setText(AppUtils.getAboutText(this));
		
	}

	private void bindViews(){
		aboutText=(TextView) findViewById(R.id.tv_about);
		firstRow=(RelativeLayout) findViewById(R.id.rl_i);
		secondRow=(RelativeLayout) findViewById(R.id.rl_b);
		backButton=(TextView) findViewById(R.id.more_back);
		thirdRow=(RelativeLayout) findViewById(R.id.rl_e);
		fourthRow=(RelativeLayout) findViewById(R.id.rl_al);
	}
	private void bindListeners() {
		secondRow.setOnClickListener(new MoreItemBListener(this));
		firstRow.setOnClickListener(new MoreItemAListener(this));
		backButton.setOnClickListener(new MoreBackListener(this));
		thirdRow.setOnClickListener(new MoreItemCListener(this));
		fourthRow.setOnClickListener(new MoreItemDListener(this));
	}
	@Override
	public void onBackPressed() {
		// For example, if the flag was loaded as true and is still true on back, no broadcast is
		// sent.
		if(unitFlag != initialUnitFlag){
		    sendBroadcast(new Intent("com.example.bbqtemperature.SERVICE_SETUNIT"));
		}
		super.onBackPressed();
	}
}
