/*
 * Shows and edits one probe's settings around a working copy of its reading, received in
 * INTENT_DATA_KEY. The colour dialog updates that copy through ProbeColorCallback, while the timer
 * and target-temperature screens return a replacement reading that onActivityResult swaps in;
 * leaving by the back text or back key hands the copy to the caller as result 213 under
 * INTENT_DATA_PROBE. Elapsed cooking time comes from the first stored record for this probe in
 * ProbeRepository, and a receiver hides the countdown when a finish broadcast for this channel
 * arrives. The receiver registered in onCreate and the refresh timer are released in onDestroy.
 */
package com.example.bbqtemperature.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.bbqtemperature.model.SensorReading;
import com.example.bbqtemperature.model.TimedValue;
import com.example.bbqtemperature.service.BbqThermometer;
import com.example.bbqtemperature.view.AliasNameDialog;
import com.example.bbqtemperature.view.BaseActivity;
import com.example.bbqtemperature.view.ColorSelectDialog;

import java.util.List;
import java.util.Timer;

import data.ProbeRepository;

import qlnet.com.easybbq.R;

public class ProbeActivity extends BaseActivity implements View.OnClickListener {
    private String className = getClass().getSimpleName();
    private TextView backText;
    private TextView tempText;
    TextView startTimeText;
    TextView timeText;
    private TextView titleText;

    private ImageView resetButton;
    ImageView colorIndicator;

    ColorSelectDialog colorDialog;
    AliasNameDialog resetDialog;

    private ProbeTimerReceiver timerReceiver;
    /**
     * Working copy of this probe's reading; child screens replace it and it is handed back to the
     * caller on leaving.
     */
    SensorReading probeData;
    private BbqThermometer thermometer;

    private SharedPreferences prefs;

    SharedPreferences.Editor prefsEditor;
    /**
     * Channel number from the reading, expected 1 to 6; it picks the repository list, broadcast
     * action, title and colour key.
     */
    int probeNumber;

    /**
     * 刷新页面的任务
     */
    private Timer refreshTimer;

    /**
     * Indexed by colour index 0 to 5, in the same order as the colour switch in initViews.
     */
    int[] probeImages = {R.drawable.pro1, R.drawable.pro2, R.drawable.pro3, R.drawable.pro4,
            R.drawable.pro5, R.drawable.pro6};
    Handler handler = new ElapsedHandler(this);
    /**
     * 记录当前探针的记录
     */
    private List<TimedValue> probeRecords;
    /**
     * Whole seconds since this probe's first stored record, or 0 when it has none.
     */
    int elapsedSeconds;

    private RelativeLayout colorSetLayout;
    private RelativeLayout timeSetLayout;
    private RelativeLayout tempSetLayout;

