/*
 * ScrollView that fades a title view in over the first total_range pixels of vertical scroll and
 * shows a status frame only near the top. It lets mostly horizontal drags through to its children
 * and answers the Pullable queries with whether the scroll is at its top or bottom.
 * setTitleForAlpha must be called before the first scroll, since onScrollChanged uses both views
 * without a null check.
 */
package frame.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import frame.refreshframe.Pullable;

public class ScvListenTitle extends ScrollView implements Pullable{

    private float xDistance, yDistance, xLast, yLast;
    private View titleMain;
    private FrameLayout main_title_sta;
    private float total_range = 0f;

    public ScvListenTitle(Context context) {
        super(context);
    }

    public ScvListenTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitleForAlpha(View titleMain, FrameLayout main_title_sta, float total_range){

        this.titleMain=titleMain;
        this.main_title_sta=main_title_sta;
        //在改变标题的时候,当ScrollView滑动length多少像素的时候完成标题颜色加深
        this.total_range=total_range;

    }

    @Override
    protected void onScrollChanged(int x, int y , int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        float mY = y;
        //1、当前移动的距离与总的可移动的距离的比值
        float rangY=mY/total_range;
        // E.g. total_range 300 and y 150 give alpha 0.5. With total_range left at 0, any positive
        // y falls to the opaque branch, so the infinite ratio is never applied.
        if (y<=0){
            titleMain.setAlpha(0);
        }else if (y>0&&y<=total_range){
            titleMain.setAlpha(rangY);
        }else {
            //滑动的大于可以滑动的距离的时候,显示完全不透明
            titleMain.setAlpha(1);
        }

        // The status frame stays visible for the first 100 px of scroll regardless of total_range.
        if (y<=100){
            main_title_sta.setVisibility(VISIBLE);
        }else {
            main_title_sta.setVisibility(GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDistance = yDistance = 0F;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;
                // Totals add the absolute movement on each axis since ACTION_DOWN. Once horizontal
                // exceeds vertical, e.g. 10 against 4, returning false leaves the gesture to the
                // child.
                if (xDistance > yDistance) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean canPullDown() {
        return getScrollY() == 0;
    }

    /**
     * The first child is taken as the content. When it is shorter than this view the right side is
     * negative, so pull-up is always allowed.
     */
    @Override
    public boolean canPullUp() {
        // getScrollY():顶端距离原来位置的距离
        // getMeasuredHeight(): 视图所占高度
        // getHeight()：视图现在可见所占高度
        // getChildAt(0).getHeight():总高度
        return getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight();
    }

}
