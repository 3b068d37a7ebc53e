/*
 * Shows alarm popups in a dialog-sized window. The first alarm comes from the launching intent's
 * INTENT_ALARM_ENTITY extra. Each later one arrives through onNewIntent and is appended to
 * alarmList, and the last entry is always the one on screen. showAlarm fills the views by alarm
 * type and channel colour, and a badge counts the other active alarms held by AlarmController.
 * Cancel broadcasts remove single alarms by slot or close the dialog, while OK, the more area and
 * Back cancel every alarm and finish.
 */
package com.example.bbqtemperature.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.bbqtemperature.db.AlarmDao;
import com.example.bbqtemperature.activity.AlarmActivity;
import com.example.bbqtemperature.d.AlarmController;
import com.example.bbqtemperature.model.ProbeInfo;
import com.example.bbqtemperature.service.BbqThermometer;

import java.util.ArrayList;

import qlnet.com.easybbq.R;

public class TimeWarnActivity extends Activity implements View.OnClickListener {
    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while an instance exists.
     */
    private static TimeWarnActivity instance = null;
    private AlarmDao alarmDatabase;
    private AlarmCancelReceiver cancelReceiver;
    private TextView contentText;
    private TextView countText;
    private BbqThermometer thermometer;
    private TextView timeText;
    private TextView titleText;
    private String className = getClass().getSimpleName();
    private TextView presetText = null;
    private TextView rareText = null;
    private RelativeLayout moreLayout = null;
    private TextView hintText = null;
    private TextView okButton = null;
    private boolean active = true;
    private SharedPreferences prefs = null;
    /**
     * Colour indexes for channels 1 to 6. bindViews overwrites these defaults with the CH_COLOR
     * values, where -1 means the channel's own default colour.
     */
    private int channel1ColorIndex = 0;
    private int channel2ColorIndex = 1;
    private int channel3ColorIndex = 2;
    private int channel4ColorIndex = 3;
    private int channel5ColorIndex = 4;
    private int channel6ColorIndex = 5;
    private int unsetIndex = -1;
    private TextView channelLabel = null;
    private ImageView flagIcon = null;
    /**
     * The alarm from the most recent intent.
     */
    private ProbeInfo currentAlarm = null;
    /**
     * Alarms shown by this dialog, oldest first; the newest, at the end, is the one displayed, and
     * the rest are reflected only in the count badge.
     */
    private ArrayList<ProbeInfo> alarmList = null;
    /**
     * Source of the active-alarm count and the target of cancelAllAlarms.
     */
    private AlarmController alarmStore = null;
    /**
     * These three arrays are indexed by the alarm type from getType(): 0 for disconnect, 1 for
     * temperature, 2 for time.
     */
    public static final String[] alarmTitles = {"Disconnect", "Temp Alarm", "Time Alarm"};
    public static final int[] alarmTitleIcons = {R.drawable.disconnect_alarm_icon_title, R.drawable.temp_alarm_icon_title, R.drawable.time_alarm_icon_title};
    /**
     * Parallel arrays indexed by a colour index from 0 to 5, holding a background and its matching
     * text colour; channel n defaults to index n - 1.
     */
    public static final int[] channelBackgrounds = {R.drawable.al_c1, R.drawable.al_c2, R.drawable.al_c3, R.drawable.al_c4, R.drawable.al_c5, R.drawable.al_c6};
    public static final int[] channelTextColors = {Color.parseColor("#ffd942"), Color.parseColor("#ff9b42"), Color.parseColor("#f94947"), Color.parseColor("#73b6ff"), Color.parseColor("#9be26b"), Color.parseColor("#ed7cce")};

    /**
     * Removes one alarm for a CANCLE_ALARM broadcast, whose INTENT_ALARM_TYPE extra holds a slot
     * as computed by slotOf, and closes the dialog for CANCEL_ALL_ALARM. The action strings must
     * match the filter built in onCreate exactly.
     */
    class AlarmCancelReceiver extends BroadcastReceiver {
        /**
         * Slot from the last CANCLE_ALARM broadcast; -1 when the extra is absent.
         */
        private int alarmType = -1;

