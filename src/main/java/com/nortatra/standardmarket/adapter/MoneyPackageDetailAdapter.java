/*
 * Lists entries of a points account, each showing its source, a signed amount and its creation
 * time. scoreType picks the label and scoreFlow picks the sign. showType decides whether score or
 * scoreConsume is shown. createDate is wrapped in a Date and formatted by DateUtil.
 */
package com.nortatra.standardmarket.adapter;

import android.content.Context;
import android.widget.TextView;

import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.vo.response.ScoreListRsp;

import frame.baseadapter.AdapterViewHolder;
import frame.baseadapter.CommonAdapter;
import frame.commonutils.DateUtil;

import java.util.Date;
import java.util.List;

public class MoneyPackageDetailAdapter extends CommonAdapter<ScoreListRsp.JsonDataBean.DataList> {
    private Context context;

    public MoneyPackageDetailAdapter(Context context, List<ScoreListRsp.JsonDataBean.DataList> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
    }

    @Override
    public void convert(AdapterViewHolder helper, ScoreListRsp.JsonDataBean.DataList bean, int position) {
        TextView tv_name = helper.getView(R.id.tv_name);
        TextView tv_money = helper.getView(R.id.tv_money);
        TextView tv_time = helper.getView(R.id.tv_time);

        int showType = bean.showType;//0 显示数量 1，显示消费
        // The codes are strings, so scoreType must not be null: switching on a null String throws
        // NullPointerException. A code outside 1 to 6 leaves tv_name unchanged, so a recycled row
        // keeps its old label.
        switch (bean.scoreType) {//积分来源(积分类型):1-每日补贴,2-下级会员佣金 3-星级团队奖励,4-购买商品,5-股权业绩奖励6-用户提现
            case "1":
                tv_name.setText("每日补贴");
                break;
            case "2":
                tv_name.setText("下级会员佣金");
                break;
            case "3":
                tv_name.setText("星级团队奖励");

                break;
            case "4":
                tv_name.setText("购买商品");
                break;
            case "5":
                tv_name.setText("股权业绩奖励");
                break;
            case "6":
                tv_name.setText("用户提现");
                break;
        }
        // Flow "1" adds a "+" prefix and flow "2" adds a "-" prefix. For example, flow "2" with
        // showType 0 and score 30 gives "-30", while showType 1 would show scoreConsume instead.
        // Any other flow leaves tv_money unchanged, and a null flow throws NullPointerException.
        switch (bean.scoreFlow) {//1、流入 2、流出
            case "1":
                if(showType==0){
                    tv_money.setText("+"+bean.score);
                }else{
                    tv_money.setText("+"+bean.scoreConsume);
                }
                break;
            case "2":
                if(showType==0){
                    tv_money.setText( "-"+bean.score);
                }else{
                    tv_money.setText( "-"+bean.scoreConsume);
                }
                break;
        }
        Date date = new Date(bean.createDate);
        String time = DateUtil.formatDate(date);
        tv_time.setText(time);

    }
}
