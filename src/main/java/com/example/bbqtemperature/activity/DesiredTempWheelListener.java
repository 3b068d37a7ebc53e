/*
 * Records each wheel selection on the desired-temperature activity: the item text always, and the
 * position in whichever of three slots pendingSlot names.
 */
package com.example.bbqtemperature.activity;

import com.example.bbqtemperature.view.WheelView;

/**
 * 更改当前列表选中的内容
 */
class DesiredTempWheelListener extends WheelView.WheelSelectListener {
    final DesiredTempActivity activity;

    DesiredTempWheelListener(DesiredTempActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position, String item) {
        activity.selectedDonenessName = item;
        // A pendingSlot outside 1 to 3 changes only the selected name, leaving every slot choice
        // as it was.
        switch(activity.pendingSlot) {
            case 1:
                activity.slotChoice1 = position;
                break;
            case 2:
                activity.slotChoice2 = position;
                break;
            case 3:
                activity.slotChoice3 = position;
        }

    }
}
