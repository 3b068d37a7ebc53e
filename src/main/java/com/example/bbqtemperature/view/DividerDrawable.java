/*
 * Draws the two horizontal lines that frame a WheelView's selected row. It reads the wheel's
 * width, border positions and paint each time it draws, so the lines follow later changes to the
 * wheel.
 */
package com.example.bbqtemperature.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

class DividerDrawable extends Drawable {

    final WheelView wheelView ;

    DividerDrawable(WheelView wheelView){
        this.wheelView = wheelView ;
    }
    @Override
    public void draw(Canvas canvas) {
        // The lines span the middle two thirds of the width, from x=100 to x=500 on a 600 px wide
        // view. The first border value gives this line's y, and the second gives the next line's
        // y.
        canvas.drawLine(wheelView.viewWidth * 1 / 6, wheelView.selectedAreaBorder()[0], wheelView.viewWidth * 5 / 6, wheelView.selectedAreaBorder()[0], wheelView.paint);
        canvas.drawLine(wheelView.viewWidth * 1 / 6, wheelView.selectedAreaBorder()[1], wheelView.viewWidth * 5 / 6, wheelView.selectedAreaBorder()[1], wheelView.paint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        // 0 is PixelFormat.UNKNOWN. setAlpha and setColorFilter ignore their arguments.
        return 0;
    }
}
