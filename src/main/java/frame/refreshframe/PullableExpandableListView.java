/*
 * ExpandableListView that reports it may be pulled down once it can't scroll further up, and
 * pulled up once it can't scroll further down, as the refresh layout checks before taking a drag.
 */
package frame.refreshframe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/** 可下拉刷新、上拉加载的 ExpandableListView */
public class PullableExpandableListView extends ExpandableListView implements Pullable {

    public PullableExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        return !canScrollVertically(-1);
    }

    @Override
    public boolean canPullUp() {
        return !canScrollVertically(1);
    }
}
