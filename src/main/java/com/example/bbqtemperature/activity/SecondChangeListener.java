/*
 * Stores each new second picker value in pendingSeconds, which ConfirmClickListener adds to
 * pendingMinutes times 60.
 */
package com.example.bbqtemperature.activity;

import android.widget.NumberPicker;

/**
 * 秒值变化回调
 */
class SecondChangeListener implements NumberPicker.OnValueChangeListener {
    final TimeCountActivity owner;

    SecondChangeListener(TimeCountActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        owner.pendingSeconds = newVal;
    }
}
