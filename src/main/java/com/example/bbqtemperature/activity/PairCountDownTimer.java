/*
 * Counts the pairing ticks into the owner's pairCountText as (n/20) and, when the countdown ends,
 * sends the owner back to step 0.
 */
package com.example.bbqtemperature.activity;

import android.os.CountDownTimer;

/**
 * 配对倒计时计时器
 */
class PairCountDownTimer extends CountDownTimer {
    final BarcodeActivity owner;
    /**
     * Never reset here, so a reused instance keeps counting from its last value.
     */
    int tickCount = 0;

    PairCountDownTimer(BarcodeActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        ++tickCount;
        owner.pairCountText.setText("(" + tickCount + "/20)");
    }

    @Override
    public void onFinish() {
        owner.showStep(0);
    }
}
