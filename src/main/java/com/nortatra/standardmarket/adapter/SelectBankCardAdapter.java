/*
 * Binds a user's bank cards as rows in a picker list, each with a bank logo, the bank name, a
 * masked card number and a check mark for the selected card. A tap on a row is passed on as its
 * position to the OnCardOnClickListner set through setmOnCardOnClickListner. The host decides what
 * selecting a card means; this adapter only reflects each bean's selected flag.
 */
package com.nortatra.standardmarket.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.vo.response.MyBankCardRsp;

import frame.baseadapter.AdapterViewHolder;
import frame.baseadapter.CommonAdapter;

import java.util.List;

public class SelectBankCardAdapter extends CommonAdapter<MyBankCardRsp.JsonDataBean> {

    private Context context;

    public SelectBankCardAdapter(Context context, List<MyBankCardRsp.JsonDataBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
    }

    @Override
    public void convert(AdapterViewHolder helper, MyBankCardRsp.JsonDataBean bean, final int position) {
        ImageView iv_icon = helper.getView(R.id.iv_icon);
        TextView tv_bank = helper.getView(R.id.tv_bank);
        TextView tv_number = helper.getView(R.id.tv_number);
        ImageView iv_ok = helper.getView(R.id.iv_ok);

        tv_bank.setText(bean.bank_name);
        // Each of five known bank names sets a matching logo; any other name sets no image in this
        // call.
        switch (bean.bank_name){
            case "中国银行":
                iv_icon.setImageResource(R.drawable.icon_chinabank_logo);
                break;
            case "中国建设银行":
                iv_icon.setImageResource(R.drawable.icon_jianshe_logo);
                break;
            case "中国工商银行":
                iv_icon.setImageResource(R.drawable.icon_gongshang_logo);
                break;
            case "中国农业银行":
                iv_icon.setImageResource(R.drawable.icon_longye_logo);
                break;
            case "中国招商银行":
                iv_icon.setImageResource(R.drawable.icon_zhaoshang_logo);
                break;
        }

        String bankCardNum = bean.bank_card_num_;
        // Only the last four characters are shown, so "6222021234567890" becomes "尾号 *****7890". A
        // number shorter than four characters is shown whole after the mask.
        if (bankCardNum.length() >= 4){
            String lastFour = bankCardNum.substring(bankCardNum.length() - 4, bankCardNum.length());
            tv_number.setText("尾号 *****" + lastFour);
        } else {
            tv_number.setText("尾号 *****" + bankCardNum);
        }

        // The check mark is visible only while bean.selected is true and is removed from layout
        // otherwise.
        iv_ok.setVisibility(!bean.selected ? View.GONE : View.VISIBLE);
        
        //------点击事件
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value passed to convert when this row was bound; with no
                // listener set, the tap is ignored.
                if (mOnCardOnClickListner != null){
                    mOnCardOnClickListner.onClick(position);
                }
            }
        });
    }

    /**
     * Single callback slot; setting a new listener replaces the previous one, and passing null
     * turns row taps off.
     */
    private OnCardOnClickListner mOnCardOnClickListner;
    
    public OnCardOnClickListner getmOnCardOnClickListner() {
        return mOnCardOnClickListner;
    }

    public void setmOnCardOnClickListner(OnCardOnClickListner mOnCardOnClickListner) {
        this.mOnCardOnClickListner = mOnCardOnClickListner;
    }

    public interface OnCardOnClickListner{
        void onClick(int possission);
    }
}
