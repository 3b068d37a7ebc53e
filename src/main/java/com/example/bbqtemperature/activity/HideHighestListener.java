/*
 * A click hides the highest-temperature error icon and the shared range error text; INVISIBLE
 * keeps their layout space reserved.
 */
package com.example.bbqtemperature.activity;

import android.view.View;

/**
 * 隐藏最高温提示
 */
class HideHighestListener implements View.OnClickListener {
    final AddMeatActivity owner;

    HideHighestListener(AddMeatActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(View v) {
        owner.highestWrongIcon.setVisibility(View.INVISIBLE);
        owner.rangeWrongText.setVisibility(View.INVISIBLE);
    }
}
