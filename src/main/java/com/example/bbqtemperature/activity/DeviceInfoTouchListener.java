/*
 * Gives device-info text buttons a pressed look: grey text while a finger is down, white again
 * when it lifts.
 */
package com.example.bbqtemperature.activity;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

class DeviceInfoTouchListener implements View.OnTouchListener {
    final DeviceInfoActivity activity;

    DeviceInfoTouchListener(DeviceInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP; other actions leave the colour unchanged.
        if(event.getAction() == 0) {
            ((TextView)v).setTextColor(Color.rgb(190, 190, 190));
        } else if(event.getAction() == 1) {
            ((TextView)v).setTextColor(Color.rgb(255, 255, 255));
        }

        // Returning false leaves the event unconsumed, so click listeners on the same view still
        // fire.
        return false;
    }
}
