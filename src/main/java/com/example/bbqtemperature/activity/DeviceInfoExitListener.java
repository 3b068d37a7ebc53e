/*
 * Closes the device-info screen, first broadcasting SERVICE_SETUNIT when the temperature unit flag
 * differs from the value it had on entry.
 */
package com.example.bbqtemperature.activity;

import android.content.Intent;
import android.view.View;

class DeviceInfoExitListener implements View.OnClickListener {
    final DeviceInfoActivity activity;

    DeviceInfoExitListener(DeviceInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Toggling the unit twice restores the original flag, so no broadcast is sent.
        if(activity.unitFlag != activity.originalUnitFlag) {
            Intent intent = new Intent("com.example.bbqtemperature.SERVICE_SETUNIT");
            activity.sendBroadcast(intent);
        }

        activity.finish();
    }
}
