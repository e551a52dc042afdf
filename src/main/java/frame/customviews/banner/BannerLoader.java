/*
 * Fills banner pages by loading each image URL into its ImageView with Glide.
 */
package frame.customviews.banner;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** 用 Glide 加载轮播图片 */
public class BannerLoader implements BannerLayout.ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        // Glide ties the load to the given context's lifecycle.
        Glide.with(context).load(path).into(imageView);
    }
}
