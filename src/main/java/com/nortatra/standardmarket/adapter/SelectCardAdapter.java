/*
 * Renders bank cards as card-style tiles, each with a bank-specific background and logo, the bank
 * name and a number with its middle digits hidden. Tapping a tile reports its position to the
 * OnCardOnLongClickListner registered with setOnCardOnLongClick. The adapter keeps no selection
 * state of its own and only forwards the position.
 */
package com.nortatra.standardmarket.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.vo.response.MyBankCardRsp;

import frame.baseadapter.AdapterViewHolder;
import frame.baseadapter.CommonAdapter;

import java.util.List;

public class SelectCardAdapter extends CommonAdapter<MyBankCardRsp.JsonDataBean>{

    private Context context;

    public SelectCardAdapter(Context context, List<MyBankCardRsp.JsonDataBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
    }

    @Override
    public void convert(AdapterViewHolder helper, MyBankCardRsp.JsonDataBean bean, final int position) {
        ImageView iv_sign = helper.getView(R.id.iv_sign);
        TextView tv_name = helper.getView(R.id.tv_name);
        TextView tv_card_model = helper.getView(R.id.tv_card_model);
        TextView tv_card_number = helper.getView(R.id.tv_card_number);
        RelativeLayout rl_bg = helper.getView(R.id.rl_bg);
        
        tv_name.setText(bean.bank_name);
        // Each of the five known bank names sets both the tile background and the logo. Any other
        // name sets neither, so both stay as the layout or an earlier binding of the reused row
        // left them.
        switch (bean.bank_name){
            case "中国银行":
                rl_bg.setBackgroundResource(R.drawable.bg_chinabank);
                iv_sign.setImageResource(R.drawable.icon_chinabank_logo);
                break;
            case "中国建设银行":
                rl_bg.setBackgroundResource(R.drawable.bg_jianshe);
                iv_sign.setImageResource(R.drawable.icon_jianshe_logo);
                break;
            case "中国工商银行":
                rl_bg.setBackgroundResource(R.drawable.bg_gongshang);
                iv_sign.setImageResource(R.drawable.icon_gongshang_logo);
                break;
            case "中国农业银行":
                rl_bg.setBackgroundResource(R.drawable.bg_nongye);
                iv_sign.setImageResource(R.drawable.icon_longye_logo);
                break;
            case "中国招商银行":
                rl_bg.setBackgroundResource(R.drawable.bg_zhaoshang);
                iv_sign.setImageResource(R.drawable.icon_zhaoshang_logo);
                break;
        }
        
        String bankCardNum = bean.bank_card_num_;
        // For numbers longer than five characters, only the first four and last three characters
        // are kept, so "6222021234567890" shows as "6222 **** **** **** 890". Numbers of five
        // characters or fewer are shown unmasked.
        if (bankCardNum.length() > 5){
            String fourNumsFront = bankCardNum.substring(0, 4);
            String fourNumsBack = bankCardNum.substring(bankCardNum.length()-3, bankCardNum.length());
            tv_card_number.setText(fourNumsFront + " **** **** **** "+ fourNumsBack);
        } else {
            tv_card_number.setText(bankCardNum);
        }
        
        //-------点击事件
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listner != null){
                    // position is fixed at bind time as the value convert received for this row.
                    listner.longClick(position);
                }
            }
        });
    }

    /**
     * Null until setOnCardOnLongClick is called; taps before then are dropped by the null check.
     */
    private OnCardOnLongClickListner listner;

    public OnCardOnLongClickListner getOnCardOnLongClick() {
        return listner;
    }

    public void setOnCardOnLongClick(OnCardOnLongClickListner onCardOnLongClick) {
        this.listner = onCardOnLongClick;
    }

    public interface OnCardOnLongClickListner {
        void longClick(int positioin);
    }

}
