/*
 * Selects the second graph tab by calling showPage(2) on the activity and moving graphPager to
 * index 1, since pager positions start at zero.
 */
package com.example.mybbq;

import android.view.View;

class TabTwoClickListener implements View.OnClickListener {
    final GraphActivity activity;

    TabTwoClickListener(GraphActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showPage(2);
        activity.graphPager.setCurrentItem(1);
    }
}
