/*
 * A click hides the name error icon and both range error texts; INVISIBLE keeps their layout
 * space, so nothing around them shifts.
 */
package com.example.bbqtemperature.activity;

import android.view.View;

/**
 * 隐藏名称与范围提示
 */
class HideNameAndRangeListener implements View.OnClickListener {
    final AddMeatActivity owner;

    HideNameAndRangeListener(AddMeatActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(View v) {
        owner.nameWrongIcon.setVisibility(View.INVISIBLE);
        owner.rangeWrongText.setVisibility(View.INVISIBLE);
        owner.rangeWrongText2.setVisibility(View.INVISIBLE);
    }
}
