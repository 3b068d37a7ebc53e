/*
 * Selects the first graph tab by calling showPage(1) on the activity and moving graphPager to
 * index 0, since pager positions start at zero.
 */
package com.example.mybbq;

import android.view.View;

class TabOneClickListener implements View.OnClickListener {
    final GraphActivity activity;

    TabOneClickListener(GraphActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showPage(1);
        activity.graphPager.setCurrentItem(0);
    }
}
