/*
 * Toggles the disconnect-alarm setting on each click, keeping the icon, the IS_DISCON_ALARM
 * preference and the owner's disconnectAlarm field in step.
 */
package com.example.bbqtemperature.activity;

import android.view.View;

/**
 * 断开警报开关点击监听
 */
class AlarmDaToggleListener implements View.OnClickListener {
    final DeviceInfoActivity owner;

    AlarmDaToggleListener(DeviceInfoActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(View v) {
        // Index 1 of switchIconRes shows the off state and index 0 the on state; commit() writes
        // the preference synchronously before the field flips.
        if (owner.disconnectAlarm) {
            owner.alarmDaIcon.setImageResource(owner.switchIconRes[1]);
            owner.prefsEditor.putBoolean("IS_DISCON_ALARM", false);
            owner.prefsEditor.commit();
            owner.disconnectAlarm = false;
        } else {
            owner.alarmDaIcon.setImageResource(owner.switchIconRes[0]);
            owner.prefsEditor.putBoolean("IS_DISCON_ALARM", true);
            owner.prefsEditor.commit();
            owner.disconnectAlarm = true;
        }
    }
}
