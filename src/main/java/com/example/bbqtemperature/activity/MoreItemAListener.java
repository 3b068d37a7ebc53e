/*
 * A click hands AboutActivity to AppUtils.startActivity with the owner as context; this listener
 * adds no extras of its own.
 */
package com.example.bbqtemperature.activity;

import android.view.View;

import com.example.bbqtemperature.util.AppUtils;

/**
 * 关于
 */
class MoreItemAListener implements View.OnClickListener {
    final MoreActivitynew owner;

    MoreItemAListener(MoreActivitynew activitynew) {
        this.owner = activitynew;
    }

    @Override
    public void onClick(View v) {
        AppUtils.startActivity(owner, AboutActivity.class);
    }
}
