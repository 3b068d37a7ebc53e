/*
 * Selects the sixth graph tab by calling showPage(6) on the activity and moving graphPager to
 * index 5, since pager positions start at zero.
 */
package com.example.mybbq;

import android.view.View;

class TabSixClickListener implements View.OnClickListener {
    final GraphActivity activity;

    TabSixClickListener(GraphActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showPage(6);
        activity.graphPager.setCurrentItem(5);
    }
}
