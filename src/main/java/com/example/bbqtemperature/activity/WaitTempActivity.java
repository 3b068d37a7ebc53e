/*
 * Waiting screen that spins a progress image until a temperature arrives. A receiver handles two
 * actions: INTENT_GET_TEMP opens the main screen and closes this one, and SERVICE_DIANYA replaces
 * the voltage that is later passed to the main screen. Back must be pressed twice within three
 * seconds to stop the BLE service and leave.
 */
package com.example.bbqtemperature.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.bbqtemperature.service.MyBbqBleService;
import com.example.bbqtemperature.view.BaseActivity;

import qlnet.com.easybbq.R;

/**
 *
 * 等待温度的加载框
 * 等待服务发送过来INTENT_GET_TEMP 广播，接收到这个广播后即进入主页面
 */
public class WaitTempActivity extends BaseActivity {

    private ImageView progressImage;

    private WaitTempReceiver receiver;

    /**
     * Starts from the dianya extra, default 0, and each voltage broadcast overwrites it.
     */
    private Short voltage = 0;

    private long lastBackPressTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_temp);
        voltage = getIntent().getShortExtra("dianya",(short)0);
        IntentFilter filter = new IntentFilter();
        receiver = new WaitTempReceiver();
        filter.addAction("INTENT_GET_TEMP");
        filter.addAction("com.example.bbqtemperature.SERVICE_DIANYA");
        // Registered here and unregistered in onDestroy, so broadcasts are handled only while this
        // activity exists.
        registerReceiver(receiver,filter);
        Log.i("WaitTempActivity", "onCreate: init view");
        progressImage = (ImageView) findViewById(R.id.iv_progress);
        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.progress_xuanzhuan);
        Log.e("WaitTempActivity", "onCreate: " + "ivCirclePro: " + progressImage);
        Log.e("WaitTempActivity", "onCreate: " + "animation: " + myAnim);
        progressImage.startAnimation(myAnim);
    }

    @Override
    public void onBackPressed() {
        // lastBackPressTime starts at 0, so the first press only shows the exit hint and starts a
        // 3000 ms window; e.g. presses at 0 and 2000 ms exit, while at 0 and 3500 ms the second
        // shows the hint again.
        if (System.currentTimeMillis() - lastBackPressTime > 3000) {
            Toast.makeText(this, getResources().getString(R.string.main_exit), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            //说明短时间内按下了两次返回键,需要退出
            Intent intentoutservice = new Intent(this, MyBbqBleService.class);
            stopService(intentoutservice);
            super.onBackPressed();
        }
    }

    class WaitTempReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("INTENT_GET_TEMP")){
                Intent intent1 = new Intent(WaitTempActivity.this,BbqMainActivity.class);
                // IS_CHUAN_CON false and the latest voltage go to the main screen, the voltage
                // under the same dianya key this activity reads.
                intent1.putExtra("IS_CHUAN_CON",false);
                intent1.putExtra("dianya",voltage);
                startActivity(intent1);
                finish();
            }else if(action.equals("com.example.bbqtemperature.SERVICE_DIANYA")){
                // A voltage broadcast without INTENT_DIANYA yields 950.
                voltage = intent.getShortExtra("INTENT_DIANYA",(short)950);
            }
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
