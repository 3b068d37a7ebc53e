/*
 * Runs up to six independent countdowns, one per slot key 1 to 6, driven by intents whose
 * INTENT_DATA_KEY int array holds an operation code, a slot and, for starts, a duration in
 * seconds. The slot 4 to 6 timers report progress through fractionToIndex and sendCountBroadcast,
 * storing each index in their lastIndex field so only changes are broadcast, and call
 * sendFinishBroadcast with their slot when done. Starting a slot cancels any timer already in it,
 * and onDestroy cancels all live timers.
 */
package com.example.bbqtemperature.service;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import java.util.Timer;

public class TimerService extends Service {
    private CountDownTimer countDownTask1;
    private CountDownTimer countDownTask2;
    private CountDownTimer countDownTask3;
    private CountDownTimer countDownTask4;
    private CountDownTimer countDownTask5;
    /**
     * Must stay package-private, unlike the other slots, because CountDownTask6 reads it for
     * logging.
     */
    CountDownTimer countDownTask6;
    /**
     * Each lastIndex field holds the last index broadcast for its slot; startCountDown sets it to
     * -1, a value fractionToIndex never returns, so the first tick after a start always
     * broadcasts.
     */
    int lastIndex1;
    int lastIndex2;
    int lastIndex3;
    int lastIndex4;
    int lastIndex5;
    int lastIndex6;
    private Timer tickTimer = new Timer();
    /**
     * Per-slot labels written by setLabel from the INTENT_DATA_HINT extra; a missing extra stores
     * null.
     */
    public String label1 = "  ";
    public String label2 = "  ";
    public String label3 = "  ";
    public String label4 = "  ";
    public String label5 = "  ";
    public String label6 = "  ";

    /**
     * Splits the remaining fraction into 11 steps of about 1/11 each: above 0.9091 gives 11, down
     * to 1 for fractions in (0, 0.091]. For example 30 s left of 60 s gives 0.5, which passes
     * 0.4546 but not 0.5455, so 6. Zero, negative or NaN fractions fail every test and map to 11.
     */
    int fractionToIndex(float fraction) {
        int index;
        if (fraction > 0.9091) {
            index = 11;
        } else if (fraction > 0.8182) {
            index = 10;
        } else if (fraction > 0.7273) {
            index = 9;
        } else if (fraction > 0.6364) {
            index = 8;
        } else if (fraction > 0.5455) {
            index = 7;
        } else if (fraction > 0.4546) {
            index = 6;
        } else if (fraction > 0.3637) {
            index = 5;
        } else if (fraction > 0.2728) {
            index = 4;
        } else if (fraction > 0.1819) {
            index = 3;
        } else if (fraction > 0.091) {
            index = 2;
        } else if (fraction > 0.0f) {
            index = 1;
        } else {
            index = 11;
        }
        Log.e("TimerService", "getIndex: " + index);
        return index;
    }

    /**
     * INTENT_DATA_COUNT carries the step index, 1 to 11, under the slot's own action.
     */
    void sendCountBroadcast(String action, int index) {
        Intent intent = new Intent(action);
        intent.putExtra("INTENT_DATA_COUNT", index);
        sendBroadcast(intent);
    }

    /**
     * Every slot shares one finish action; INTENT_DATA_ID tells which slot ended.
     */
    final void sendFinishBroadcast(int key) {
        Intent endIntent = new Intent("com.example.bbqtemperature.INTENT_TIME_FINISH");
        endIntent.putExtra("INTENT_DATA_ID", key);
        sendBroadcast(endIntent);
    }

    /**
     * Keys outside 1 to 6 are ignored.
     */
    public void setLabel(int key, String hint) {
        switch (key) {
            case 1:
                label1 = hint;
                return;
            case 2:
                label2 = hint;
                return;
            case 3:
                label3 = hint;
                return;
            case 4:
                label4 = hint;
                return;
            case 5:
                label5 = hint;
                return;
            case 6:
                label6 = hint;
                return;
            default:
                return;
        }
    }

