/*
 * A click hides the lowest-temperature error icon and the shared range error text; INVISIBLE keeps
 * their layout space reserved.
 */
package com.example.bbqtemperature.activity;

import android.view.View;

/**
 * 隐藏最低温提示
 */
class HideLowestListener implements View.OnClickListener {
    final AddMeatActivity owner;

    HideLowestListener(AddMeatActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(View v) {
        owner.lowestWrongIcon.setVisibility(View.INVISIBLE);
        owner.rangeWrongText.setVisibility(View.INVISIBLE);
    }
}
