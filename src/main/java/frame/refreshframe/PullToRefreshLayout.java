/*
 * Frame layout that lets the user drag its single content child down to refresh or up to load
 * more, with a text bar above and below created in code. dispatchTouchEvent watches every touch.
 * Once the content can't scroll further in the drag direction, it takes over the gesture, cancels
 * the child's touch and shifts all children by half the finger's travel through move. On release,
 * release compares the offset with a 60dp threshold, holds the bar open and notifies the listener.
 * The caller must then call refreshFinish or loadmoreFinish, which show the result for 800 ms and
 * animate back to INIT.
 */
package frame.refreshframe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nortatra.standardmarket.R;

/**
 * 下拉刷新、上拉加载布局。
 * XML 中只放一个子视图（内容，最好实现 Pullable）；头部和底部提示在代码中创建。
 */
public class PullToRefreshLayout extends FrameLayout {

    /**
     * Only INIT allows a new pull; REFRESHING and LOADING wait for the matching finish call, and
     * DONE covers the 800 ms result display.
     */
    private static final int INIT = 0, REFRESHING = 1, LOADING = 2, DONE = 3;

    private int state = INIT;
    /** 内容偏移：大于 0 为下拉，小于 0 为上拉 */
    private float pullY;
    /**
     * Finger y of the previous event, so each move adds only its own delta.
     */
    private float lastY;
    /**
     * True while this layout owns the gesture and the child gets no events.
     */
    private boolean pulling;
    /**
     * 60dp in pixels, for example 180 px at density 3; it is both the trigger distance and the
     * height of each bar.
     */
    private final float threshold;
    private View content;
    private TextView header, footer;
    private ValueAnimator animator;
    private OnRefreshListener listener;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = 60 * getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** 刷新结束：0 成功，1 失败 */
    public void refreshFinish(int result) {
        // Ignored unless a refresh is running, so a late or repeated call can't restart the
        // return.
        if (state == REFRESHING) {
            finish(header, result == 0 ? "刷新成功" : "刷新失败");
        }
    }

    /** 加载结束：0 成功，1 失败，2 没有更多数据 */
    public void loadmoreFinish(int result) {
        if (state == LOADING) {
            // Any result other than 0 or 1 shows the load_finish string.
            finish(footer, result == 0 ? "加载成功" : result == 1 ? "加载失败" : getContext().getString(R.string.load_finish));
        }
    }

    /** 是否支持上拉加载 */
    boolean loadMoreEnabled() {
        // Subclasses return false to get no footer and no upward pulls.
        return true;
    }

    /**
     * Kept apart from release so a subclass can send refreshes to its own listener.
     */
    void notifyRefresh() {
        if (listener != null) listener.onRefresh(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content must be the only XML child; the bars added next become children 1 and 2.
        content = getChildAt(0);
        header = addBar();
        if (loadMoreEnabled()) footer = addBar();
        // Sets the bars' idle texts at zero offset.
        move(0);
    }

    private TextView addBar() {
        TextView bar = new TextView(getContext());
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(Color.GRAY);
        bar.setTextSize(14);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) threshold));
        return bar;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The header sits just above the top edge and the footer just below the content, both
        // outside the visible area until translation moves them in.
        int width = right - left, h = (int) threshold, end = content.getBottom();
        header.layout(0, -h, width, 0);
        if (footer != null) footer.layout(0, end, width, end + h);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Halving gives resistance: a 240 px finger move shifts the content 120 px.
                float dy = (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                // A pull starts only from rest, in a direction where the content is at its edge;
                // upward pulls also need load-more enabled.
                if (!pulling && state == INIT && dy != 0
                        && (dy > 0 ? canPull(true) : loadMoreEnabled() && canPull(false))) {
                    // 开始拉动：取消子视图的本次触摸
                    pulling = true;
                    // Stops a running return animation so it doesn't fight the finger.
                    if (animator != null) animator.cancel();
                    dispatchCopy(ev, MotionEvent.ACTION_CANCEL);
                }
                if (pulling) {
                    float y = pullY + dy;
                    // Crossing zero ends the pull instead of switching to the opposite bar.
                    if (pullY > 0 && y <= 0 || pullY < 0 && y >= 0) {
                        // 回到原位：把后续触摸交还给子视图
                        move(0);
                        pulling = false;
                        // The synthetic DOWN lets the child start a fresh gesture from here, for
                        // example to scroll the list.
                        dispatchCopy(ev, MotionEvent.ACTION_DOWN);
                    } else {
                        move(y);
                    }
                    // Consumed, so the child sees none of the pull's moves.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release is kept from the child, which already got a CANCEL when the pull
                // began.
                if (pulling) {
                    pulling = false;
                    release();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void dispatchCopy(MotionEvent ev, int action) {
        // A copy is sent so the caller's event keeps its own action; the copy is recycled
        // afterwards.
        MotionEvent copy = MotionEvent.obtain(ev);
        copy.setAction(action);
        super.dispatchTouchEvent(copy);
        copy.recycle();
    }

    private boolean canPull(boolean down) {
        if (content instanceof Pullable) {
            return down ? ((Pullable) content).canPullDown() : ((Pullable) content).canPullUp();
        }
        // Without Pullable, the content's own scroll check decides; -1 asks whether it can still
        // scroll toward its top.
        return !content.canScrollVertically(down ? -1 : 1);
    }

    private void release() {
        // At density 3, an offset of 200 refreshes, while an offset of -150 only springs back.
        if (pullY >= threshold) {
            state = REFRESHING;
            header.setText("正在刷新...");
            // Holds the bar fully in view while the work runs.
            animateTo(threshold);
            notifyRefresh();
        } else if (-pullY >= threshold) {
            state = LOADING;
            footer.setText("正在加载...");
            animateTo(-threshold);
            // Load-more always goes to the base listener, even in subclasses.
            if (listener != null) listener.onLoadMore(this);
        } else {
            animateTo(0);
        }
    }

    private void finish(TextView bar, CharSequence text) {
        // DONE blocks new pulls and stops move from overwriting the result text during the delay.
        state = DONE;
        bar.setText(text);
        postDelayed(() -> {
            // INIT is set before animating, so the bars show their idle texts again on the way
            // back.
            state = INIT;
            animateTo(0);
        }, 800);
    }

    private void animateTo(float y) {
        if (animator != null) animator.cancel();
        // Starts from the current offset, so an interrupted animation continues without a jump.
        animator = ValueAnimator.ofFloat(pullY, y).setDuration(200);
        animator.addUpdateListener(a -> move((Float) a.getAnimatedValue()));
        animator.start();
    }

    private void move(float y) {
        pullY = y;
        for (int i = 0; i < getChildCount(); i++) {
            // Every child, bars included, shifts together, which brings a bar into view from
            // off-screen.
            getChildAt(i).setTranslationY(y);
        }
        if (state == INIT) {
            header.setText(y >= threshold ? "释放立即刷新" : "下拉刷新");
            if (footer != null) footer.setText(-y >= threshold ? "释放立即加载" : "上拉加载更多");
        }
    }

    public interface OnRefreshListener {
        /** 下拉刷新 */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /** 上拉加载更多 */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
