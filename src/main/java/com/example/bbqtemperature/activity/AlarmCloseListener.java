/*
 * Closes the alarm on click: turns the thermometer's alarming flag off, clears the stored alarms,
 * stops the player only if it is playing, then finishes.
 */
package com.example.bbqtemperature.activity;

import android.view.View;

/**
 * 关闭报警
 */
class AlarmCloseListener implements View.OnClickListener {
    final AlarmActivity owner;

    AlarmCloseListener(AlarmActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(View v) {
        owner.thermometer.setAlarming(false);
        owner.alarmStore.clear();
        if (owner.player.isPlaying()) {
            owner.player.stop();
        }
        owner.finish();
    }
}
