package com.example.bbqtemperature.activity;

import android.app.Activity;
import android.view.View;

/**
 * 返回点击监听
 */
class BackClickListener implements View.OnClickListener {
    final Activity owner;

    BackClickListener(Activity activity) {
        this.owner = activity;
    }

    /**
     * Does what the screen's back key does.
     */
    @Override
    public void onClick(View v) {
        owner.onBackPressed();
    }
}