    /**
     * Duration is in seconds and multiplied in int arithmetic before widening, so timeMs is exact
     * for durations up to 2147483 s; 90 gives 90000 ms ticking every 1000 ms.
     */
    public void startCountDown(int key, int duration) {
        int timeMs = duration * 1000;
        switch (key) {
            case 1:
                // A timer already in the slot is cancelled first so restarting a slot never leaves
                // two timers broadcasting for it; every slot repeats this step.
                if (countDownTask1 != null) {
                    countDownTask1.cancel();
                    countDownTask1 = null;
                }
                lastIndex1 = -1;
                // The total is passed both as millisInFuture and as the divisor for the fraction,
                // so the first tick sees a fraction near 1 and index 11.
                countDownTask1 = new Countdown1Timer(this, (long) timeMs, 1000, timeMs).start();
                Log.e("TimerService", "startCountDown: task1: " + countDownTask1);
                return;
            case 2:
                if (countDownTask2 != null) {
                    countDownTask2.cancel();
                    countDownTask2 = null;
                }
                lastIndex2 = -1;
                countDownTask2 = new Countdown2Timer(this, (long) timeMs, 1000, timeMs).start();
                Log.e("TimerService", "startCountDown: task2: " + countDownTask2);
                return;
            case 3:
                if (countDownTask3 != null) {
                    countDownTask3.cancel();
                    countDownTask3 = null;
                }
                lastIndex3 = -1;
                countDownTask3 = new Countdown3Timer(this, (long) timeMs, 1000, timeMs).start();
                Log.e("TimerService", "startCountDown: task3: " + countDownTask3);
                return;
            case 4:
                if (countDownTask4 != null) {
                    countDownTask4.cancel();
                    countDownTask4 = null;
                }
                lastIndex4 = -1;
                countDownTask4 = new CountDownTask4(this, (long) timeMs, 1000, timeMs).start();
                Log.e("TimerService", "startCountDown: task4: " + countDownTask4);
                return;
            case 5:
                if (countDownTask5 != null) {
                    countDownTask5.cancel();
                    countDownTask5 = null;
                }
                lastIndex5 = -1;
                countDownTask5 = new CountDownTask5(this, (long) timeMs, 1000, timeMs).start();
                Log.e("TimerService", "startCountDown: task5: " + countDownTask5);
                return;
            case 6:
                if (countDownTask6 != null) {
                    countDownTask6.cancel();
                    countDownTask6 = null;
                }
                lastIndex6 = -1;
                countDownTask6 = new CountDownTask6(this, (long) timeMs, 1000, timeMs).start();
                Log.e("TimerService", "startCountDown: task6: " + countDownTask6);
                return;
            default:
                return;
        }
    }

    /**
     * Cancelling an empty slot only logs and keys outside 1 to 6 do nothing; the slot is nulled so
     * a later start finds nothing to cancel.
     */
    public void cancelCountDown(int key) {
        Log.e("TimerService", "cancleCountDown: task2: " + countDownTask2);
        switch (key) {
            case 1:
                if (countDownTask1 != null) {
                    Log.e("TimerService", "cancleCountDown: 1");
                    countDownTask1.cancel();
                    countDownTask1 = null;
                    return;
                }
                Log.e("TimerService", "cancleCountDown: 1 null");
                return;
            case 2:
                if (countDownTask2 != null) {
                    Log.e("TimerService", "cancleCountDown: 2");
                    countDownTask2.cancel();
                    countDownTask2 = null;
                    return;
                }
                Log.e("TimerService", "cancleCountDown: 2 null");
                return;
            case 3:
                if (countDownTask3 != null) {
                    Log.e("TimerService", "cancleCountDown: 3");
                    countDownTask3.cancel();
                    countDownTask3 = null;
                    return;
                }
                Log.e("TimerService", "cancleCountDown: 3 null");
                return;
            case 4:
                if (countDownTask4 != null) {
                    Log.e("TimerService", "cancleCountDown: 4");
                    countDownTask4.cancel();
                    countDownTask4 = null;
                    return;
                }
                Log.e("TimerService", "cancleCountDown: 4 null");
                return;
            case 5:
                if (countDownTask5 != null) {
                    Log.e("TimerService", "cancleCountDown: 5");
                    countDownTask5.cancel();
                    countDownTask5 = null;
                    return;
                }
                Log.e("TimerService", "cancleCountDown: 5 null");
                return;
            case 6:
                if (countDownTask6 != null) {
                    Log.e("TimerService", "cancleCountDown: 6");
                    countDownTask6.cancel();
                    countDownTask6 = null;
                    return;
                }
                Log.e("TimerService", "cancleCountDown: 6 null");
                return;
            default:
                return;
        }
    }

    /**
     * Operation 0 cancels the slot in element 1, 1 starts it for the seconds in element 2, and 2
     * sets its label from INTENT_DATA_HINT; a null intent or missing array leaves every timer
     * untouched, and other codes are ignored.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("TimerService", "onStartCommand: task2: " + countDownTask2);
        int[] data = intent != null ? intent.getIntArrayExtra("INTENT_DATA_KEY") : null;
        if (data == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        if (data[0] == 0) {
            cancelCountDown(data[1]);
        } else if (data[0] == 1) {
            startCountDown(data[1], data[2]);
        } else if (data[0] == 2) {
            setLabel(data[1], intent.getStringExtra("INTENT_DATA_HINT"));
        }
        // Each path returns the base Service result, its default sticky start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Each live slot timer is cancelled so none keeps broadcasting after the service is gone; the
     * fields themselves are left set.
     */
    @Override
    public void onDestroy() {
        if (countDownTask1 != null) {
            countDownTask1.cancel();
        }
        if (countDownTask2 != null) {
            countDownTask2.cancel();
        }
        if (countDownTask3 != null) {
            countDownTask3.cancel();
        }
        if (countDownTask4 != null) {
            countDownTask4.cancel();
        }
        if (countDownTask5 != null) {
            countDownTask5.cancel();
        }
        if (countDownTask6 != null) {
            countDownTask6.cancel();
        }
        if (tickTimer != null) {
            tickTimer.cancel();
        }
        Log.e("TimerService", "startCountDown: task6: " + countDownTask6);
        super.onDestroy();
    }
}
