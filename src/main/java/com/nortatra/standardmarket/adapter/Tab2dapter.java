/*
 * Lists reward entries with a member name, an amount with a plus sign and a formatted time. The
 * first three rows are drawn with their background and texts in the selected state, so they can be
 * styled apart from later rows, which have the state cleared.
 */
package com.nortatra.standardmarket.adapter;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.vo.response.Tab2ListRsp;

import frame.baseadapter.AdapterViewHolder;
import frame.baseadapter.CommonAdapter;
import frame.commonutils.DateUtil;
import frame.commonutils.StringUtil;

import java.util.Date;
import java.util.List;

public class Tab2dapter extends CommonAdapter<Tab2ListRsp.JsonDataBean.DataBean> {

    private Context context;
    public Tab2dapter(Context context, List<Tab2ListRsp.JsonDataBean.DataBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
    }

    @Override
    public void convert(AdapterViewHolder helper, Tab2ListRsp.JsonDataBean.DataBean bean, int position) {
        TextView tv_time = helper.getView(R.id.tv_time);
        TextView tv_huiyuan = helper.getView(R.id.tv_huiyuan);
        TextView tv_number = helper.getView(R.id.tv_number);
        RelativeLayout rl_bg = helper.getView(R.id.rl_bg);
        // Both branches set the selected flag on every view, so a reused row never keeps the
        // highlight from an earlier position.
        if (position < 3){
            rl_bg.setSelected(true);
            tv_time.setSelected(true);
            tv_huiyuan.setSelected(true);
            tv_number.setSelected(true);
        }else{
            rl_bg.setSelected(false);
            tv_time.setSelected(false);
            tv_huiyuan.setSelected(false);
            tv_number.setSelected(false);
        }
        if (bean != null){
            tv_huiyuan.setText(""+bean.name);
            tv_number.setText("+" + bean.money);
            // datetime is read as epoch milliseconds. An empty value leaves the time text
            // unchanged, and a non-numeric one makes Long.parseLong throw NumberFormatException.
            if (!StringUtil.isEmpty(bean.datetime)){
                Date date = new Date(Long.parseLong(bean.datetime));
                String time = DateUtil.formatDate(date);
                tv_time.setText(time);
            }
        }
    }
}
