/*
 * Lets the user set or stop the countdown timer for one probe. The reading passed in
 * INTENT_DATA_KEY supplies the channel and whether a timer is already running; when one is, the
 * saved note fills the text box and the start button reads stop. Minute and second pickers feed
 * their own change listeners, and the start button hands the tap to ConfirmClickListener or
 * StopCountListener depending on its label. A receiver resets the screen when this channel's timer
 * is reported finished.
 */
package com.example.bbqtemperature.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.bbqtemperature.model.SensorReading;
import com.example.bbqtemperature.view.BaseActivity;

import qlnet.com.easybbq.R;

public class TimeCountActivity extends BaseActivity {



    NumberPicker minutePicker;
    NumberPicker secondPicker;

    private TextView title;

    private TextView finishText;
    private TextView backText;

    private TextView startText;
    TextView countsText;

    EditText timeCountEdit;
    private TimeCountReceiver receiver;
    /**
     * The back text resets pendingValue to 0 before closing.
     */
    int pendingValue;

    int pendingMinutes;
    int pendingSeconds;
    /**
     * -1 until onCreate copies the reading's channel; the channel then selects the per-channel
     * countdown action and the title.
     */
    int probeId = -1;
    SensorReading timeData;

    /**
     * 存储的分钟
     */
    private static String minuteSring[] = new String[120];
    /**
     * 存储的秒数
     */
    private static String secondString[] = new String[60];
    /**
     * 输入框中的内容的监听
     */
    private TextWatcher mTextWatcher = new CountsTextWatcher(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_count);
        //拿到之前的时间数据
        timeData = (SensorReading) getIntent().getSerializableExtra("INTENT_DATA_KEY");
        // bindViews must run before setupPickers and the code below, since all of them use the
        // found views.
        probeId = timeData.getChannel();
        bindViews();
        setupPickers();
        //先在时间说明中显示之前设置的内容
        if (timeData.isLocked()) {
            Log.e("TAG","说明真的正在计时");
            if (timeData.getNote() != null) {
                timeCountEdit.setText(timeData.getNote());
            }
            startText.setText(R.string.stop);
        }
        //注册接收者
        receiver = new TimeCountReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.bbqtemperature.ACTION_COUNTDOWN");
        filter.addAction("com.example.bbqtemperature.INTENT_TIME_FINISH");
        // Channels 1 to 6 add their own countdown action and title; any other channel keeps only
        // the two shared actions and the layout's title.
        switch (probeId) {
            case 1:
                filter.addAction("com.example.bbqtemperature.ACTION_COUNTDOWN_1");
                title.setText("Probe# 1");
                break;
            case 2:
                filter.addAction("com.example.bbqtemperature.ACTION_COUNTDOWN_2");
                title.setText("Probe# 2");
                break;
            case 3:
                filter.addAction("com.example.bbqtemperature.ACTION_COUNTDOWN_3");
                title.setText("Probe# 3");
                break;
            case 4:
                filter.addAction("com.example.bbqtemperature.ACTION_COUNTDOWN_4");
                title.setText("Probe# 4");
                break;
            case 5:
                filter.addAction("com.example.bbqtemperature.ACTION_COUNTDOWN_5");
                title.setText("Probe# 5");
                break;
            case 6:
                filter.addAction("com.example.bbqtemperature.ACTION_COUNTDOWN_6");
                title.setText("Probe# 6");
                break;
        }
        registerReceiver(receiver, filter);
    }

    private void setupPickers() {
        // The static label arrays are shared by every instance and refilled here each time; labels
        // are zero-padded to two digits, e.g. 5 becomes 05 and 42 stays 42.
        for (int i = 0; i < 120; i++) {
            if (i < 10) {
                minuteSring[i] = "0" + i;
            } else {
                minuteSring[i] = i + "";
            }
        }
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                secondString[i] = "0" + i;
            } else {
                secondString[i] = i + "";
            }
        }
        // 初始化NumberPicker
        minutePicker.setMaxValue(119);
        // The 120 minute and 60 second labels match the 0..119 and 0..59 ranges one to one, as
        // setDisplayedValues needs at least one label for each value.
        minutePicker.setMinValue(0);
        minutePicker.setDisplayedValues(minuteSring);
        minutePicker.setOnValueChangedListener(new MinuteChangeListener(this));

        // 初始化NumberPicker
        secondPicker.setMaxValue(59);
        secondPicker.setMinValue(0);
        secondPicker.setDisplayedValues(secondString);
        secondPicker.setOnValueChangedListener(new SecondChangeListener(this));
        // 添加一个点击监听事件
        startText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String s = startText.getText().toString();
                // Starts the timer while the button reads "start", compared against the localized
                // string resource; otherwise it stops the running one.
                if (s.equals(getString(R.string.start))) {
                    new ConfirmClickListener(TimeCountActivity.this).onClick(v);
                } else {
                    new StopCountListener(TimeCountActivity.this).onClick(v);
                }

            }
        });
        // 添加一个点击监听事件
        backText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pendingValue = 0;
                finish();

            }

        });
        startText.setOnTouchListener(new TextHighlightListener(this));
        backText.setOnTouchListener(new TextHighlightListenerB(this));
        timeCountEdit.addTextChangedListener(mTextWatcher);
        // The finish text closes the screen without touching pendingValue.
        finishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }

        });
        finishText.setOnTouchListener(new TextHighlightListenerC(this));

    }

    private void bindViews() {
        // 查找控件的id
        finishText = (TextView) findViewById(R.id.time_finish);
        minutePicker = (NumberPicker) findViewById(R.id.pv_minute);
        secondPicker = (NumberPicker) findViewById(R.id.pv_second);
        backText = (TextView) findViewById(R.id.time_count_back);
        timeCountEdit = (EditText) findViewById(R.id.et_time_count);
        startText = (TextView) findViewById(R.id.time_start);
        countsText = (TextView) findViewById(R.id.textCounts);
        title = (TextView) findViewById(R.id.time_count_title);

    }

    class TimeCountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_COUNTDOWN broadcasts also reach this receiver, but only the finish action
            // changes anything here.
            String action = intent.getAction();
            //运行倒计时的广播接受者
            if (action.equals("com.example.bbqtemperature.INTENT_TIME_FINISH")) {
                //判断是不是自己的ID
                int probeId = intent.getIntExtra("INTENT_DATA_ID", 0);
                // INTENT_DATA_ID reads as 0 when missing, and this local probeId shadows the
                // field.
                if (probeId == timeData.getChannel()) {
                    // On a match the reading is unlocked with priority 0, the second picker
                    // returns to 0 and the button goes back to start, so the next tap starts a new
                    // timer.
                    timeData.setLocked(false);
                    timeData.setPriority(0);
                    secondPicker.setValue(0);
                    startText.setText(R.string.start);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

}