        AlarmCancelReceiver() {
        }

        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.example.bbqtemperature.CANCLE_ALARM")) {
                Log.e("tag", "list size: " + TimeWarnActivity.this.alarmList.size());
                this.alarmType = intent.getIntExtra("INTENT_ALARM_TYPE", -1);
                TimeWarnActivity.this.cancelAlarm(this.alarmType);
            } else if (action.equals("com.example.bbqtemperature.CANCEL_ALL_ALARM")) {
                TimeWarnActivity.this.finish();
            }
        }
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_warn_dialog);
        // alarmStore and prefs must be set before bindViews and showAlarm, because bindViews reads
        // the colour indexes from prefs and showAlarm's count badge reads alarmStore.
        this.alarmStore = AlarmController.getInstance(this);
        instance = this;
        this.alarmDatabase = new AlarmDao(this);
        this.prefs = getSharedPreferences("SHAR_DATA_BBQ_120", 0);
        this.thermometer = BbqThermometer.getInstance();
        // The launching intent's alarm becomes the first and only list entry.
        this.currentAlarm = (ProbeInfo) getIntent().getSerializableExtra("INTENT_ALARM_ENTITY");
        this.alarmList = new ArrayList<>();
        this.alarmList.add(this.currentAlarm);
        bindViews();
        showAlarm(this.currentAlarm);
        this.okButton.setOnClickListener(this);
        this.moreLayout.setOnClickListener(this);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The dialog window takes 75 % of the screen width and 65 % of its height; 1080 x 1920
        // gives 810 x 1248.
        lp.width = (int) (displayMetrics.widthPixels * 0.75d);
        lp.height = (int) (displayMetrics.heightPixels * 0.65d);
        window.setAttributes(lp);
        // Registered last and unregistered in onDestroy, so cancel broadcasts only reach a live
        // dialog.
        this.cancelReceiver = new AlarmCancelReceiver();
        IntentFilter alarmFilter = new IntentFilter();
        alarmFilter.addAction("com.example.bbqtemperature.CANCLE_ALARM");
        alarmFilter.addAction("com.example.bbqtemperature.CANCEL_ALL_ALARM");
        registerReceiver(this.cancelReceiver, alarmFilter);
    }

    private void bindViews() {
        this.rareText = (TextView) findViewById(R.id.tv_al_rare);
        this.presetText = (TextView) findViewById(R.id.tv_al_meat);
        this.timeText = (TextView) findViewById(R.id.al_time_tv);
        this.flagIcon = (ImageView) findViewById(R.id.iv_al_flag);
        this.channelLabel = (TextView) findViewById(R.id.ch_al_flag);
        this.contentText = (TextView) findViewById(R.id.tv_al_content);
        this.okButton = (TextView) findViewById(R.id.al_ok);
        this.countText = (TextView) findViewById(R.id.al_count);
        this.moreLayout = (RelativeLayout) findViewById(R.id.al_more);
        this.hintText = (TextView) findViewById(R.id.tv_al_hint);
        this.titleText = (TextView) findViewById(R.id.warn_title);
        // A missing CH_COLOR value reads as -1, which showAlarm treats as the channel's default
        // colour.
        this.channel1ColorIndex = this.prefs.getInt("CH_COLOR_1", -1);
        this.channel2ColorIndex = this.prefs.getInt("CH_COLOR_2", -1);
        this.channel3ColorIndex = this.prefs.getInt("CH_COLOR_3", -1);
        this.channel4ColorIndex = this.prefs.getInt("CH_COLOR_4", -1);
        this.channel5ColorIndex = this.prefs.getInt("CH_COLOR_5", -1);
        this.channel6ColorIndex = this.prefs.getInt("CH_COLOR_6", -1);
    }

    /**
     * Fills the dialog for one alarm and refreshes the badge counting other active alarms. Type 0
     * is the disconnect alarm, with a fixed message and no channel details. Other types show the
     * channel in its colour, the preset and doneness, the title and the hint.
     */
    private void showAlarm(ProbeInfo p) {
        Log.e("TimeWarn", "e.getType:" + p.getType());
        Log.e("TimeWarn", "e.getch:" + p.getChannel());
        updateCountLabel();
        // getType() must be 0, 1 or 2 to index alarmTitles.
        this.titleText.setText(alarmTitles[p.getType()]);
        if (p.getType() == 0) {
            // 8 is GONE, which removes the channel label from the layout; 4 is INVISIBLE, which
            // keeps the other views' space.
            this.channelLabel.setVisibility(8);
            this.presetText.setVisibility(4);
            this.rareText.setVisibility(4);
            this.hintText.setVisibility(4);
            this.timeText.setText(p.getTime());
            this.flagIcon.setImageResource(alarmTitleIcons[0]);
            this.contentText.setText(getResources().getString(R.string.phone_disconnected));
            return;
        }
        // 0 is VISIBLE; these views are shown again because an earlier disconnect alarm may have
        // hidden them.
        this.channelLabel.setVisibility(0);
        this.presetText.setVisibility(0);
        this.rareText.setVisibility(0);
        this.hintText.setVisibility(0);
        this.flagIcon.setImageResource(alarmTitleIcons[p.getType()]);
        this.channelLabel.setText(p.getChannel() + "");
        this.timeText.setText(p.getTime());
        // Without a preset, the rare text is cleared of the previous alarm's doneness.
        if (p.getMeat() == null) {
            this.presetText.setText("No Preset");
            this.rareText.setText("");
        } else {
            this.presetText.setText(p.getMeat() + "");
            this.rareText.setText(p.getDoneness() + "");
        }
        // A saved colour index picks that colour, and -1 falls back to the channel's default, so
        // channel 3 uses index 2. A channel outside 1 to 6 keeps the label's previous colours.
        switch (p.getChannel()) {
            case 1:
                if (this.channel1ColorIndex == -1) {
                    this.channelLabel.setBackgroundResource(channelBackgrounds[0]);
                    this.channelLabel.setTextColor(channelTextColors[0]);
                    break;
                } else {
                    this.channelLabel.setBackgroundResource(channelBackgrounds[this.channel1ColorIndex]);
                    this.channelLabel.setTextColor(channelTextColors[this.channel1ColorIndex]);
                    break;
                }
            case 2:
                if (this.channel2ColorIndex == -1) {
                    this.channelLabel.setBackgroundResource(channelBackgrounds[1]);
                    this.channelLabel.setTextColor(channelTextColors[1]);
                    break;
                } else {
                    this.channelLabel.setBackgroundResource(channelBackgrounds[this.channel2ColorIndex]);
                    this.channelLabel.setTextColor(channelTextColors[this.channel2ColorIndex]);
                    break;
                }
            case 3:
                if (this.channel3ColorIndex == -1) {
                    this.channelLabel.setBackgroundResource(channelBackgrounds[2]);
                    this.channelLabel.setTextColor(channelTextColors[2]);
                    break;
                } else {
                    this.channelLabel.setBackgroundResource(channelBackgrounds[this.channel3ColorIndex]);
                    this.channelLabel.setTextColor(channelTextColors[this.channel3ColorIndex]);
                    break;
                }
            case 4:
                if (this.channel4ColorIndex == -1) {
                    this.channelLabel.setBackgroundResource(channelBackgrounds[3]);
                    this.channelLabel.setTextColor(channelTextColors[3]);
                    break;
                } else {
                    this.channelLabel.setBackgroundResource(channelBackgrounds[this.channel4ColorIndex]);
                    this.channelLabel.setTextColor(channelTextColors[this.channel4ColorIndex]);
                    break;
                }
            case 5:
                if (this.channel5ColorIndex == -1) {
                    this.channelLabel.setBackgroundResource(channelBackgrounds[4]);
                    this.channelLabel.setTextColor(channelTextColors[4]);
                    break;
                } else {
                    this.channelLabel.setBackgroundResource(channelBackgrounds[this.channel5ColorIndex]);
                    this.channelLabel.setTextColor(channelTextColors[this.channel5ColorIndex]);
                    break;
                }
            case 6:
                if (this.channel6ColorIndex == -1) {
                    this.channelLabel.setBackgroundResource(channelBackgrounds[5]);
                    this.channelLabel.setTextColor(channelTextColors[5]);
                    break;
                } else {
                    this.channelLabel.setBackgroundResource(channelBackgrounds[this.channel6ColorIndex]);
                    this.channelLabel.setTextColor(channelTextColors[this.channel6ColorIndex]);
                    break;
                }
        }
        this.contentText.setText(p.getTitle());
        this.hintText.setText(p.getHint());
    }

    private void updateCountLabel() {
        // The badge shows how many active alarms lie behind the one on screen: 3 active shows 2,
        // and 1 or none hides it.
        int count = this.alarmStore.countActiveAlarms();
        if (count > 1) {
            this.countText.setVisibility(0);
            this.countText.setText(String.valueOf(count - 1));
            return;
        }
        this.countText.setVisibility(8);
    }

    @Override // android.app.Activity
    protected void onNewIntent(Intent intent) {
        // Each later alarm intent replaces the current alarm, joins the end of the list and is
        // shown at once.
        this.currentAlarm = (ProbeInfo) intent.getSerializableExtra("INTENT_ALARM_ENTITY");
        // The AlarmDao read only feeds this log line.
        Log.e(this.className, "alarm dao size: " + this.alarmDatabase.getAll().size());
        this.alarmList.add(this.currentAlarm);
        showAlarm(this.currentAlarm);
        super.onNewIntent(intent);
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        unregisterReceiver(this.cancelReceiver);
        instance = null;
        super.onDestroy();
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Every click, on the OK button or on the more area, cancels all alarms in AlarmController
        // before the dialog closes; the more area also opens AlarmActivity.
        this.alarmStore.cancelAllAlarms();
        switch (v.getId()) {
            case R.id.al_more:
                startActivity(new Intent(this, AlarmActivity.class));
                break;
        }
        finish();
    }

    /**
     * Removes at most one alarm whose slot matches t, searching from the newest. If it was the one
     * on screen, the new newest is shown, which also refreshes the badge; otherwise only the badge
     * is refreshed. Example: with the list [channel 1 temperature (slot 1), channel 2 timer (slot
     * 8)] and t = 8, the last entry is removed and the channel 1 alarm is shown.
     */
    private void cancelAlarm(int t) {
        Log.e(this.className, "deal Cancel Alarm");
        if (this.alarmList.size() != 1) {
            for (int n = this.alarmList.size() - 1; n >= 0; n--) {
                if (slotOf(this.alarmList.get(n)) == t) {
                    this.alarmList.remove(n);
                    // The removed alarm was the one on screen: show the newest remaining one
                    if (n == this.alarmList.size()) {
                        showAlarm(this.alarmList.get(this.alarmList.size() - 1));
                        return;
                    }
                    updateCountLabel();
                    return;
                }
            }
            return;
        }
        // With one alarm left, it is not removed: the dialog closes if it matches, and a
        // non-matching t is ignored.
        if (slotOf(this.alarmList.get(0)) == t) {
            finish();
        }
    }

    /**
     * The alarm's slot in AlarmController: its channel, plus 6 for a timer alarm; 0 is the
     * disconnect alarm.
     */
    private static int slotOf(ProbeInfo p) {
        // Example: a timer alarm on channel 3 is slot 9, and a temperature alarm on channel 3 is
        // slot 3.
        return p.getType() == 2 ? p.getChannel() + 6 : p.getChannel();
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        // Back dismisses like the OK button, cancelling every alarm in AlarmController first.
        this.alarmStore.cancelAllAlarms();
        super.onBackPressed();
    }
}
