package com.sytenia.s10.launcher.pro.free.gridAdapter;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;

import com.sytenia.s10.launcher.pro.free.Repository;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * GridView that can measure its full content height and that opens the bottom sheet on an upward
 * drag.
 */
public class ExpandedGridView extends GridView {
    private static final int SWIPE_THRESHOLD = 20;

    boolean expanded = false;
    boolean isOnTouchEventListenerEnabled = true;

    /**
     * Running touch bounds; 8000 and -1 are start values that any real coordinate replaces.
     */
    float minX = 8000, maxX = -1, minY = 8000, maxY = -1;
    /**
     * The gesture the bounds belong to, by its down time, and the height at which it was first
     * seen, which tells an upward drag from a downward one.
     */
    long gestureDownTime = -1;
    float startY;

    public ExpandedGridView(Context context) {
        super(context);
    }

    public ExpandedGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ExpandedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public boolean isExpanded() {
        return expanded;
    }
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setOnTouchEventListenerEnabled(boolean isOnTouchEventListenerEnabled){
        this.isOnTouchEventListenerEnabled = isOnTouchEventListenerEnabled;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isExpanded()) {
            // Calculate entire height by providing a very large height hint.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);

            ViewGroup.LayoutParams params = getLayoutParams();
            // Fixing the measured height in the layout params keeps a parent scroll view from
            // cutting the grid short.
            params.height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Bounds take in every event, even when listening is turned off, but a touch of a new
        // gesture starts them afresh, so no earlier or cancelled gesture is mixed in.
        float x = event.getX(), y = event.getY();
        if (event.getDownTime() != gestureDownTime) {
            gestureDownTime = event.getDownTime();
            startY = y;
            minY = 8000;
            minX = 8000;
            maxY = -1;
            maxX = -1;
        }

        if(x > maxX)maxX = x;
        if(x< minX)minX = x;
        if(y < minY)minY = y;
        if(y > maxY)maxY = y;

        if (isOnTouchEventListenerEnabled) {
            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    Log.d("motion", "down");
                    // DOWN must be consumed, or the matching MOVE and UP events are never
                    // delivered here.
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    Log.d("motion", "up");
                    // maxX and maxY stay at -1 until an event is seen, so this stops a check on
                    // empty bounds.
                    if(maxX >= 0 && maxY >= 0){
                        swipeChecker(y);
                    }
                    return true;
                }
                case MotionEvent.ACTION_MOVE:
                    return true;
            }
        }
        return false;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    void swipeChecker(float endY){
        // dY is the vertical spread of the gesture, negative when the finger ended lower than
        // where the gesture was first seen, so only a spread over 20 px upward counts as up.
        float dY = endY > startY ? minY - maxY : maxY - minY;
        float dX = maxX - minX;

        Log.d("swipe", "detected");

        if(Math.abs(dY) > SWIPE_THRESHOLD){
            if(dY < 0) {
                Log.d("swipe", "bottom");
            }
            else {
                Log.d("swipe", "top");
                Repository.bottomGrid.setVisibility(INVISIBLE);
                Repository.content.setVisibility(INVISIBLE);
                Repository.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
        Log.d("swipe", "small");

        // Bounds are reset after each check so the next gesture starts fresh.
        minY = 8000;
        minX = 8000;
        maxY= -1;
        maxX= -1;
    }
}
