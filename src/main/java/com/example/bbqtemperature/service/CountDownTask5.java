/*
 * Counts down timer slot 5 for TimerService. Each tick divides the remaining time by
 * totalDuration, maps the fraction with fractionToIndex and broadcasts only when the index differs
 * from lastIndex5, which startCountDown sets to -1 so the first tick always broadcasts; finishing
 * broadcasts slot 5.
 */
package com.example.bbqtemperature.service;

import android.os.CountDownTimer;

class CountDownTask5 extends CountDownTimer {
    final TimerService service;
    final int totalDuration;

    CountDownTask5(TimerService service, long millisInFuture, long countDownInterval, int totalDuration) {
        super(millisInFuture, countDownInterval);
        this.service = service;
        this.totalDuration = totalDuration;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        float fraction = ((float) millisUntilFinished) / ((float) this.totalDuration);
        int index = service.fractionToIndex(fraction);
        if (index != service.lastIndex5) {
            service.sendCountBroadcast("com.example.bbqtemperature.ACTION_COUNTDOWN_5", index);
        }
        service.lastIndex5 = index;
    }

    @Override
    public void onFinish() {
        service.sendFinishBroadcast(5);
    }
}
