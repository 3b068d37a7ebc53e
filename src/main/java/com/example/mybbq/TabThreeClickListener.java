/*
 * Selects the third graph tab by calling showPage(3) on the activity and moving graphPager to
 * index 2, since pager positions start at zero.
 */
package com.example.mybbq;

import android.view.View;

class TabThreeClickListener implements View.OnClickListener {
    final GraphActivity activity;

    TabThreeClickListener(GraphActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showPage(3);
        activity.graphPager.setCurrentItem(2);
    }
}
