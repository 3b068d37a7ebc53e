/*
 * A click opens AlarmActivity with INTENT_DATA_KEY set to the boolean false, and this screen stays
 * open because it is not finished.
 */
package com.example.bbqtemperature.activity;

import android.content.Intent;
import android.view.View;

/**
 * 警报列表
 */
class MoreItemDListener implements View.OnClickListener {
    final MoreActivitynew owner;

    MoreItemDListener(MoreActivitynew activitynew) {
        this.owner = activitynew;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner, AlarmActivity.class);
        intent.putExtra("INTENT_DATA_KEY", false);
        owner.startActivity(intent);
    }
}
