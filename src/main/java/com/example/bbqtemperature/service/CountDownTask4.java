/*
 * Counts down timer slot 4 for TimerService. Each tick divides the remaining time by
 * totalDuration, maps the fraction with fractionToIndex and broadcasts only when the index differs
 * from lastIndex4, which startCountDown sets to -1 so the first tick always broadcasts; finishing
 * broadcasts slot 4.
 */
package com.example.bbqtemperature.service;

import android.os.CountDownTimer;

class CountDownTask4 extends CountDownTimer {
    final TimerService service;
    final int totalDuration;

    CountDownTask4(TimerService service, long millisInFuture, long countDownInterval, int totalDuration) {
        super(millisInFuture, countDownInterval);
        this.service = service;
        this.totalDuration = totalDuration;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        float fraction = ((float) millisUntilFinished) / ((float) this.totalDuration);
        int index = service.fractionToIndex(fraction);
        if (index != service.lastIndex4) {
            service.sendCountBroadcast("com.example.bbqtemperature.ACTION_COUNTDOWN_4", index);
        }
        service.lastIndex4 = index;
    }

    @Override
    public void onFinish() {
        service.sendFinishBroadcast(4);
    }
}
