/*
 * Runs the pairing countdown for a CountdownFragment. Each tick lowers its own seconds counter and
 * shows it with a ″ sign, and when it finishes it asks the host BarcodeActivity to show step 0.
 */
package com.example.bbqtemperature.c;

import android.os.CountDownTimer;

import com.example.bbqtemperature.activity.BarcodeActivity;

class PairCountDownTimer extends CountDownTimer {
    final CountdownFragment owner;
    private int secondsLeft = 60;

    PairCountDownTimer(CountdownFragment owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The number shown comes from the counter rather than millisUntilFinished, so the first
        // tick shows 59.
        owner.countDownText.setText(--secondsLeft + "″");
    }

    @Override
    public void onFinish() {
        ((BarcodeActivity) owner.getActivity()).showStep(0);
    }
}
