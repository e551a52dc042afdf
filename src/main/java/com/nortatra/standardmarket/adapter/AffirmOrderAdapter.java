/*
 * Renders each line of an order confirmation as a row with the product image, name, quantity, and
 * price plus points. Images load through Glide with the context kept in the constructor.
 */
package com.nortatra.standardmarket.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.vo.response.AffirmOrderRsp;

import frame.baseadapter.AdapterViewHolder;
import frame.baseadapter.CommonAdapter;
import frame.commonutils.StringUtil;

import java.util.List;

public class AffirmOrderAdapter extends CommonAdapter<AffirmOrderRsp.JsonDataBean> {

    private Context context;

    public AffirmOrderAdapter(Context context, List<AffirmOrderRsp.JsonDataBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
    }

    @Override
    public void convert(AdapterViewHolder helper, AffirmOrderRsp.JsonDataBean item, int position) {
        ImageView iv_product = helper.getView(R.id.iv_product);
        TextView tv_desc = helper.getView(R.id.tv_desc);
        TextView tv_price = helper.getView(R.id.tv_price);
        TextView tv_number = helper.getView(R.id.tv_number);

        // picture can hold several URLs separated by commas, and only the first is loaded:
        // "a.jpg,b.jpg" loads "a.jpg". When it is empty, the local drawable is shown instead. The
        // same drawable is the error image if the URL fails.
        String pic = item.picture;
        if(!StringUtil.isEmpty(pic)) {
            String[] split = pic.split(",");
            Glide.with(context).load(split[0]).error(R.drawable.carproduct_on).into(iv_product);
        } else {
            Glide.with(context).load(R.drawable.carproduct_on).into(iv_product);
        }
        tv_number.setText("x" + item.quantity);
        tv_desc.setText(item.fullName);
        // Money and points share one string, so price 10 and score 5 give "¥ 10 + 积分 5".
        tv_price.setText("¥ " + item.price + " + 积分 " + item.score);
    }
}