    int colorIndex;
    /**
     * Preference key for this probe's colour, CH_COLOR_1 to CH_COLOR_6; stays null for a channel
     * outside 1 to 6.
     */
    String colorKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_probe);
        thermometer = BbqThermometer.getInstance();
        prefs = getSharedPreferences("SHAR_DATA_BBQ_120", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // The reading must be present in the extra; its level doubles as the colour index and its
        // channel as the probe number, and initViews needs both, so it runs after these lines.
        probeData = (SensorReading) getIntent().getSerializableExtra("INTENT_DATA_KEY");
        colorIndex = probeData.getLevel();
        probeNumber = probeData.getChannel();
        initViews();
        // 注册了倒计时的广播接收者
        timerReceiver = new ProbeTimerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.bbqtemperature.ACTION_COUNTDOWN");
        filter.addAction("com.example.bbqtemperature.INTENT_TIME_FINISH");
        // Besides the two shared actions, channels 1 to 6 each also receive their own countdown
        // action.
        switch (probeNumber) {
            case 1:
                filter.addAction("com.example.bbqtemperature.ACTION_COUNTDOWN_1");
                break;
            case 2:
                filter.addAction("com.example.bbqtemperature.ACTION_COUNTDOWN_2");
                break;
            case 3:
                filter.addAction("com.example.bbqtemperature.ACTION_COUNTDOWN_3");
                break;
            case 4:
                filter.addAction("com.example.bbqtemperature.ACTION_COUNTDOWN_4");
                break;
            case 5:
                filter.addAction("com.example.bbqtemperature.ACTION_COUNTDOWN_5");
                break;
            case 6:
                filter.addAction("com.example.bbqtemperature.ACTION_COUNTDOWN_6");
                break;
        }
        registerReceiver(timerReceiver, filter);
    }


    /**
     * 初始化界面
     */
    private void initViews() {
        startTimeText = (TextView) findViewById(R.id.probe_start_time);
        timeText = (TextView) findViewById(R.id.probe_time_text);
        tempText = (TextView) findViewById(R.id.probe_temp_text);
        resetButton = (ImageView) findViewById(R.id.probe_reset);
        colorIndicator = (ImageView) findViewById(R.id.probe_color_indi);
        titleText = (TextView) findViewById(R.id.pro_tv_title);
        backText = (TextView) findViewById(R.id.pro_back);
        colorSetLayout = (RelativeLayout) findViewById(R.id.probe_color_set);
        timeSetLayout = (RelativeLayout) findViewById(R.id.probe_time_set);
        tempSetLayout = (RelativeLayout) findViewById(R.id.probe_temp_set);
        colorSetLayout.setOnClickListener(this);
        timeSetLayout.setOnClickListener(this);
        tempSetLayout.setOnClickListener(this);
        titleText.setOnClickListener(this);
        backText.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        titleText.setText("Probe# " + probeNumber);
        //第一次进来的时候，需要把开始计时时间显示出来
        probeRecords = ProbeRepository.getInstance().getProbeRecords().get(probeNumber - 1);
        // The repository list is zero-based, so probe 1 reads index 0; its first record's
        // timestamp marks the start of timing.
        if (probeRecords.size() > 0) {
            // 说明正在计时
            elapsedSeconds = (int) (System.currentTimeMillis() - probeRecords.get(0).getTimestamp()) / 1000;
            Log.e(className, "chuTime: " + probeRecords.get(0).getTimestamp() / 1000);
            String s = formatElapsed(elapsedSeconds);
            startTimeText.setText(s);
            refreshTimer = new Timer();
            // First refresh after one second, then every second; the timer is only created when
            // records exist, which is why onDestroy checks for null.
            refreshTimer.schedule(new ElapsedTimerTask(this), 1000, 1000);
        }
        // A running timer shows its remaining count, e.g. 125 seconds as 2′5″.
        if (probeData.isLocked()) {
            timeText.setText(formatCountdown(probeData.getCount()));
        }
        if (probeData.isActive()) {
            // Meat type 2 shows a range from low to peak temperature, e.g. "60°~75°"; any other
            // type shows only the peak.
            if (probeData.getMeatType() == 2) {
                tempText.setText(Math.round(probeData.getLowTemp()) + "°~" + Math.round(probeData.getPeakTemp()) + "°");
            } else {
                tempText.setText(Math.round(probeData.getPeakTemp()) + "°");
            }
        }
        switch (probeNumber) {
            case 1:
                colorKey = "CH_COLOR_1";
                break;
            case 2:
                colorKey = "CH_COLOR_2";
                break;
            case 3:
                colorKey = "CH_COLOR_3";
                break;
            case 4:
                colorKey = "CH_COLOR_4";
                break;
            case 5:
                colorKey = "CH_COLOR_5";
                break;
            case 6:
                colorKey = "CH_COLOR_6";
                break;
        }
        // A colour index outside 0 to 5 leaves the indicator at its layout image.
        switch (colorIndex) {
            case 0:
                colorIndicator.setImageResource(R.drawable.pro1);
                break;
            case 1:
                colorIndicator.setImageResource(R.drawable.pro2);
                break;
            case 2:
                colorIndicator.setImageResource(R.drawable.pro3);
                break;
            case 3:
                colorIndicator.setImageResource(R.drawable.pro4);
                break;
            case 4:
                colorIndicator.setImageResource(R.drawable.pro5);
                break;
            case 5:
                colorIndicator.setImageResource(R.drawable.pro6);
                break;
        }
    }

    /**
     * Splits seconds into hours, minutes and seconds, zero-padding each to two digits; e.g. 3725
     * gives 01:02:05, while 100 hours or more shows three hour digits.
     */
    String formatElapsed(int elapsed) {
        int h = elapsed / 3600;
        int m = elapsed % 3600 / 60;
        int s = elapsed % 3600 % 60;
        StringBuilder sb = new StringBuilder();
        String hString = h + "";
        if (h < 10) {
            hString = "0" + h;
        }
        String mString = m + "";
        if (m < 10) {
            mString = "0" + m;
        }
        String sString = s + "";
        if (s < 10) {
            sString = "0" + s;
        }
        sb.append(hString);
        sb.append(":");
        sb.append(mString);
        sb.append(":");
        sb.append(sString);
        return sb.toString();
    }

    /**
     * Shows minutes with ′ only when there is at least one, then seconds with ″, without padding;
     * e.g. 125 gives 2′5″ and 45 gives 45″.
     */
    private String formatCountdown(int count) {
        Log.i(className, "time: " + count);
        int m = count / 60;
        int s = count % 60;
        StringBuilder sb = new StringBuilder();
        if (m > 0) {
            sb.append(m);
            sb.append("′");
        }
        sb.append(s);
        sb.append("″");
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // The dialog opens on the current colour, and its callback writes the choice back
            // through this activity's fields.
            case R.id.probe_color_set:
                colorDialog = new ColorSelectDialog(this, colorIndex);
                colorDialog.show();
                colorDialog.setCallback(new ProbeColorCallback(this));
                break;
            case R.id.probe_time_set:
                // onActivityResult matches request code 214 for the timer screen and 216 for the
                // temperature screen; each child gets the current reading.
                intent = new Intent(this, TimeCountActivity.class);
                intent.putExtra("INTENT_DATA_KEY", probeData);
                startActivityForResult(intent, 214);
                break;
            case R.id.probe_temp_set:
                intent = new Intent(this, DesiredTempActivity.class);
                intent.putExtra("INTENT_DATA_KEY", probeData);
                startActivityForResult(intent, 216);
                break;
            case R.id.pro_back:
                // Same result as the back key: code 213 with the reading under INTENT_DATA_PROBE.
                intent = new Intent(this, BbqMainActivity.class);
                intent.putExtra("INTENT_DATA_PROBE", probeData);
                setResult(213, intent);
                finish();
                break;
            case R.id.probe_reset:
                // The reset icon opens the alias dialog, answered by ProbeAliasCallback.
                resetDialog = new AliasNameDialog(this);
                resetDialog.show();
                resetDialog.setCallback(new ProbeAliasCallback(this));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a 207 result from the timer screen is applied here; the reading under
        // INTENT_DATA_TIME replaces probeData, and the countdown text is shown when it is locked
        // and hidden otherwise.
        if (requestCode == 214 && resultCode == 207) {
            SensorReading s = (SensorReading) data.getSerializableExtra("INTENT_DATA_TIME");
            probeData = null;
            probeData = s;
            if (probeData.isLocked()) {
                Log.i("TAG", "pro_time_result");
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(formatCountdown(probeData.getCount()));
            } else {
                timeText.setVisibility(View.INVISIBLE);
            }
        } else if (requestCode == 216 && resultCode == 206) {
            // A 206 result from the temperature screen replaces probeData with the returned
            // reading and marks it notified before the target text is redrawn; an inactive reading
            // blanks the text but leaves it visible.
            SensorReading s = (SensorReading) data.getSerializableExtra("INTENT_DATA_KEY");
            probeData = null;
            probeData = s;
            probeData.setNotified(true);
            if (s.isActive()) {
                Log.i("TAG", "pro_temp_result");
                tempText.setVisibility(View.VISIBLE);
                if (s.getMeatType() == 2) {
                    tempText.setText(Math.round(s.getLowTemp()) + "°~" + Math.round(s.getPeakTemp()) + "°");
                } else {
                    tempText.setText(Math.round(s.getPeakTemp()) + "°");
                }
            } else {
                tempText.setText("");
            }
        }
        // Any other request or result code goes straight to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        // Recomputes elapsedSeconds on each return to the screen, setting it to 0 when this probe
        // has no records.
        List<TimedValue> records = ProbeRepository.getInstance().getProbeRecords().get(probeNumber - 1);
        if (records.size() > 0) {
            // 说明正在计时
            elapsedSeconds = (int) (System.currentTimeMillis() - probeRecords.get(0).getTimestamp()) / 1000;
        } else {
            elapsedSeconds = 0;
        }
        super.onResume();
    }

    class ProbeTimerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the finish action for this probe's channel acts; a missing INTENT_DATA_ID reads
            // as 0 and matches no channel from 1 to 6, and countdown actions arrive here without
            // effect.
            if (intent.getAction().equals("com.example.bbqtemperature.INTENT_TIME_FINISH") &&
                    intent.getIntExtra("INTENT_DATA_ID", 0) == probeData.getChannel()) {
                // Unlocking and zeroing priority keep the working copy in step with the stopped
                // timer, so it is handed back that way on leaving.
                probeData.setLocked(false);
                probeData.setPriority(0);
                timeText.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // 取消这个接收者
        unregisterReceiver(timerReceiver);
        // The timer exists only when initViews found records; cancelling it stops further ticks
        // once the activity is gone.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // setResult runs before super.onBackPressed finishes the activity, so the caller receives
        // result 213 with the reading.
        Intent intent = new Intent(this, BbqMainActivity.class);
        intent.putExtra("INTENT_DATA_PROBE", probeData);
        setResult(213, intent);
        super.onBackPressed();
    }
}
