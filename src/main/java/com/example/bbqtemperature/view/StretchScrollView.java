/*
 * ScrollView that, at its top or bottom, turns drags into a stretch of its first child's own
 * scroll offset, at 40 % of the finger movement and limited to 400 pixels either way. On release
 * the offset goes to snapHandler to be moved back in steps.
 */
package com.example.bbqtemperature.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class StretchScrollView extends ScrollView {
    View content;
    private float lastTouchY;
    private Handler snapHandler = new ScrollHandler(this);
    boolean isReleasing = false;
    int releaseOffset = 0;
    int snapStep = 0;

    public StretchScrollView(Context context) {
        super(context);
        init();
    }

    public StretchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StretchScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 2 is View.OVER_SCROLL_NEVER, so no edge glow shows beside the stretch.
        setOverScrollMode(2);
    }

    @Override // android.view.View
    protected void onFinishInflate() {
        // With no child, content stays null and stretching is skipped.
        if (getChildCount() > 0) {
            this.content = getChildAt(0);
        }
    }

    @Override // android.view.ViewGroup
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 0 is ACTION_DOWN; storing Y here gives the first move a starting point even when the
        // down is intercepted.
        if (ev.getAction() == 0) {
            this.lastTouchY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.content != null) {
            handleTouch(ev);
        }
        return super.onTouchEvent(ev);
    }

    private void handleTouch(MotionEvent ev) {
        switch (ev.getAction()) {
            // 1 is ACTION_UP; the child's offset is what the snap-back must undo.
            case 1:
                this.releaseOffset = this.content.getScrollY();
                if (this.releaseOffset != 0) {
                    this.isReleasing = true;
                    // The snap-back moves in ten equal steps; for example an offset of 250 gives
                    // steps of 25. An offset under ten pixels moves a pixel a step.
                    this.snapStep = (int) (this.releaseOffset / 10.0f);
                    if (this.snapStep == 0) {
                        this.snapStep = Integer.signum(this.releaseOffset);
                    }
                    this.snapHandler.sendEmptyMessage(1);
                    return;
                }
                return;
            // 2 is ACTION_MOVE; deltaY is positive for an upward finger move, and a 50-pixel drag
            // moves the child 20 pixels.
            case 2:
                float currentY = ev.getY();
                int deltaY = (int) (this.lastTouchY - currentY);
                this.lastTouchY = currentY;
                if (isAtEdge()) {
                    int currentScroll = this.content.getScrollY();
                    // Once the offset reaches 400 either way, further moves in both directions are
                    // ignored.
                    if (currentScroll < 400 && currentScroll > -400) {
                        this.content.scrollBy(0, (int) (deltaY * 0.4f));
                        this.isReleasing = false;
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    private boolean isAtEdge() {
        // maxScroll is the bottom scroll position; with content shorter than the view it is
        // negative, and only the top counts.
        int maxScroll = this.content.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();
        return scrollY == 0 || scrollY == maxScroll;
    }
}
