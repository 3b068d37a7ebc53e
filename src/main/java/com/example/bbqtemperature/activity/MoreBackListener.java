/*
 * A back click broadcasts the set-unit action only when unitFlag differs from initialUnitFlag, so
 * an unchanged unit sends nothing; the screen finishes either way.
 */
package com.example.bbqtemperature.activity;

import android.content.Intent;
import android.view.View;

/**
 * 返回点击监听
 */
class MoreBackListener implements View.OnClickListener {
    final MoreActivitynew owner;

    MoreBackListener(MoreActivitynew activitynew) {
        this.owner = activitynew;
    }

    @Override
    public void onClick(View v) {
        if (owner.unitFlag != owner.initialUnitFlag) {
            Intent intent = new Intent("com.example.bbqtemperature.SERVICE_SETUNIT");
            owner.sendBroadcast(intent);
        }
        owner.finish();
    }
}
