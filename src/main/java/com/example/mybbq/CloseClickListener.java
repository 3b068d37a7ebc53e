/*
 * Closes the given GraphActivity when the view it is attached to is clicked.
 */
package com.example.mybbq;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final GraphActivity activity;

    CloseClickListener(GraphActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
