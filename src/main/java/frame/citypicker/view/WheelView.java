/*
 * Wheel that draws a window of adapter items around currentItem, shifted by a pixel offset, with
 * the centre row fully opaque and the others faded. Drags reach doScroll through the gesture
 * detector. Flings and snap-backs drive a Scroller whose positions are replayed into doScroll one
 * animation frame at a time. doScroll converts accumulated offset into item changes each time it
 * passes half a row, and setCurrentItem notifies listeners on each actual change.
 */
package frame.citypicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/** 滚轮选择器：竖向排列适配器的条目，中间一行为当前项；可拖动、惯性滑动 */
public class WheelView extends View {

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    /** 条目相对当前位置的偏移（像素），正数为向下 */
    private int offset;
    /**
     * Measured lazily from item 0; 0 means not yet measured.
     */
    private int itemHeight;
    /**
     * One view is reused for every row drawn, so the adapter can recycle it.
     */
    private View cachedItem;
    /**
     * The Scroller position already applied, so each frame applies only the difference.
     */
    private int lastScrollY;
    private final Scroller scroller;
    private final GestureDetector detector;
    private final Paint linePaint = new Paint();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops any running fling or snap-back as soon as a finger lands; returning true
                // lets the detector see the rest of the gesture.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous position minus the current one, so negating it gives a
                // positive delta when the finger moves down.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                int max = itemsCount() * itemHeight;
                // Range is one full list height each way: with 10 items of 60 px, the scroller
                // stays within ±600 px. It starts at 0 to match the lastScrollY reset.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -max, max);
                runScroller();
                return true;
            }
        });
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // The selection is reset directly without notifying listeners, so swapping adapters never
        // triggers onChanged.
        currentItem = 0;
        offset = 0;
        // Cleared so the height is remeasured from the new adapter's first item.
        itemHeight = 0;
        cachedItem = null;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int n = itemsCount();
        if (n == 0) return;
        // Cyclic mode wraps: with n=5, -1 becomes 4 and 7 becomes 2. Otherwise the index is
        // clamped into 0..4.
        index = cyclic ? (index % n + n) % n : Math.max(0, Math.min(n - 1, index));
        if (index == currentItem) return;
        int old = currentItem;
        currentItem = index;
        invalidate();
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private int getItemHeight() {
        if (itemHeight == 0 && itemsCount() > 0) {
            View item = viewAdapter.getItem(0, null, null);
            item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = item.getMeasuredHeight();
        }
        // Falls back to 40 dp while nothing has been measured, for example with an empty adapter.
        return itemHeight > 0 ? itemHeight : (int) (40 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height requests visibleItems full rows, so 5 rows of 48 px ask for 240 px, subject to
        // the parent's limits.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getItemHeight() * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = itemsCount(), h = getItemHeight(), width = getWidth(), center = getHeight() / 2;
        // Draws one extra row beyond each end of the window so that rows sliding in with the
        // offset are already painted; with 5 visible items, i runs from -3 to 3.
        for (int i = -(visibleItems / 2 + 1); i <= visibleItems / 2 + 1 && n > 0; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = (index % n + n) % n;
            } else if (index < 0 || index >= n) {
                continue;
            }
            View item = viewAdapter.getItem(index, cachedItem, null);
            cachedItem = item;
            item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            item.layout(0, 0, width, h);
            // Row i sits i rows from the centre row, then shifts by offset.
            int top = center - h / 2 + i * h + offset;
            // 非当前行显示得淡一些
            canvas.saveLayerAlpha(0, top, width, top + h, i == 0 ? 255 : 110);
            canvas.translate(0, top);
            item.draw(canvas);
            canvas.restore();
        }
        canvas.drawLine(0, center - h / 2f, width, center - h / 2f, linePaint);
        canvas.drawLine(0, center + h / 2f, width, center + h / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) return false;
        detector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Snaps back only if this UP started no fling; a fling ends with its own justify.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    /** 移动 delta 像素，越过半行即切换当前项 */
    private void doScroll(int delta) {
        int n = itemsCount(), h = getItemHeight();
        if (n == 0) return;
        offset += delta;
        // Rounds to whole rows. Example: h=40, offset=+25 gives steps=1, so the previous item
        // becomes current and offset drops to -15.
        int steps = Math.round((float) offset / h);
        int item = currentItem - steps;
        if (cyclic) {
            offset -= steps * h;
        } else {
            // At the ends the index clamps and only the rows actually crossed are subtracted. The
            // remaining offset is then capped so the first item cannot be pulled below centre and
            // the last cannot be pushed above it.
            item = Math.max(0, Math.min(n - 1, item));
            offset -= (currentItem - item) * h;
            if (item == 0) offset = Math.min(offset, 0);
            if (item == n - 1) offset = Math.max(offset, 0);
        }
        // Listeners are notified once per call with the final index, even when several rows are
        // crossed in one step.
        setCurrentItem(item);
        invalidate();
    }

    /** 滚回到当前项的中间位置 */
    private void justify() {
        if (offset != 0) {
            lastScrollY = 0;
            // Animates offset to zero over 200 ms: the scroller's y runs from 0 to -offset, and
            // each frame's difference goes to doScroll.
            scroller.startScroll(0, 0, 0, -offset, 200);
            runScroller();
        }
    }

    /** 每帧推进一次惯性滑动或回位 */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            if (!scroller.computeScrollOffset()) return;
            int y = scroller.getCurrY();
            doScroll(y - lastScrollY);
            lastScrollY = y;
            // After a fling a snap-back follows to centre the row; after a snap-back, offset is
            // already 0, so justify does nothing.
            if (scroller.isFinished()) {
                justify();
            } else {
                postOnAnimation(this);
            }
        }
    };

    private void runScroller() {
        // Removing first keeps a single frame loop running.
        removeCallbacks(scrollStep);
        postOnAnimation(scrollStep);
    }
}
