/*
 * Animates a StretchScrollView's content back to rest after release. Each message with code 1
 * moves releaseOffset one snapStep toward zero, scrolls the content there, and posts itself again
 * 20 ms later. This repeats until the offset is zero or isReleasing is false.
 */
package com.example.bbqtemperature.view;

import android.os.Handler;
import android.os.Message;

class ScrollHandler extends Handler{

    final StretchScrollView myScrollView ;
    ScrollHandler(StretchScrollView MyScroll){
        myScrollView = MyScroll ;
    }
     @Override
     public void handleMessage(Message msg) {
        if (1 == msg.what) {
            if (myScrollView.releaseOffset != 0 && myScrollView.isReleasing) {
                myScrollView.releaseOffset = myScrollView.releaseOffset - myScrollView.snapStep;

                // Stops an overshoot past zero. With releaseOffset 50 and snapStep 15, the steps
                // go 35, 20 and 5, then -10 is clamped to 0, and the next message stops the loop.
                if ((myScrollView.snapStep < 0 && myScrollView.releaseOffset > 0)
                        || (myScrollView.snapStep > 0 && myScrollView.releaseOffset < 0)) {
                    myScrollView.releaseOffset = 0;
                }

                myScrollView.content.scrollTo(0, myScrollView.releaseOffset);
                sendEmptyMessageDelayed(1, 20);
            }
        }
    }
}
