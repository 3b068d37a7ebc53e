/*
 * Smoothly scrolls a WheelView to index times itemHeight. For index 3 with 40 px items, it scrolls
 * to y=120.
 */
package com.example.bbqtemperature.view;

class ScrollToItemRunnable implements Runnable {


    final WheelView wheelView ;
    final int index ;
    ScrollToItemRunnable(WheelView wheelview , int index){
        wheelView = wheelview ;
        this.index =index  ;
    }
    @Override
    public void run() {
        wheelView.smoothScrollTo(0, index * wheelView.itemHeight);
    }
}
