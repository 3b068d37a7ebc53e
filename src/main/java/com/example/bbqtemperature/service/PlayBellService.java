/*
 * Plays a looping alarm sound and vibration while the service runs, pausing for phone calls.
 * onCreate reads the IS_ALARM and IS_VIB preferences once, onStartCommand registers a call-state
 * listener and starts the alarm when the phone is idle, and the listener stops the alarm when a
 * call rings or is answered and starts it again when the line goes idle. onDestroy unregisters the
 * listener and stops both outputs; START_NOT_STICKY keeps the system from restarting the service
 * after it is killed.
 */
package com.example.bbqtemperature.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import qlnet.com.easybbq.R;

public class PlayBellService extends Service {

    private String tag = getClass().getSimpleName();
    private MediaPlayer player;
    private boolean vibrateEnabled = false;
    private boolean alarmEnabled = false;
    private boolean callIdle = true;
    private Vibrator vibrator;
    private BbqThermometer thermometer;
    private CallStateListener phoneListener;
    private TelephonyManager telephonyManager;

    public PlayBellService() {

    }
    @Override
    public void onCreate() {
        super.onCreate();
        thermometer = BbqThermometer.getInstance();
        vibrator = (Vibrator) BbqThermometer.getInstance().getSystemService(VIBRATOR_SERVICE);
        // When the preferences are unset, the alarm sound defaults to on and vibration to off.
        alarmEnabled = getSharedPreferences(
                "SHAR_DATA_BBQ_120", MODE_PRIVATE).getBoolean("IS_ALARM", true);
        vibrateEnabled = getSharedPreferences(
                "SHAR_DATA_BBQ_120", MODE_PRIVATE).getBoolean("IS_VIB", false);
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        phoneListener = new CallStateListener();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(tag, "onStartCommand: play");
        if (telephonyManager != null)
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        Log.i(tag, "onCreate: telephonymanager: " + telephonyManager);
        Log.i(tag, "onCreate: callState: " + telephonyManager.getCallState());
        if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE || telephonyManager == null) {
            Log.i(tag, "onCreate: shoud play");
            startAlarm();
        }
        Log.i(tag, "onCreate: listen phone");
        return Service.START_NOT_STICKY;
    }

    /**
     * A playing player is stopped; any player is released, so the next start makes a new one.
     */
    private void stopAlarm() {
        Log.e(tag, "stopMusicAndVibrate");
        if (player != null) {
            if (player.isPlaying()) {
                Log.e(tag, "isPlaying");
                player.stop();
            }
            player.release();
            player = null;
        } else {
            Log.e(tag, "player == null");
        }
        // Vibration is cancelled even when there is no player, since it can run with sound
        // disabled.
        vibrator.cancel();
    }

    private synchronized void startAlarm() {
        Log.i(tag, "playMusicAndVibrate: isAlarm: " + alarmEnabled + ", isVib: " + vibrateEnabled);
        try {
            // The player null check keeps a repeated start, from onStartCommand and the idle
            // callback, from creating a second looping player; vibration is simply started again
            // with the same pattern.
            if (alarmEnabled && player == null) {
                player = MediaPlayer.create(this, R.raw.h);
                player.setLooping(true);
                player.start();
            }
            if (vibrateEnabled) {
                // The pattern waits 500 ms, vibrates 1000 ms, pauses 500 ms and vibrates 1000 ms;
                // repeat index 0 loops it from the start until cancel.
                long[] mVibratePattern = new long[]{500, 1000, 500, 1000};
                vibrator.vibrate(mVibratePattern, 0);
            }
        } catch (Exception e) {
            // An exception, such as the failure that follows MediaPlayer.create returning null, is
            // only printed, and vibration is skipped if it comes before that step.
            e.printStackTrace();
        }
    }



    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // The listener is unregistered before stopping so a late idle callback cannot start the
        // alarm again.
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        stopAlarm();
        Log.i(tag, "onDestroy: play");
        super.onDestroy();

    }


    /**
     * Pauses the alarm for ringing or answered calls and resumes it on idle; neither preference is
     * read again, so a change made while the service runs takes effect only in a new instance.
     */
    class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE://空闲状态（没有任何活动）
                    Log.i(tag, "onCallStateChanged: idle");
                    callIdle = true;
                    startAlarm();
                    break;
                case TelephonyManager.CALL_STATE_RINGING://电话打进来，等待接听状态
                    Log.i(tag, "onCallStateChanged: ringing");
                    callIdle = false;
                    stopAlarm();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK://接听状态
                    Log.i(tag, "onCallStateChanged: offhook");
                    callIdle = false;
                    stopAlarm();
                    break;
                default:
                    break;
            }
        }
    }

}
