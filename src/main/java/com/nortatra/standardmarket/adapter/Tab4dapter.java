/*
 * Renders equity performance income rows, each with a time taken from createtime, the fixed
 * "股权业绩收益" label and the score prefixed with "+".
 */
package com.nortatra.standardmarket.adapter;

import android.content.Context;
import android.widget.TextView;

import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.vo.response.Tab4ListRsp;

import frame.baseadapter.AdapterViewHolder;
import frame.baseadapter.CommonAdapter;
import frame.commonutils.DateUtil;

import java.util.Date;
import java.util.List;

public class Tab4dapter extends CommonAdapter<Tab4ListRsp.JsonDataBean.DataBean> {
    private Context context;
    public Tab4dapter(Context context, List<Tab4ListRsp.JsonDataBean.DataBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
    }

    @Override
    public void convert(AdapterViewHolder helper, Tab4ListRsp.JsonDataBean.DataBean bean, int position) {
        TextView tv_time = helper.getView(R.id.tv_time);
        TextView tv_huiyuan = helper.getView(R.id.tv_huiyuan);
        TextView tv_number = helper.getView(R.id.tv_number);

        // createtime is taken as epoch milliseconds and formatted by DateUtil.formatDate. A null
        // or non-numeric value makes Long.parseLong throw NumberFormatException before any text in
        // the row is set.
        tv_time.setText(DateUtil.formatDate(new Date(Long.parseLong(bean.createtime))));
        tv_huiyuan.setText("股权业绩收益");
        tv_number.setText("+"+bean.score);
    }
}
