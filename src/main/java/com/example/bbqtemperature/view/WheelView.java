/*
 * Builds one TextView per item, each itemHeight tall, inside a vertical LinearLayout that the
 * ScrollView scrolls. setItems pads and rebuilds the rows, setSeletion turns a real position into
 * the padded index and posts a scroll, and a finger lift posts scrollerTask. selectedIndex is the
 * padded index that notifySelected hands to the listener.
 */
package com.example.bbqtemperature.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling picker that shows 2 * offset + 1 rows and snaps to the row in the middle. The item
 * list is padded with offset blank rows at each end, so the first real item is position offset.
 */
public class WheelView extends ScrollView {
    static String TAG = WheelView.class.getSimpleName();

    /**
     * The position this receives counts the blank padding rows, so with offset 1 the first real
     * item arrives as 1.
     */
    public static class WheelSelectListener {
        public void onItemSelected(int position, String item) {
        }
    }

    /**
     * setItems, setSeletion and selectedAreaBorder all read this, so change it before calling
     * them.
     */
    int offset = 1;
    int itemHeight;
    /**
     * Scroll position saved by onTouchEvent at the moment scrollerTask is posted.
     */
    int initialY;
    int selectedIndex = 1;
    int viewWidth;
    int checkDelay = 50;
    Paint paint;
    Runnable scrollerTask = new WheelSnapRunnable(this);

    private LinearLayout views;
    private List<String> items = new ArrayList<String>();
    private WheelSelectListener listener;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        // 40 dp in pixels: at density 2.0 this is 80 px, making a three-row wheel 240 px tall.
        itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
        paint = new Paint();
        paint.setColor(Color.parseColor("#83cde6"));
        paint.setStrokeWidth(2);
    }

    /**
     * Replaces the items; the wheel is sized to show 2 * offset + 1 rows.
     */
    public void setItems(List<String> list) {
        // For offset 1 and the list [A, B], items becomes ["", A, B, ""], so the first and last
        // real items can sit in the middle row.
        items = new ArrayList<String>();
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        views.removeAllViews();
        for (String item : items) {
            TextView tv = new TextView(getContext());
            tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.BLACK);
            tv.setTextSize(18);
            tv.setText(item);
            views.addView(tv);
        }
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight * (offset * 2 + 1)));
    }

    /**
     * Selects item number position (0 = first real item) and scrolls it to the middle.
     */
    public void setSeletion(int position) {
        // Position 0 becomes index offset; the scroll is posted, so it runs after this call
        // returns rather than at once.
        selectedIndex = position + offset;
        post(new ScrollToItemRunnable(this, position));
    }

    public void setOnWheelViewListener(WheelSelectListener listener) {
        this.listener = listener;
    }

    void notifySelected() {
        // The bound check stops an index past the padded list from throwing; a blank pad row is
        // reported as an empty string.
        if (listener != null && selectedIndex < items.size()) {
            listener.onItemSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    /**
     * Top and bottom of the middle row.
     */
    int[] selectedAreaBorder() {
        // With offset 1 and 80 px rows this gives 80 to 160, the band covered by the middle row.
        return new int[]{itemHeight * offset, itemHeight * (offset + 1)};
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        setBackground(new DividerDrawable(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the lift is handled here: the scroll position is saved and scrollerTask runs
        // checkDelay (50 ms) later, while super still gets every event, so dragging and flinging
        // work as usual.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            initialY = getScrollY();
            postDelayed(scrollerTask, checkDelay);
        }
        return super.onTouchEvent(ev);
    }
}
