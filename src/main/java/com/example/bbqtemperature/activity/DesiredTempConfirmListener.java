/*
 * Click listener that hands the confirm tap to the desired-temperature activity, which opens its
 * selection popup.
 */
package com.example.bbqtemperature.activity;

import android.view.View;

class DesiredTempConfirmListener implements View.OnClickListener {
    final DesiredTempActivity activity;

    DesiredTempConfirmListener(DesiredTempActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showSelectPopup();
    }
}
