/*
 * Fills a product row within a category with its name, its price plus points, and its logo. The
 * logo is loaded by Glide, with separate images for loading and failure.
 */
package com.nortatra.standardmarket.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.vo.response.ClassifyProdut;

import frame.baseadapter.AdapterViewHolder;
import frame.baseadapter.CommonAdapter;

import java.util.List;

public class ClassifyProdutAdapter extends CommonAdapter<ClassifyProdut> {
    private Context context;

    public ClassifyProdutAdapter(Context context, List<ClassifyProdut> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
    }

    @Override
    public void convert(AdapterViewHolder helper, ClassifyProdut item, int position) {
        ImageView iv_product = helper.getView(R.id.iv_product);
        TextView tv_name = helper.getView(R.id.tv_name);
        TextView tv_price = helper.getView(R.id.tv_price);
        tv_name.setText(item.name);
        // The values are joined without spaces or formatting, so price 10 and score 5 give
        // "¥10+积分5".
        tv_price.setText("¥"+item.price+"+积分"+item.score);
        // The placeholder shows while the logo is loading. The error drawable replaces it if the
        // logo cannot be loaded.
        Glide.with(context)
                .load(item.logo)
                .placeholder(R.drawable.home_product_on)
                .error(R.drawable.home_product_fail)
                .into(iv_product);
    }
}
