/*
 * Drives countdown 3 of TimerService. A tick broadcasts a new index only when it changes, tracked
 * in the service's lastIndex3, and finishing sends finish broadcast 3.
 */
package com.example.bbqtemperature.service;

import android.os.CountDownTimer;

class Countdown3Timer extends CountDownTimer {
    final TimerService service;
    final int totalMillis;

    Countdown3Timer(TimerService service, long millisInFuture, long countDownInterval, int totalMillis) {
        super(millisInFuture, countDownInterval);
        this.service = service;
        this.totalMillis = totalMillis;
    }

    @Override // android.os.CountDownTimer
    public void onTick(long millisUntilFinished) {
        // This is the fraction of time left: 15000 of 60000 ms gives 0.25, and fractionToIndex
        // turns it into the index sent.
        int currentIndex = this.service.fractionToIndex(((float) millisUntilFinished) / this.totalMillis);
        if (currentIndex != this.service.lastIndex3) {
            this.service.sendCountBroadcast("com.example.bbqtemperature.ACTION_COUNTDOWN_3", currentIndex);
        }
        this.service.lastIndex3 = currentIndex;
    }

    @Override // android.os.CountDownTimer
    public void onFinish() {
        this.service.sendFinishBroadcast(3);
    }
}
