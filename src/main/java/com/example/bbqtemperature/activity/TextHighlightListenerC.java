/*
 * A third copy of the press feedback: grey text on touch down and white on touch up, never
 * consuming the event, so the view's click listener still runs.
 */
package com.example.bbqtemperature.activity;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 按下时文字变灰，抬起时恢复白色
 */
class TextHighlightListenerC implements View.OnTouchListener {
    final TimeCountActivity owner;

    TextHighlightListenerC(TimeCountActivity activity) {
        this.owner = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only down and up change the color; every other action keeps it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            TextView textView = (TextView) v;
            textView.setTextColor(Color.rgb(190, 190, 190));
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            TextView textView = (TextView) v;
            textView.setTextColor(Color.rgb(255, 255, 255));
        }
        return false;
    }
}
