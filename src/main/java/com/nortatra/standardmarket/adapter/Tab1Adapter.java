/*
 * Shows a list of subsidy entries numbered in descending order, where row 0 is styled as today's
 * subsidy and all later rows as already paid. Each row's period number is the bean's total minus
 * its position, and its amount is bean.score with a plus sign.
 */
package com.nortatra.standardmarket.adapter;

import android.content.Context;
import android.widget.TextView;

import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.vo.response.Tab1ListRsp;

import frame.baseadapter.AdapterViewHolder;
import frame.baseadapter.CommonAdapter;

import java.util.List;

public class Tab1Adapter extends CommonAdapter<Tab1ListRsp.JsonDataBean> {

    private Context context;
    public Tab1Adapter(Context context, List<Tab1ListRsp.JsonDataBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
    }

    @Override
    public void convert(AdapterViewHolder helper, Tab1ListRsp.JsonDataBean bean, int position) {
        int total = bean.total;
        
        TextView tv_qishu = helper.getView(R.id.tv_qishu);
        TextView tv_qi = helper.getView(R.id.tv_qi);
        TextView tv_butie = helper.getView(R.id.tv_butie);
        TextView tv_number = helper.getView(R.id.tv_number);
        
        // Only the first row gets the selected state, its own colors and the "今日补贴" label. Every
        // other row gets assist colors and "已补贴", and both branches reset all four views so reused
        // rows do not keep old styling.
        if (position == 0){
            tv_qishu.setSelected(true);
            tv_qi.setTextColor(context.getResources().getColor(R.color.item_qishu));
            tv_number.setTextColor(context.getResources().getColor(R.color.colorScore));
            tv_butie.setTextColor(context.getResources().getColor(R.color.colorTextMain));
            tv_butie.setText("今日补贴");
        } else {
            tv_qishu.setSelected(false);
            tv_qi.setTextColor(context.getResources().getColor(R.color.colorTextAssist));
            tv_number.setTextColor(context.getResources().getColor(R.color.colorTextAssist));
            tv_butie.setTextColor(context.getResources().getColor(R.color.colorTextAssist));
            tv_butie.setText("已补贴");
        }
        // Numbers count down from total: with total 10, rows 0, 1 and 2 show 10, 9 and 8.
        tv_qishu.setText("" + (total-position));
        tv_number.setText( "+" + bean.score);
        
    }
}
