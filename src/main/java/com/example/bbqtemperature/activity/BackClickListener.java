package com.example.bbqtemperature.activity;

import android.view.View;

/**
 * 返回点击监听
 */
class BackClickListener implements View.OnClickListener {
    final TimeCountActivity owner;

    BackClickListener(TimeCountActivity activity) {
        this.owner = activity;
    }

    /**
     * Closes the screen without setting a result.
     */
    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
