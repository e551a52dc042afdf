/*
 * Base activity that closes itself on a rightward swipe that starts near the left edge, judged
 * before touches reach any child view.
 */
package com.nortatra.standardmarket.base;

import android.view.MotionEvent;

/**
 * 可右滑关闭的activity基类：从屏幕左边缘向右滑过三分之一屏宽时关闭当前页面
 */
public abstract class SwipeBaseActivity extends TopActivity {
    private float downX;
    private boolean fromEdge;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                // The edge zone is 20 dp. At density 2, a down at x=35 px counts and one at x=45
                // px does not.
                fromEdge = downX < 20 * getResources().getDisplayMetrics().density;
                break;
            case MotionEvent.ACTION_UP:
                // On a 1080 px wide window the finger must travel more than 360 px. Returning true
                // skips super, so child views never receive this UP.
                if (fromEdge && ev.getX() - downX > getWindow().getDecorView().getWidth() / 3) {
                    finish();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
