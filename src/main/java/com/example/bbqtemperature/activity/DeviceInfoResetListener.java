/*
 * Opens the device-delete dialog on click and wires its callback; the dialog is kept on the
 * activity so ResetConfirmListener, which reaches the activity through this listener, can cancel
 * it.
 */
package com.example.bbqtemperature.activity;

import android.view.View;

import com.example.bbqtemperature.view.DeviceDeleteDialog;

class DeviceInfoResetListener implements View.OnClickListener {
    final DeviceInfoActivity activity;

    DeviceInfoResetListener(DeviceInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog = new DeviceDeleteDialog(activity);
        activity.dialog.show();
        activity.dialog.setCallback(new ResetConfirmListener(this));
    }
}
