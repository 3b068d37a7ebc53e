/*
 * Applies the chosen alarm interval: shows it in minutes, saves it as AUTO_MINUTE with a
 * synchronous commit, closes the popup, and broadcasts only when connected.
 */
package com.example.bbqtemperature.activity;

import android.content.Intent;
import android.view.View;

/**
 * 弹窗确定按钮点击监听
 */
class PopupOkListener implements View.OnClickListener {
    final DeviceInfoActivity owner;

    PopupOkListener(DeviceInfoActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(View v) {
        owner.alarmIntervalText.setText(owner.alarmMinutes + " minutes");
        owner.prefsEditor.putInt("AUTO_MINUTE", owner.alarmMinutes);
        owner.prefsEditor.commit();
        owner.popupWindow.dismiss();
        // When the thermometer is disconnected the broadcast is skipped, but the saved value still
        // stands.
        if (owner.thermometer.isConnected()) {
            Intent intent = new Intent("com.example.bbqtemperature.LENG_QUE");
            owner.sendBroadcast(intent);
        }
    }
}
