/*
 * Holds ProductInfo items for a collection list. convert sets no views, so each row shows only
 * what its layout defines.
 */
package com.nortatra.standardmarket.adapter;

import android.content.Context;

import com.nortatra.standardmarket.vo.response.ProductInfo;

import frame.baseadapter.AdapterViewHolder;
import frame.baseadapter.CommonAdapter;

import java.util.List;

public class MyCollectAdapter extends CommonAdapter<ProductInfo> {

    public MyCollectAdapter(Context context, List<ProductInfo> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);

    }

    @Override
    public void convert(AdapterViewHolder helper, ProductInfo item, int position) {
    }
}
