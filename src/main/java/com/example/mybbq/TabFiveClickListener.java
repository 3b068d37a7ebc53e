/*
 * Selects the fifth graph tab by calling showPage(5) on the activity and moving graphPager to
 * index 4, since pager positions start at zero.
 */
package com.example.mybbq;

import android.view.View;

class TabFiveClickListener implements View.OnClickListener {
    final GraphActivity activity;

    TabFiveClickListener(GraphActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showPage(5);
        activity.graphPager.setCurrentItem(4);
    }
}
