/*
 * Counts down timer slot 6 for TimerService. Each tick divides the remaining time by
 * totalDuration, maps the fraction with fractionToIndex and broadcasts only when the index differs
 * from lastIndex6, which startCountDown sets to -1 so the first tick always broadcasts, then logs
 * the service's slot 6 timer; finishing broadcasts slot 6.
 */
package com.example.bbqtemperature.service;

import android.os.CountDownTimer;
import android.util.Log;

class CountDownTask6 extends CountDownTimer {
    final TimerService service;
    final int totalDuration;

    CountDownTask6(TimerService service, long millisInFuture, long countDownInterval, int totalDuration) {
        super(millisInFuture, countDownInterval);
        this.service = service;
        this.totalDuration = totalDuration;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        float fraction = ((float) millisUntilFinished) / ((float) this.totalDuration);
        int index = service.fractionToIndex(fraction);
        if (index != service.lastIndex6) {
            service.sendCountBroadcast("com.example.bbqtemperature.ACTION_COUNTDOWN_6", index);
        }
        service.lastIndex6 = index;
        Log.e("TimerService", "startCountDown: task6: " + service.countDownTask6);
    }

    @Override
    public void onFinish() {
        service.sendFinishBroadcast(6);
    }
}
