/*
 * Pull-to-refresh layout with load-more switched off, so the base creates no footer and ignores
 * upward pulls. A finished pull-down goes to this class's own single-method listener instead of
 * the base's.
 */
package frame.refreshframe;

import android.content.Context;
import android.util.AttributeSet;

/** 只能下拉刷新的布局（没有上拉加载） */
public class PullDownRefreshLayout extends PullToRefreshLayout {

    private OnRefreshListener listener;

    public PullDownRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    boolean loadMoreEnabled() {
        return false;
    }

    @Override
    void notifyRefresh() {
        // With no listener set, the header stays on 正在刷新 until refreshFinish is called.
        if (listener != null) listener.onRefresh(this);
    }

    public interface OnRefreshListener {
        /** 下拉刷新 */
        void onRefresh(PullDownRefreshLayout pullDownRefreshLayout);
    }
}
