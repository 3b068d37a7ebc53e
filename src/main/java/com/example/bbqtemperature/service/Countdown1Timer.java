/*
 * Drives countdown 1 of TimerService. A tick broadcasts a new index only when it changes, tracked
 * in the service's lastIndex1, and finishing sends finish broadcast 1.
 */
package com.example.bbqtemperature.service;

import android.os.CountDownTimer;

class Countdown1Timer extends CountDownTimer {
    final TimerService service;
    final int totalMillis;

    Countdown1Timer(TimerService service, long millisInFuture, long countDownInterval, int totalMillis) {
        super(millisInFuture, countDownInterval);
        this.service = service;
        this.totalMillis = totalMillis;
    }

    @Override // android.os.CountDownTimer
    public void onTick(long millisUntilFinished) {
        // This is the fraction of time left: 15000 of 60000 ms gives 0.25, and fractionToIndex
        // turns it into the index sent.
        int currentIndex = this.service.fractionToIndex(((float) millisUntilFinished) / this.totalMillis);
        if (currentIndex != this.service.lastIndex1) {
            this.service.sendCountBroadcast("com.example.bbqtemperature.ACTION_COUNTDOWN_1", currentIndex);
        }
        this.service.lastIndex1 = currentIndex;
    }

    @Override // android.os.CountDownTimer
    public void onFinish() {
        this.service.sendFinishBroadcast(1);
    }
}
