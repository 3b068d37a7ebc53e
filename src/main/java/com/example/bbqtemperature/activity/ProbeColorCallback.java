package com.example.bbqtemperature.activity;

import com.example.bbqtemperature.view.ColorSelectDialog;

/**
 * Given to the colour dialog; the chosen colour number is not applied.
 */
class ProbeColorCallback implements ColorSelectDialog.ColorSelectCallback {
    final ProbeActivity activity;

    ProbeColorCallback(ProbeActivity activity) {
        this.activity = activity;
    }

    public void onColorChange(int colorNumber) {
    }
}
