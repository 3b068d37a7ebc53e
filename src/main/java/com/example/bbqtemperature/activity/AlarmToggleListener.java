/*
 * Toggles the device-info alarm setting on each click, flipping the activity's alarmEnabled flag,
 * its icon and the stored IS_ALARM preference together so the three stay in step.
 */
package com.example.bbqtemperature.activity;

import android.util.Log;
import android.view.View;

/**
 * 警报的开关
 */
class AlarmToggleListener implements View.OnClickListener {
    final DeviceInfoActivity activity;

    AlarmToggleListener(DeviceInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Log.i("TAG", "isAlarm:" + activity.alarmEnabled);
        // switchIconRes index 1 is shown when the alarm turns off and index 0 when it turns on;
        // commit writes synchronously before the in-memory flag changes.
        if(activity.alarmEnabled) {
            activity.alarmIcon.setImageResource(activity.switchIconRes[1]);
            activity.prefsEditor.putBoolean("IS_ALARM", false);
            activity.prefsEditor.commit();
            activity.alarmEnabled = false;
        } else {
            activity.alarmIcon.setImageResource(activity.switchIconRes[0]);
            activity.prefsEditor.putBoolean("IS_ALARM", true);
            activity.prefsEditor.commit();
            activity.alarmEnabled = true;
        }

    }
}
