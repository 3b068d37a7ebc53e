/*
 * A click hides the temperature error icon and the second range error text, which
 * HideNameAndRangeListener also hides; the views keep their space.
 */
package com.example.bbqtemperature.activity;

import android.view.View;

/**
 * 隐藏参考温度提示
 */
class HideTemperatureListener implements View.OnClickListener {
    final AddMeatActivity owner;

    HideTemperatureListener(AddMeatActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(View v) {
        owner.temperatureWrongIcon.setVisibility(View.INVISIBLE);
        owner.rangeWrongText2.setVisibility(View.INVISIBLE);
    }
}
