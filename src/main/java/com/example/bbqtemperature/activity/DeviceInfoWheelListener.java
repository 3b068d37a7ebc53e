/*
 * Turns the alarm-interval wheel position into minutes by indexing the static alarmIntervalMinutes
 * table and storing the result on the activity.
 */
package com.example.bbqtemperature.activity;

import com.example.bbqtemperature.view.WheelView;

class DeviceInfoWheelListener extends WheelView.WheelSelectListener {
    final DeviceInfoActivity activity;

    DeviceInfoWheelListener(DeviceInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position, String item) {
        activity.alarmMinutes = DeviceInfoActivity.alarmIntervalMinutes[position];
    }
}
