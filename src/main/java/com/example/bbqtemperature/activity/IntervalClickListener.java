/*
 * A click only calls the owner's showAlarmIntervalPopup; this listener keeps no state of its own.
 */
package com.example.bbqtemperature.activity;

import android.view.View;

/**
 * 间隔时间点击监听
 */
class IntervalClickListener implements View.OnClickListener {
    final DeviceInfoActivity owner;

    IntervalClickListener(DeviceInfoActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(View v) {
        owner.showAlarmIntervalPopup();
    }
}
