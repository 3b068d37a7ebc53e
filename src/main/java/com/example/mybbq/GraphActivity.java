/*
 * Shows a temperature graph for each probe channel in a swipeable pager and keeps a header in step
 * with the page on screen. onCreate reads the unit and probe count from shared preferences, the
 * per-channel targets and no-reading flags from the launching intent, and the trend lists from
 * ProbeRepository, then builds one GraphFragment per probe. showPage is the single place that
 * redraws the header (target temperatures, meat image, doneness, channel buttons, current reading)
 * and marks one channel in channelSelected. The TemperatureReceiver then updates the reading text
 * only for that marked channel, so every page change must pass through showPage.
 */
package com.example.mybbq;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.bbqtemperature.model.SensorReading;
import com.example.bbqtemperature.model.TimedValue;
import com.example.bbqtemperature.util.AppUtils2;

import data.ProbeRepository;
import qlnet.com.easybbq.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Both the channel buttons and pager swipes land in showPage; the activity listens to the pager
 * itself so a swipe updates the header.
 */
public class GraphActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Serves the prebuilt fragments from channelGraphs, so pager position n is channel n+1 and the
	 * page count equals probeCount.
	 */
	class GraphPagerAdapter extends FragmentPagerAdapter {

		public GraphPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return channelGraphs.size();
		}

		@Override
		public Fragment getItem(int i) {
			return channelGraphs.get(i);
		}
	}

	/**
	 * Read once in onCreate; it picks the unit label, whether live and trend values are converted,
	 * and how target temperatures are rounded.
	 */
	private boolean fahrenheit;
	/**
	 * Holds one fragment per probe in channel order and is filled only by initPager, so it must be
	 * built before showPage or the receiver read it.
	 */
	private List<GraphFragment> channelGraphs;
	private int probeCount;
	private String unitLabel;
	/**
	 * Channel numbers here are 1-based (1..6), unlike the 0-based pager positions and array slots.
	 */
	private int initialPage = 1;
	/**
	 * Indexed by channel minus one; initPager and showPage read slots up to probeCount - 1, so the
	 * intent must carry at least that many entries.
	 */
	private ArrayList<SensorReading> targetData;
	private ArrayList<ArrayList<TimedValue>> trendData;
	private IntentFilter actionFilter;
	private TemperatureReceiver temperatureReceiver;
	/**
	 * A true entry marks a channel with no reading, which keeps the N/A image up; the GRAPH_US
	 * broadcast replaces the whole array.
	 */
	private boolean[] graphFlags;
	/**
	 * After showPage runs, exactly one entry is true, the channel on screen; the receiver ignores
	 * readings for every other channel.
	 */
	private boolean[] channelSelected = new boolean[6];
	private TextView channelButton1, channelButton2, channelButton3,
			channelButton4, channelButton5, channelButton6;
	private TextView backButton;
	public LinearLayout indicatorLayout;
	private TextView desiredTempText;
	private ImageView desiredFlag;
	private RelativeLayout desiredTempLayout;
	private TextView desiredLowText;
	private ImageView desiredLowFlag;
	private TextView presetText, donenessText;
	private ImageView meatImage;
	private TextView tempText;
	/**
	 * The target of the channel last shown by showPage.
	 */
	private SensorReading currentTarget;
	private int maxTemp;
	/**
	 * Indexed by SensorReading meatId: 0-4 share one image, 5-9 the next, 10-14 the next, 15-22
	 * each have their own, and slot 23 is the custom/unknown image used by showPage.
	 */
	public final static int[] meatImageIds = { R.drawable.graph_meat_1,
			R.drawable.graph_meat_1, R.drawable.graph_meat_1,
			R.drawable.graph_meat_1, R.drawable.graph_meat_1,
			R.drawable.graph_meat_2, R.drawable.graph_meat_2,
			R.drawable.graph_meat_2, R.drawable.graph_meat_2,
			R.drawable.graph_meat_2, R.drawable.graph_meat_3,
			R.drawable.graph_meat_3, R.drawable.graph_meat_3,
			R.drawable.graph_meat_3, R.drawable.graph_meat_3,
			R.drawable.graph_meat_4, R.drawable.graph_meat_5,
			R.drawable.graph_meat_6, R.drawable.graph_meat_7,
			R.drawable.graph_meat_8, R.drawable.meat10, R.drawable.meat11,
			R.drawable.meat12, R.drawable.graph_meat_9 };
	private ImageView naImage;

	ViewPager graphPager;

	/**
	 * Six button backgrounds; a saved colour choice from 0 to 5 indexes this array.
	 */
	public static final int channelBackgroundIds[] = { R.drawable.gra_c1,
			R.drawable.gra_c2, R.drawable.gra_c3, R.drawable.gra_c4,
			R.drawable.gra_c5, R.drawable.gra_c6 };
	/**
	 * Holds the background chosen for each channel's button, filled by bindViews from defaults and
	 * saved colour choices.
	 */
	private int channelColors[] = new int[6];
	private int channelColor1, channelColor2, channelColor3, channelColor4,
			channelColor5, channelColor6;
	private SharedPreferences prefs;
	private int defaultIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The pages are not restored from a saved state: GraphFragment takes its data in its
		// constructor, so the system cannot re-create it, and initPager builds them anew.
		super.onCreate(null);
		setContentView(R.layout.activity_graph);
		// The trend lists are taken before the views are built because initPager hands each
		// channel's list to its fragment and the opening reading is read from list 0.
		trendData = ProbeRepository.getInstance().getTrendData();
		indicatorLayout = (LinearLayout) findViewById(R.id.indica_ll);

		// On API 19 and above the status bar is made translucent and SystemBarTintManager paints a
		// colour behind it.
		if (Build.VERSION.SDK_INT >= 19) {

			setStatusBarTranslucent(true);

			com.readystatesoftware.systembartint.SystemBarTintManager tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.statusbar_bg);
		}

		findViewById(R.id.indica_ll).setBackgroundColor(
				getResources().getColor(R.color.bg_main_gray));

		// The preferences must be loaded before bindViews, which reads the saved channel colours
		// from them.
		prefs = getSharedPreferences("SHAR_DATA_BBQ_120", MODE_PRIVATE);
		fahrenheit = prefs.getBoolean("UNIT_FLAG", true);
		probeCount = prefs.getInt("PROBE_COUNT", 6);
		Intent intent = this.getIntent();
		// Each channel's target settings come from the launching intent, not from preferences.
		targetData = (ArrayList<SensorReading>) intent
				.getSerializableExtra("TREND_TARGET");
		graphFlags = intent.getBooleanArrayExtra("INTENT_GRAPH");
		// Fahrenheit mode uses the Fahrenheit label and 170; Celsius mode uses the Celsius label
		// and 75.
		if (fahrenheit) {
			unitLabel = this.getResources().getString(R.string.unit_f);
			maxTemp = 170;
		} else {
			unitLabel = this.getResources().getString(R.string.unit_c);
			maxTemp = 75;
		}
		// Order matters: bindViews finds the views and the pager, setListeners needs the buttons,
		// and initPager needs the pager, the targets and the trend lists.
		bindViews();
		setListeners();
		initPager();
		indicatorLayout.setBackgroundColor(getResources().getColor(
				R.color.bg_main_gray));

		// Registers for the six per-channel broadcasts and the GRAPH_US flag update; onDestroy
		// unregisters the same receiver.
		temperatureReceiver = new TemperatureReceiver();
		actionFilter = new IntentFilter();
		actionFilter.addAction("com.example.bbqtemperature.SERVICE_CH0");
		actionFilter.addAction("com.example.bbqtemperature.SERVICE_CH1");
		actionFilter.addAction("com.example.bbqtemperature.SERVICE_CH2");
		actionFilter.addAction("com.example.bbqtemperature.SERVICE_CH3");
		actionFilter.addAction("com.example.bbqtemperature.SERVICE_CH4");
		actionFilter.addAction("com.example.bbqtemperature.SERVICE_CH5");
		actionFilter.addAction("com.example.bbqtemperature.GRAPH_US");
		registerReceiver(temperatureReceiver, actionFilter);

		// Opens on channel 1; this must follow initPager because showPage reads channelGraphs.
		setCurrentChannel(initialPage);

		// Shows channel 1's last trend value on open, but only if a sample exists, it is nonzero
		// and the channel is not flagged as having no reading, as showPage checks; otherwise the
		// N/A image stays up. The trend is kept in °C and converted like the live readings.
		if (trendData.get(0).size() != 0 && !graphFlags[0]
				&& trendData.get(0).get(trendData.get(0).size() - 1).getValue() != 0) {
			naImage.setVisibility(View.GONE);
			int latest = trendData.get(0).get(trendData.get(0).size() - 1).getValue();
			tempText.setText((fahrenheit ? (int) AppUtils2.celsiusToFahrenheit(latest) : latest) + "°");
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
	}

	/**
	 * 设置状态栏透明
	 */
	@TargetApi(19)
	private void setStatusBarTranslucent(boolean on) {
		// Sets or clears FLAG_TRANSLUCENT_STATUS on a copy of the window attributes and writes
		// them back, leaving other flags as they were.
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * Maps a 1-based channel to a 0-based pager item. showPage is called directly because
	 * selecting the page the pager already shows does not report a page change; values outside
	 * 1..6 move no page.
	 */
	private void setCurrentChannel(int i) {
		showPage(i);
		switch (i) {
		case 1:
			graphPager.setCurrentItem(0);
			break;
		case 2:
			graphPager.setCurrentItem(1);
			break;
		case 3:
			graphPager.setCurrentItem(2);
			break;
		case 4:
			graphPager.setCurrentItem(3);
			break;
		case 5:
			graphPager.setCurrentItem(4);
			break;
		case 6:
			graphPager.setCurrentItem(5);
			break;
		}
	}

	private void initPager() {
		// Channel 1 is always built, and channels 2 to 6 are added only up to probeCount. Each
		// fragment gets the unit, its target's description, timestamp, low and peak temperatures,
		// meat type, and its trend list.
		channelGraphs = new ArrayList<GraphFragment>();
		channelGraphs.add(new GraphFragment(initialPage, fahrenheit, targetData
				.get(0).getDescription(), targetData.get(0).getTimestamp(),
				unitLabel, 1, trendData.get(0), targetData.get(0)
						.getLowTemp(), targetData.get(0).getPeakTemp(),
				targetData.get(0).getMeatType()));
		if (probeCount >= 2) {
			channelGraphs.add(new GraphFragment(2, fahrenheit, targetData.get(
					1).getDescription(), targetData.get(1).getTimestamp(),
					unitLabel, 2, trendData.get(1),
					targetData.get(1).getLowTemp(), targetData.get(1)
							.getPeakTemp(), targetData.get(1).getMeatType()));
		}
		if (probeCount >= 3) {
			channelGraphs.add(new GraphFragment(3, fahrenheit, targetData.get(
					2).getDescription(), targetData.get(2).getTimestamp(),
					unitLabel, 3, trendData.get(2),
					targetData.get(2).getLowTemp(), targetData.get(2)
							.getPeakTemp(), targetData.get(2).getMeatType()));
		}
		if (probeCount >= 4) {
			channelGraphs.add(new GraphFragment(4, fahrenheit, targetData.get(
					3).getDescription(), targetData.get(3).getTimestamp(),
					unitLabel, 4, trendData.get(3),
					targetData.get(3).getLowTemp(), targetData.get(3)
							.getPeakTemp(), targetData.get(3).getMeatType()));
		}
		if (probeCount >= 5) {
			channelGraphs.add(new GraphFragment(5, fahrenheit, targetData.get(
					4).getDescription(), targetData.get(4).getTimestamp(),
					unitLabel, 5, trendData.get(4),
					targetData.get(4).getLowTemp(), targetData.get(4)
							.getPeakTemp(), targetData.get(4).getMeatType()));
		}
		if (probeCount >= 6) {
			channelGraphs.add(new GraphFragment(6, fahrenheit, targetData.get(
					5).getDescription(), targetData.get(5).getTimestamp(),
					unitLabel, 6, trendData.get(5),
					targetData.get(5).getLowTemp(), targetData.get(5)
							.getPeakTemp(), targetData.get(5).getMeatType()));
		}

		// The adapter reads channelGraphs on demand, so the list must be filled before it is
		// attached.
		GraphPagerAdapter adapter = new GraphPagerAdapter(getSupportFragmentManager());
		graphPager.setAdapter(adapter);
		// Swipes now reach onPageSelected, which redraws the header for the new page.
		graphPager.setOnPageChangeListener(this);
	}

	private void bindViews() {

		desiredTempText = (TextView) findViewById(R.id.ch1_desired_temp);
		desiredFlag = (ImageView) findViewById(R.id.ch1_flag);
		desiredLowText = (TextView) findViewById(R.id.ch1_desired_low);
		desiredTempLayout = (RelativeLayout) findViewById(R.id.ch1_rl_temp);
		desiredLowFlag = (ImageView) findViewById(R.id.ch1_des_low_flag);
		naImage = (ImageView) findViewById(R.id.graph_na);
		channelButton1 = (TextView) findViewById(R.id.c1);
		channelButton2 = (TextView) findViewById(R.id.c2);
		channelButton3 = (TextView) findViewById(R.id.c3);
		channelButton4 = (TextView) findViewById(R.id.c4);
		channelButton5 = (TextView) findViewById(R.id.c5);
		channelButton6 = (TextView) findViewById(R.id.c6);
		// A saved value of -1 means no choice was stored; otherwise it is an index into
		// channelBackgroundIds and must be 0..5.
		channelColor1 = prefs.getInt("CH_COLOR_1", -1);
		channelColor2 = prefs.getInt("CH_COLOR_2", -1);
		channelColor3 = prefs.getInt("CH_COLOR_3", -1);
		channelColor4 = prefs.getInt("CH_COLOR_4", -1);
		channelColor5 = prefs.getInt("CH_COLOR_5", -1);
		channelColor6 = prefs.getInt("CH_COLOR_6", -1);
		// Every channel starts with its own background, for example channel 3 with gra_c3.
		for (int i = 0; i < 6; i++) {
			channelColors[i] = channelBackgroundIds[i];
		}
		// A choice equal to the channel's own slot is skipped since the default already matches.
		// For example, CH_COLOR_2 = 4 gives channel 2 the gra_c5 background.
		if (channelColor1 != -1 && channelColor1 != 0) {
			channelColors[0] = channelBackgroundIds[channelColor1];
		}
		if (channelColor2 != -1 && channelColor2 != 1) {
			channelColors[1] = channelBackgroundIds[channelColor2];
		}
		if (channelColor3 != -1 && channelColor3 != 2) {
			channelColors[2] = channelBackgroundIds[channelColor3];
		}
		if (channelColor4 != -1 && channelColor4 != 3) {
			channelColors[3] = channelBackgroundIds[channelColor4];
		}
		if (channelColor5 != -1 && channelColor5 != 4) {
			channelColors[4] = channelBackgroundIds[channelColor5];
		}
		if (channelColor6 != -1 && channelColor6 != 5) {
			channelColors[5] = channelBackgroundIds[channelColor6];
		}
		meatImage = (ImageView) findViewById(R.id.graph_meat);

		// Buttons 2 to 6 are made visible only up to probeCount, matching the number of pages
		// initPager builds.
		if (probeCount >= 2) {
			channelButton2.setVisibility(View.VISIBLE);
		}
		if (probeCount >= 3) {
			channelButton3.setVisibility(View.VISIBLE);
		}
		if (probeCount >= 4) {
			channelButton4.setVisibility(View.VISIBLE);
		}
		if (probeCount >= 5) {
			channelButton5.setVisibility(View.VISIBLE);
		}
		if (probeCount == 6) {
			channelButton6.setVisibility(View.VISIBLE);
		}
		tempText = (TextView) findViewById(R.id.graph_temp);
		presetText = (TextView) findViewById(R.id.temp_zhuangtai);
		donenessText = (TextView) findViewById(R.id.temp_zhuangtai_1);
		backButton = (TextView) findViewById(R.id.graph_back);
		// The pager must be found here because initPager attaches the adapter to it.
		graphPager = (ViewPager) findViewById(R.id.graphPager);
	}

	private void setListeners() {
		// Each listener gets the activity so its click can switch channel.
		channelButton1.setOnClickListener(new TabOneClickListener(this));
		channelButton2.setOnClickListener(new TabTwoClickListener(this));
		channelButton3.setOnClickListener(new TabThreeClickListener(this));
		channelButton4.setOnClickListener(new TabFourClickListener(this));
		channelButton5.setOnClickListener(new TabFiveClickListener(this));
		channelButton6.setOnClickListener(new TabSixClickListener(this));
		backButton.setOnClickListener(new CloseClickListener(this));
	}

	/**
	 * Handles live readings and flag updates while the activity is registered; it draws only into
	 * the shared header views.
	 */
	class TemperatureReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// CH0 to CH5 map to slots 0 to 5 of channelSelected and targetData, that is, channels
			// 1 to 6.
			String actionStr = intent.getAction();
			if (actionStr.equals("com.example.bbqtemperature.SERVICE_CH0")) {
				if (channelSelected[0]) {
					// The reading arrives as a short in Celsius and defaults to 0 if the extra is
					// missing. In Fahrenheit mode it is converted and cast back to short.
					short reading = intent.getShortExtra("INTENT_DIANYA",
							(short) 0);
					if (fahrenheit) {
						reading = (short) AppUtils2
								.celsiusToFahrenheit(reading);
					}
					// A reading above a nonzero peak turns the text red, for example 165 against a
					// peak of 160. A peak of 0 means no peak is set. The red stays until showPage
					// resets the colour to green.
					if (reading > targetData.get(0).getPeakTemp()
							&& targetData.get(0).getPeakTemp() != 0) {
						tempText.setTextColor(Color.parseColor("#ec6261"));
					}
					// Any reading for the selected channel hides the N/A image, even a reading of
					// 0.
					naImage.setVisibility(View.GONE);
					tempText.setText(reading + "°");
				}
			} else if (actionStr.equals("com.example.bbqtemperature.SERVICE_CH1")) {
				if (channelSelected[1]) {
					short reading = intent.getShortExtra("INTENT_DIANYA",
							(short) 0);
					if (fahrenheit) {
						reading = (short) AppUtils2
								.celsiusToFahrenheit(reading);
					}
					if (reading > targetData.get(1).getPeakTemp()
							&& targetData.get(1).getPeakTemp() != 0) {
						tempText.setTextColor(Color.parseColor("#ec6261"));
					}
					naImage.setVisibility(View.GONE);
					tempText.setText(reading + "°");
				}
			} else if (actionStr.equals("com.example.bbqtemperature.SERVICE_CH2")) {
				if (channelSelected[2]) {
					short reading = intent.getShortExtra("INTENT_DIANYA",
							(short) 0);
					if (fahrenheit) {
						reading = (short) AppUtils2
								.celsiusToFahrenheit(reading);
					}
					if (reading > targetData.get(2).getPeakTemp()
							&& targetData.get(2).getPeakTemp() != 0) {
						tempText.setTextColor(Color.parseColor("#ec6261"));
					}
					naImage.setVisibility(View.GONE);
					tempText.setText(reading + "°");
				}
			} else if (actionStr.equals("com.example.bbqtemperature.SERVICE_CH3")) {
				if (channelSelected[3]) {
					short reading = intent.getShortExtra("INTENT_DIANYA",
							(short) 0);
					if (fahrenheit) {
						reading = (short) AppUtils2
								.celsiusToFahrenheit(reading);
					}
					if (reading > targetData.get(3).getPeakTemp()
							&& targetData.get(3).getPeakTemp() != 0) {
						tempText.setTextColor(Color.parseColor("#ec6261"));
					}
					naImage.setVisibility(View.GONE);
					tempText.setText(reading + "°");
				}
			} else if (actionStr.equals("com.example.bbqtemperature.SERVICE_CH4")) {
				if (channelSelected[4]) {
					short reading = intent.getShortExtra("INTENT_DIANYA",
							(short) 0);
					if (fahrenheit) {
						reading = (short) AppUtils2
								.celsiusToFahrenheit(reading);
					}
					if (reading > targetData.get(4).getPeakTemp()
							&& targetData.get(4).getPeakTemp() != 0) {
						tempText.setTextColor(Color.parseColor("#ec6261"));
					}
					naImage.setVisibility(View.GONE);
					tempText.setText(reading + "°");
				}
			} else if (actionStr.equals("com.example.bbqtemperature.SERVICE_CH5")) {
				if (channelSelected[5]) {
					short reading = intent.getShortExtra("INTENT_DIANYA",
							(short) 0);
					if (fahrenheit) {
						reading = (short) AppUtils2
								.celsiusToFahrenheit(reading);
					}
					if (reading > targetData.get(5).getPeakTemp()
							&& targetData.get(5).getPeakTemp() != 0) {
						tempText.setTextColor(Color.parseColor("#ec6261"));
					}
					naImage.setVisibility(View.GONE);
					tempText.setText(reading + "°");
				}
			} else if (actionStr.equals("com.example.bbqtemperature.GRAPH_US")) {
				Log.e("TAG", "INTENT_GRAPH receive");
				// The new flags apply to every channel, but only the selected one is redrawn. A
				// flagged channel shows N/A with empty text; an unflagged one shows its fragment's
				// latest temperature if that is nonzero.
				graphFlags = intent.getBooleanArrayExtra("INTENT_GRAPH");
				for (int i = 0; i < channelSelected.length; i++) {
					if (channelSelected[i]) {
						if (graphFlags[i]) {
							naImage.setVisibility(View.VISIBLE);
							tempText.setText("");
						} else {
							if (channelGraphs.get(i).getLatestTemp() != 0) {
								naImage.setVisibility(View.GONE);
								tempText.setText(channelGraphs.get(i)
										.getLatestTemp() + "°");
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Pager positions are 0-based and showPage expects channels 1..6, so position 2 shows
		// channel 3.
		showPage(position + 1);
	}

	/**
	 * Takes a 1-based channel. It first resets the whole header (empty green text, N/A visible,
	 * all buttons grey, no channel selected), then draws the target for index - 1 and finally
	 * marks and colours the one chosen channel.
	 */
	final void showPage(int index) {

		tempText.setText("");
		tempText.setTextColor(Color.parseColor("#92be54"));
		naImage.setVisibility(View.VISIBLE);
		channelButton1.setBackgroundResource(R.drawable.gra_c0);
		channelButton2.setBackgroundResource(R.drawable.gra_c0);
		channelButton3.setBackgroundResource(R.drawable.gra_c0);
		channelButton4.setBackgroundResource(R.drawable.gra_c0);
		channelButton5.setBackgroundResource(R.drawable.gra_c0);
		channelButton6.setBackgroundResource(R.drawable.gra_c0);
		// Clearing every flag before setting one keeps the receiver from writing readings of the
		// page just left into the header.
		channelSelected[0] = false;
		channelSelected[1] = false;
		channelSelected[2] = false;
		channelSelected[3] = false;
		channelSelected[4] = false;
		channelSelected[5] = false;
		presetText.setText("");
		donenessText.setText("");
		meatImage.setImageResource(R.drawable.graph_meat_nodata);
		// The meat image follows the channel's meat id even when no preset is active, but the
		// inactive branch below puts the no-data image back.
		currentTarget = targetData.get(index - 1);
		// A custom meat or a meatId of -1 both show the last image (slot 23); otherwise getMeatId()
		// indexes meatImageIds directly, so it must stay within 0..23.
		if (targetData.get(index - 1).isCustom()
				|| targetData.get(index - 1).getMeatId() == -1) {
			meatImage.setImageResource(meatImageIds[23]);
		} else {
			meatImage.setImageResource(meatImageIds[targetData.get(index - 1)
					.getMeatId()]);
		}
		// An active target shows its peak, the optional low line, the title and the doneness. An
		// inactive one hides the target layout and the title and shows "No Preset".
		if (currentTarget.isActive()) {
			desiredTempLayout.setVisibility(View.VISIBLE);
			// Fahrenheit values are rounded to the nearest degree and Celsius values are cut off
			// by the int cast. A peak of 62.7 would show as 63 in Fahrenheit mode but 62 in
			// Celsius mode.
			if (fahrenheit) {
				desiredTempText.setText(String.valueOf(Math
						.round(currentTarget.getPeakTemp()))
						+ "°");
			} else {
				desiredTempText.setText(String.valueOf((int) currentTarget
						.getPeakTemp()) + "°");
			}
			// Meat type 2 adds a second, low target shown from getLowTemp(); other types hide the
			// low line.
			if (currentTarget.getMeatType() == 2) {
				desiredLowFlag.setVisibility(View.VISIBLE);
				desiredLowText.setVisibility(View.VISIBLE);
				if (fahrenheit) {
					desiredLowText.setText(String.valueOf(Math
							.round(currentTarget.getLowTemp()))
							+ "°");
				} else {
					desiredLowText.setText(String.valueOf((int) currentTarget
							.getLowTemp()) + "°");
				}
			} else {
				desiredLowText.setVisibility(View.GONE);
				desiredLowFlag.setVisibility(View.GONE);
			}
			// Made visible again here because an inactive channel shown earlier hid it.
			presetText.setVisibility(View.VISIBLE);

			presetText.setText(String.valueOf(currentTarget.getTitle()));
			donenessText.setText(String.valueOf(currentTarget.getDoneness()));
		} else {
			desiredTempLayout.setVisibility(View.GONE);
			presetText.setVisibility(View.GONE);
			donenessText.setText("No Preset");
			meatImage.setImageResource(R.drawable.graph_meat_nodata);
		}

		// Marks the chosen channel and gives its button the chosen background. The stored latest
		// temperature replaces N/A only when it is nonzero and the channel is not flagged;
		// otherwise the empty text and N/A image from the reset remain until a reading arrives.
		switch (index) {
		case 1:
			channelSelected[0] = true;
			channelButton1.setBackgroundResource(channelColors[0]);
			// The index must not exceed the number of fragments built, because channelGraphs holds
			// only probeCount entries.
			if (channelGraphs.get(0).getLatestTemp() != 0 && !graphFlags[0]) {
				naImage.setVisibility(View.GONE);
				tempText.setText(channelGraphs.get(0).getLatestTemp() + "°");
			}
			break;
		case 2:
			channelSelected[1] = true;
			channelButton2.setBackgroundResource(channelColors[1]);
			if (channelGraphs.get(1).getLatestTemp() != 0 && !graphFlags[1]) {
				naImage.setVisibility(View.GONE);
				tempText.setText(channelGraphs.get(1).getLatestTemp() + "°");
			}
			break;
		case 3:
			channelSelected[2] = true;
			channelButton3.setBackgroundResource(channelColors[2]);
			if (channelGraphs.get(2).getLatestTemp() != 0 && !graphFlags[2]) {
				naImage.setVisibility(View.GONE);
				tempText.setText(channelGraphs.get(2).getLatestTemp() + "°");
			}
			break;
		case 4:
			channelSelected[3] = true;
			channelButton4.setBackgroundResource(channelColors[3]);
			if (channelGraphs.get(3).getLatestTemp() != 0 && !graphFlags[3]) {
				naImage.setVisibility(View.GONE);
				tempText.setText(channelGraphs.get(3).getLatestTemp() + "°");
			}
			break;
		case 5:
			channelSelected[4] = true;
			channelButton5.setBackgroundResource(channelColors[4]);
			if (channelGraphs.get(4).getLatestTemp() != 0 && !graphFlags[4]) {
				naImage.setVisibility(View.GONE);
				tempText.setText(channelGraphs.get(4).getLatestTemp() + "°");
			}
			break;
		case 6:
			channelSelected[5] = true;
			channelButton6.setBackgroundResource(channelColors[5]);
			if (channelGraphs.get(5).getLatestTemp() != 0 && !graphFlags[5]) {
				naImage.setVisibility(View.GONE);
				tempText.setText(channelGraphs.get(5).getLatestTemp() + "°");
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate, so broadcasts stop before the views are torn
		// down.
		unregisterReceiver(temperatureReceiver);
		super.onDestroy();
	}

}
