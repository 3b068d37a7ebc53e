package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Stand-in for the outside swipe-menu list view, which no registry serves: the app uses it only
 * as a ListView (item clicks, header, footer, adapter, selection), so this is a plain ListView.
 */
public class SwipeMenuListView extends ListView {

    /**
     * Swiping an item opens no menu here, unlike the library's view.
     */
    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
