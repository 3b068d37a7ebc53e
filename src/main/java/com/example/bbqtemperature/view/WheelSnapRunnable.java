/*
 * Checks a WheelView's scroll position to find when scrolling has stopped, then snaps to the
 * nearest item. Each run compares the current scrollY with the value saved in initialY. If they
 * differ, it saves the new value and posts the wheel's scrollerTask again after checkDelay. Once a
 * reading matches the saved one, it splits initialY into whole items and a remainder. It then
 * selects the item directly or hands off to SnapBackRunnable or SnapForwardRunnable.
 */
package com.example.bbqtemperature.view;

import android.util.Log;

class WheelSnapRunnable implements Runnable {

    final WheelView wheelView ;
    WheelSnapRunnable(WheelView wheelview){
        wheelView = wheelview ;
    }
    @Override
    public void run() {
        int scrollY = wheelView.getScrollY();
        // Two equal readings one checkDelay apart mean the scroll has stopped.
        if (wheelView.initialY - scrollY == 0) {// 滑动结束
            int itemHeightRemainder = wheelView.initialY % wheelView.itemHeight;//剩余余数
            int divided = wheelView.initialY / wheelView.itemHeight;//滚动item个数

            Log.e(WheelView.TAG, "divided: " + divided);
            Log.e(WheelView.TAG, "offset: " + wheelView.offset);

            // The position already lies on an item boundary, so the item is selected without any
            // scrolling.
            if (itemHeightRemainder == 0) {
                Log.e(WheelView.TAG, "remainder == 0 ");
                wheelView.selectedIndex = divided + wheelView.offset;

                wheelView.notifySelected();
            } else {
                // Rounds to the nearest item, and a remainder of exactly half rounds back. With
                // itemHeight 40, a remainder of 20 snaps back and 21 snaps forward.
                if (itemHeightRemainder > wheelView.itemHeight / 2) {
                    Log.e(WheelView.TAG, "remainder > itemheight/2");
                    wheelView.post(new SnapForwardRunnable(this , itemHeightRemainder , divided));

                } else {
                    Log.e(WheelView.TAG, "remainder <= itemheight/2");
                    wheelView.post(new SnapBackRunnable(this , itemHeightRemainder , divided));
                }

            }
        } else {
            // Still moving, so the latest position is saved for the next comparison.
            wheelView.initialY = wheelView.getScrollY();
            wheelView.postDelayed(wheelView.scrollerTask, wheelView.checkDelay);
        }
    }

}
