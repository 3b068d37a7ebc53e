/*
 * Click listener that closes the about screen it was created for by finishing that activity.
 */
package com.example.bbqtemperature.activity;

import android.view.View;

class AboutCloseListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutCloseListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
