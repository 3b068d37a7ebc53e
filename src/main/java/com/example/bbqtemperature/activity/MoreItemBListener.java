/*
 * A click opens DeviceInfoActivity with a plain explicit intent and leaves the current screen
 * running, since it does not call finish.
 */
package com.example.bbqtemperature.activity;

import android.content.Intent;
import android.view.View;

/**
 * 跳转到设备详情
 */
class MoreItemBListener implements View.OnClickListener {
    final MoreActivitynew owner;

    MoreItemBListener(MoreActivitynew activitynew) {
        this.owner = activitynew;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner, DeviceInfoActivity.class);
        owner.startActivity(intent);
    }
}
