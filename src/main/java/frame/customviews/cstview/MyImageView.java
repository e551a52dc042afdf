/*
 * An ImageView that loads a network image from a URL with Glide.
 */
package frame.customviews.cstview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** ImageView：按 url 加载网络图片 */
public class MyImageView extends ImageView {

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 加载图片，加载中和失败时显示 placeholder */
    public void setImageUrl(Context context, String url, int placeholder) {
        // The same resource shows while the image loads and when loading fails.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(this);
    }
}
