/*
 * Finishes a WheelView snap when the leftover scroll is at most half an item. It scrolls back by
 * the remainder to the item boundary, sets that item plus offset as selected, and notifies
 * listeners. With initialY 130 and itemHeight 40, it scrolls to 120 and selects 3 plus offset.
 */
package com.example.bbqtemperature.view;

class SnapBackRunnable implements Runnable {

    final WheelSnapRunnable parent  ;
    final int remainder , itemIndex  ;
    SnapBackRunnable(WheelSnapRunnable parent , int remainder , int itemIndex){
       this.parent = parent ;
        this.remainder = remainder ;
        this.itemIndex = itemIndex ;
    }
    @Override
    public void run() {
        parent.wheelView.smoothScrollTo(0, parent.wheelView.initialY - remainder);
        parent.wheelView.selectedIndex = itemIndex + parent.wheelView.offset;
        parent.wheelView.notifySelected();
    }
}
