/*
 * Handles the colour dialog for ProbeActivity. Live colour changes are ignored, and only confirm
 * applies the choice, updating the reading's level, the indicator icon and this probe's stored
 * colour key before the dialog closes.
 */
package com.example.bbqtemperature.activity;

import com.example.bbqtemperature.view.ColorSelectDialog;

/**
 * Given to the colour dialog; applies the chosen colour number on confirm.
 */
class ProbeColorCallback implements ColorSelectDialog.ColorSelectCallback {
    final ProbeActivity activity;

    ProbeColorCallback(ProbeActivity activity) {
        this.activity = activity;
    }

    public void onColorChange(int colorNumber) {
    }

    @Override
    public void onConfirm() {
        activity.colorIndex = activity.colorDialog.getSelectedIndex();
        activity.probeData.setLevel(activity.colorIndex);
        // The index read from the dialog must be 0 to 5 to fit probeImages.
        activity.colorIndicator.setImageResource(activity.probeImages[activity.colorIndex]);
        activity.prefsEditor.putInt(activity.colorKey, activity.colorIndex);
        activity.prefsEditor.commit();
        activity.colorDialog.cancel();
    }

    @Override
    public void onCancel() {
        activity.colorDialog.cancel();
    }
}
