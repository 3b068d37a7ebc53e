/*
 * A click only dismisses the owner's popup; unlike PopupOkListener, it neither saves AUTO_MINUTE
 * nor updates the interval text.
 */
package com.example.bbqtemperature.activity;

import android.view.View;

/**
 * 弹窗取消按钮点击监听
 */
class PopupCancelListener implements View.OnClickListener {
    final DeviceInfoActivity owner;

    PopupCancelListener(DeviceInfoActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(View v) {
        owner.popupWindow.dismiss();
    }
}
