/*
 * Shows one page per image URL in a ViewPager and moves to the next page every 3000 ms, returning
 * to the first after the last. setViewUrls rebuilds the page list and the adapter and restarts the
 * timer. Attaching restarts the timer and detaching stops it, so it runs only while the view is
 * attached. The imageLoader must be set before setViewUrls is called.
 */
package frame.customviews.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/** 图片轮播：每个 url 一页，自动翻页 */
public class BannerLayout extends RelativeLayout {

    private static final long INTERVAL = 3000;

    private final ViewPager pager;
    /**
     * One ImageView per URL, shared with the adapter, which adds and removes these same views.
     */
    private final List<ImageView> pages = new ArrayList<>();
    private ImageLoader imageLoader;
    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            // With 0 or 1 page the runnable does not repost itself, so the loop stops. With 3
            // pages, page 2 goes to (2+1)%3 = 0.
            if (pages.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size());
                postDelayed(this, INTERVAL);
            }
        }
    };

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BannerLayout setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /** 按图片地址重建轮播页 */
    public void setViewUrls(List<String> urls) {
        pages.clear();
        // Each image starts loading at once, before its page is shown.
        for (String url : urls) {
            ImageView page = new ImageView(getContext());
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageLoader.displayImage(getContext(), url, page);
            pages.add(page);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Removing first keeps at most one pending advance, so repeated calls don't speed up the
        // rotation.
        removeCallbacks(advance);
        postDelayed(advance, INTERVAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(advance);
        postDelayed(advance, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped before detaching, so no pending advance runs while the view is detached.
        removeCallbacks(advance);
        super.onDetachedFromWindow();
    }

    /** 轮播图片的加载方式 */
    public interface ImageLoader {
        void displayImage(Context context, String path, ImageView imageView);
    }
}
