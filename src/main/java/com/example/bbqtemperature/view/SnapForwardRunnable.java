/*
 * Finishes a WheelView snap when the leftover scroll is more than half an item, by moving forward
 * to the next item boundary. With initialY 150 and itemHeight 40, the remainder is 30. It scrolls
 * to 150 - 30 + 40 = 160 and selects 3 plus offset plus 1.
 */
package com.example.bbqtemperature.view;

class SnapForwardRunnable implements Runnable {

    final WheelSnapRunnable parent ;
    final int remainder ;
    final int itemIndex ;
    SnapForwardRunnable(WheelSnapRunnable parent ,int remainder , int itemIndex){
        this.parent = parent ;
        this.remainder = remainder ;
        this.itemIndex = itemIndex ;
    }
    @Override
    public void run() {
        parent.wheelView.smoothScrollTo(0, parent.wheelView.initialY - remainder + parent.wheelView.itemHeight);
        parent.wheelView.selectedIndex = itemIndex + parent.wheelView.offset + 1;
        parent.wheelView.notifySelected();
    }
}
