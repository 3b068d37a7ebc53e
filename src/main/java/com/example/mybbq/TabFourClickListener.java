/*
 * Selects the fourth graph tab by calling showPage(4) on the activity and moving graphPager to
 * index 3, since pager positions start at zero.
 */
package com.example.mybbq;

import android.view.View;

class TabFourClickListener implements View.OnClickListener {
    final GraphActivity activity;

    TabFourClickListener(GraphActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showPage(4);
        activity.graphPager.setCurrentItem(3);
    }
}
