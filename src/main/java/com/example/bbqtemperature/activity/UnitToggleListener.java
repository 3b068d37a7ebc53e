/*
 * Flips the device-info temperature unit flag on each click, updating the icon and the stored
 * UNIT_FLAG preference; DeviceInfoExitListener later compares the final flag with its entry value.
 */
package com.example.bbqtemperature.activity;

import android.util.Log;
import android.view.View;

class UnitToggleListener implements View.OnClickListener {
    final DeviceInfoActivity activity;

    UnitToggleListener(DeviceInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // unitIconRes index 1 is shown for false and index 0 for true; commit writes before the
        // in-memory flag changes.
        if(activity.unitFlag) {
            Log.i("TAG", "put false");
            activity.unitIcon.setImageResource(activity.unitIconRes[1]);
            activity.prefsEditor.putBoolean("UNIT_FLAG", false);
            activity.prefsEditor.commit();
            activity.unitFlag = false;
        } else {
            activity.unitIcon.setImageResource(activity.unitIconRes[0]);
            activity.prefsEditor.putBoolean("UNIT_FLAG", true);
            activity.prefsEditor.commit();
            activity.unitFlag = true;
        }

    }
}
