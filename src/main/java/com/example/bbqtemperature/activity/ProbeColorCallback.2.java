package com.example.bbqtemperature.activity;

import com.example.bbqtemperature.view.ColorSelectDialog;

/**
 * 颜色选择回调
 */
class ProbeColorCallback implements ColorSelectDialog.ColorSelectCallback {
    final ProbeActivity owner;

    ProbeColorCallback(ProbeActivity activity) {
        this.owner = activity;
    }

    /**
     * Applies the chosen colour to the probe data, the indicator icon and preferences before
     * closing the dialog.
     */
    @Override
    public void onConfirm() {
        owner.colorIndex = owner.colorDialog.getSelectedIndex();
        owner.probeData.setColor(owner.colorIndex);
        // The index must fit inside probeImages or this lookup throws.
        owner.colorIndicator.setImageResource(owner.probeImages[owner.colorIndex]);
        owner.prefsEditor5.putInt(owner.colorKey, owner.colorIndex);
        owner.prefsEditor5.commit();
        owner.colorDialog.cancel();
    }

    @Override
    public void onCancel() {
        owner.colorDialog.cancel();
    }
}
