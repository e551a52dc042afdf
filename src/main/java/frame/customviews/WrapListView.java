/*
 * A ListView that measures to the full height of its items, so it can sit inside a scroll
 * container without scrolling itself.
 */
package frame.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** 高度随内容展开的 ListView，用于 ScrollView 中 */
public class WrapListView extends ListView {

    public WrapListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so MAX_VALUE >> 2 is the largest size it
        // can hold. AT_MOST with that size lets the list take every row.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
