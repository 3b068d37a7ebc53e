/*
 * Lets the user create a custom meat preset, either a single peak temperature (mode 1) or a
 * low/high range (any other mode), and stores it through MeatDao. The mode comes from the
 * launching intent and the display unit from shared preferences; both are read in onCreate before
 * initViews, which uses them to set the unit labels and pick the visible input layout. onClick
 * checks the fields of the active mode, marks empty ones with icons and a message, and on success
 * stores a TempPreset, returns result code 221 and finishes. afterTextChanged hides the messages
 * again while the user edits.
 */
package com.example.bbqtemperature.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.bbqtemperature.db.MeatDao;
import com.example.bbqtemperature.model.TempPreset;
import com.example.bbqtemperature.util.AppUtils2;
import com.example.bbqtemperature.view.BaseActivity;

import qlnet.com.easybbq.R;

public class AddMeatActivity extends BaseActivity implements TextWatcher,
		OnClickListener, OnTouchListener {

	private TextView cancelButton;
	private TextView doneButton;
	private EditText temperatureEdit;
	private EditText lowEdit;
	private EditText highEdit;
	private TextView unitLowText, unitHighText;
	private TextView unitDeText;
	private TextView titleText;
	private EditText nameEdit;
	ImageView nameWrongIcon;
	ImageView highestWrongIcon;
	ImageView lowestWrongIcon;
	ImageView temperatureWrongIcon;
	TextView rangeWrongText;
	TextView rangeWrongText2;

	/**
	 * True when the stored UNIT_FLAG is set or absent; it picks the unit label and whether typed
	 * numbers go through fahrenheitToCelsius before being stored.
	 */
	private boolean useFahrenheit;
	private String unitSymbol;

	private int meatMode;
	private RelativeLayout peakLayout;
	private LinearLayout rangeLayout;
	private MeatDao meatStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_meat);
		meatStore = new MeatDao(this);
		// there are tow mode : 1 is peak ; 2 is range;
		meatMode = this.getIntent().getIntExtra("INTENT_DATA_KEY", 0);
		Log.i("TAG", "por:" + meatMode);
		SharedPreferences spf = this.getSharedPreferences(
				"SHAR_DATA_BBQ_120", MODE_PRIVATE);
		useFahrenheit = spf.getBoolean("UNIT_FLAG", true);
		if (useFahrenheit) {
			unitSymbol = "\u00b0F";
		} else {
			unitSymbol = "\u00b0C";
		}

		initViews();
	}

	private void initViews() {
		cancelButton = (TextView) findViewById(R.id.adm_cancle);
		doneButton = (TextView) findViewById(R.id.adm_done);
		unitDeText = (TextView) findViewById(R.id.tv_de_unit);
		unitLowText = (TextView) findViewById(R.id.et_low_unit);
		unitHighText = (TextView) findViewById(R.id.et_high_unit);
		titleText = (TextView) findViewById(R.id.adm_tv_title);
		
		// Each button gets both listeners: onTouch only recolours the text and returns false, so
		// the click still reaches onClick.
		cancelButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);
		cancelButton.setOnTouchListener(this);
		doneButton.setOnTouchListener(this);

		unitDeText.setText(unitSymbol);
		unitLowText.setText(unitSymbol);
		unitHighText.setText(unitSymbol);

		nameEdit = (EditText) findViewById(R.id.et_de_name);
		temperatureEdit = (EditText) findViewById(R.id.et_de_temp);
		lowEdit = (EditText) findViewById(R.id.et_add_low);
		highEdit = (EditText) findViewById(R.id.et_add_high);

		// The same watcher is added to all four fields, so typing in any of them hides both error
		// messages.
		nameEdit.requestFocus();
		nameEdit.addTextChangedListener(this);
		temperatureEdit.addTextChangedListener(this);
		lowEdit.addTextChangedListener(this);
		highEdit.addTextChangedListener(this);

		nameWrongIcon = (ImageView) findViewById(R.id.name_wrong);
		highestWrongIcon = (ImageView) findViewById(R.id.highest_wrong);
		lowestWrongIcon = (ImageView) findViewById(R.id.lowest_wrong);
		rangeWrongText = (TextView) findViewById(R.id.range_wrong);
		temperatureWrongIcon = (ImageView) findViewById(R.id.temperature_wrong);
		rangeWrongText2 = (TextView) findViewById(R.id.range_wrong2);

		peakLayout = (RelativeLayout) findViewById(R.id.rl_peak_1);
		rangeLayout = (LinearLayout) findViewById(R.id.ll_range);

		// Only the layout of the active mode is shown; the hidden fields still exist but are not
		// checked in that mode.
		if (meatMode == 1) {
			peakLayout.setVisibility(View.VISIBLE);
			rangeLayout.setVisibility(View.GONE);
		} else {
			peakLayout.setVisibility(View.GONE);
			rangeLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		String name = nameEdit.getText().toString();
		String temperature = temperatureEdit.getText().toString();
		String low = lowEdit.getText().toString();
		String high = highEdit.getText().toString();

		// These listeners are created anew on every cancel or done click, so the edit fields have
		// no click listener until one of the buttons has been pressed once.
		nameEdit.setOnClickListener(new HideNameAndRangeListener(this));
		lowEdit.setOnClickListener(new HideHighestListener(this));
		highEdit.setOnClickListener(new HideLowestListener(this));
		temperatureEdit.setOnClickListener(new HideTemperatureListener(this));
		float highFloat, lowFloat, peakFloat;

		switch (v.getId()) {
		case R.id.adm_cancle:
			finish();
			break;

		case R.id.adm_done:
			if (meatMode == 1) {
				// Markers are reset before checking so that a field filled in since the last
				// attempt loses its icon; break leaves the switch with the screen still open.
				nameWrongIcon.setVisibility(View.INVISIBLE);
				temperatureWrongIcon.setVisibility(View.INVISIBLE);
				rangeWrongText2.setVisibility(View.GONE);
				if (nameEdit.length() <= 0 || temperatureEdit.length() <= 0) {
					if (nameEdit.length() <= 0) {
						nameWrongIcon.setVisibility(View.VISIBLE);
						rangeWrongText2.setVisibility(View.VISIBLE);
					}
					if (temperatureEdit.length() <= 0) {
						temperatureWrongIcon.setVisibility(View.VISIBLE);
						rangeWrongText2.setVisibility(View.VISIBLE);
					}
					break;
				}
				// The text is parsed as a whole number and widened to float; in °C mode it is
				// stored as typed, in °F mode it first goes through fahrenheitToCelsius.
				peakFloat = Integer.parseInt(temperature);
				if (useFahrenheit) {
					peakFloat = AppUtils2.fahrenheitToCelsius(peakFloat);
				}
				meatStore.addCustomMeat(new TempPreset(name, peakFloat, 1));

				// Result code 221 with an empty intent goes back to the launching activity only on
				// a successful save; cancel finishes without setting a result.
				setResult(221, new Intent());

				finish();

			} else {
				nameWrongIcon.setVisibility(View.INVISIBLE);
				highestWrongIcon.setVisibility(View.INVISIBLE);
				lowestWrongIcon.setVisibility(View.INVISIBLE);
				rangeWrongText.setVisibility(View.GONE);
				rangeWrongText2.setVisibility(View.GONE);
				// The three emptiness checks run one after another, so several icons can show at
				// once, with rangeWrongText2 as the shared message.
				if (nameEdit.length() <= 0 || lowEdit.length() <= 0
						|| highEdit.length() <= 0) {
					if (nameEdit.length() <= 0) {
						nameWrongIcon.setVisibility(View.VISIBLE);
						rangeWrongText2.setVisibility(View.VISIBLE);
					}
					if (lowEdit.length() <= 0) {
						highestWrongIcon.setVisibility(View.VISIBLE);
						rangeWrongText2.setVisibility(View.VISIBLE);
					}
					if (highEdit.length() <= 0) {
						lowestWrongIcon.setVisibility(View.VISIBLE);
						rangeWrongText2.setVisibility(View.VISIBLE);
					}
					break;
				}

				lowFloat = Integer.parseInt(low);
				highFloat = Integer.parseInt(high);

				if (lowFloat > highFloat) {
					// Both bounds go through fahrenheitToCelsius only after the comparison, so the
					// check uses the numbers as typed in the display unit.
					if (useFahrenheit) {
						lowFloat = AppUtils2.fahrenheitToCelsius(lowFloat);
						highFloat = AppUtils2.fahrenheitToCelsius(highFloat);
					}

					meatStore.addCustomMeat(new TempPreset(
							name, lowFloat, highFloat, 2));
					setResult(221, new Intent());
					// 成功后关闭页面
					finish();
				} else {
					highestWrongIcon.setVisibility(View.VISIBLE);
					lowestWrongIcon.setVisibility(View.VISIBLE);
					rangeWrongText.setVisibility(View.VISIBLE);
				}
			}

			break;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// The cast holds because only cancelButton and doneButton, both TextViews, register this
		// listener.
		final TextView textView = (TextView) view;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			textView.setTextColor(Color.rgb(190, 190, 190));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			textView.setTextColor(Color.rgb(255, 255, 255));
		}
		// Returning false leaves the event unconsumed so the normal click handling still runs.
		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// INVISIBLE keeps the messages' space in the layout; the per-field icons stay as they are
		// until the next done click.
		rangeWrongText.setVisibility(View.INVISIBLE);
		rangeWrongText2.setVisibility(View.INVISIBLE);
	}
}
