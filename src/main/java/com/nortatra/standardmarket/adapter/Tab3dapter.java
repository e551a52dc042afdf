/*
 * Renders team reward rows, each with the fixed "团队奖励" label, the creation time formatted by
 * DateUtil and the score with a plus sign.
 */
package com.nortatra.standardmarket.adapter;

import android.content.Context;
import android.widget.TextView;

import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.vo.response.Tab3ListRsp;

import frame.baseadapter.AdapterViewHolder;
import frame.baseadapter.CommonAdapter;
import frame.commonutils.DateUtil;

import java.util.Date;
import java.util.List;

public class Tab3dapter extends CommonAdapter<Tab3ListRsp.JsonDataBean.DataBean> {
    
    private Context context;
    public Tab3dapter(Context context, List<Tab3ListRsp.JsonDataBean.DataBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
    }

    @Override
    public void convert(AdapterViewHolder helper, Tab3ListRsp.JsonDataBean.DataBean bean, int position) {
        TextView tv_time = helper.getView(R.id.tv_time);
        TextView tv_huiyuan = helper.getView(R.id.tv_huiyuan);
        TextView tv_number = helper.getView(R.id.tv_number);
        
        tv_huiyuan.setText("团队奖励");
        // createtime is read as epoch milliseconds; a null or non-numeric value makes
        // Long.parseLong throw NumberFormatException.
        Date date = new Date(Long.parseLong(bean.createtime));
        tv_time.setText(DateUtil.formatDate(date));
        tv_number.setText("+"+bean.score);
    }
    
}
