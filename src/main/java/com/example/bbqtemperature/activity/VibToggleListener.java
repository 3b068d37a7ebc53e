/*
 * Toggles vibration on each click, keeping the icon, the IS_VIB preference and the owner's
 * vibEnabled field in step.
 */
package com.example.bbqtemperature.activity;

import android.view.View;

/**
 * 振动开关点击监听
 */
class VibToggleListener implements View.OnClickListener {
    final DeviceInfoActivity owner;

    VibToggleListener(DeviceInfoActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(View v) {
        // When enabled, shows icon 1 and saves false; otherwise shows icon 0 and saves true, with
        // commit() writing synchronously.
        if (owner.vibEnabled) {
            owner.vibIcon.setImageResource(owner.switchIconRes[1]);
            owner.prefsEditor.putBoolean("IS_VIB", false);
            owner.prefsEditor.commit();
            owner.vibEnabled = false;
        } else {
            owner.vibIcon.setImageResource(owner.switchIconRes[0]);
            owner.prefsEditor.putBoolean("IS_VIB", true);
            owner.prefsEditor.commit();
            owner.vibEnabled = true;
        }
    }
}
