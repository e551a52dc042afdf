/*
 * A ViewPager subclass that adds no behaviour; it only provides the XML constructor.
 */
package frame.customviews.mainvp;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** 主页和分类页使用的 ViewPager */
public class CstViewPager extends ViewPager {

    public CstViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
