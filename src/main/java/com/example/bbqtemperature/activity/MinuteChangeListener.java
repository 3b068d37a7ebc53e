/*
 * Stores each new minute picker value in pendingMinutes, which ConfirmClickListener multiplies by
 * 60 and adds to pendingSeconds.
 */
package com.example.bbqtemperature.activity;

import android.widget.NumberPicker;

/**
 * 分钟值变化回调
 */
class MinuteChangeListener implements NumberPicker.OnValueChangeListener {
    final TimeCountActivity owner;

    MinuteChangeListener(TimeCountActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        owner.pendingMinutes = newVal;
    }
}
