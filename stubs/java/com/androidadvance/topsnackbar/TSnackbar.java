// Stand-in for the TSnackbar library (com.androidadvance.topsnackbar): a short message bar at the top of the
// window's content, hidden after its duration.
package com.androidadvance.topsnackbar;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TSnackbar {

    /** 显示毫秒数 */
    public static final int LENGTH_SHORT = 1500;

    private final ViewGroup parent;
    private final FrameLayout bar;
    private final int duration;

    private TSnackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        bar = new FrameLayout(parent.getContext());
        bar.setBackgroundColor(0xFF323232);
        TextView tv = new TextView(parent.getContext());
        tv.setId(android.support.design.R.id.snackbar_text);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        bar.addView(tv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** 显示在view所在窗口内容区的顶部 */
    public static TSnackbar make(View view, CharSequence text, int duration) {
        View target = view;
        while (target.getId() != android.R.id.content && target.getParent() instanceof View) {
            ViewParent p = target.getParent();
            target = (View) p;
        }
        return new TSnackbar((ViewGroup) target, text, duration);
    }

    public View getView() {
        return bar;
    }

    public void show() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        parent.addView(bar, lp);
        // Duration is used directly as milliseconds and bars are not queued; in the library
        // LENGTH_SHORT is the code -1, and its manager queues bars so only one shows at a time.
        bar.postDelayed(() -> parent.removeView(bar), duration);
    }
}
