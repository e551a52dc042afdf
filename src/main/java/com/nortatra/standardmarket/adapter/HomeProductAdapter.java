/*
 * Binds home-page products to rows: an image loaded by Glide with a loading placeholder and a
 * failure image, the full name, and the price prefixed with ¥. Unlike the category rows, no points
 * are shown.
 */
package com.nortatra.standardmarket.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.vo.response.HomeProduct;

import frame.baseadapter.AdapterViewHolder;
import frame.baseadapter.CommonAdapter;

import java.util.List;

public class HomeProductAdapter extends CommonAdapter<HomeProduct> {
    private Context context;

    public HomeProductAdapter(Context context, List<HomeProduct> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
    }

    @Override
    public void convert(AdapterViewHolder helper, HomeProduct item, int position) {
        ImageView iv_product = helper.getView(R.id.iv_product);
        TextView tv_name = helper.getView(R.id.tv_name);
        TextView tv_price = helper.getView(R.id.tv_price);
        Glide.with(context)
                .load(item.pic)
                .placeholder(R.drawable.home_product_on)
                .error(R.drawable.home_product_fail)
                .into(iv_product);
        tv_name.setText(item.fullName);
        // The price is concatenated as it is, with no number format, so 9.9 shows as "¥9.9".
        tv_price.setText("¥"+item.price);
    }
}
