/*
 * Fills one withdrawal-record row for the frame CommonAdapter, which supplies an AdapterViewHolder
 * and the item for each position. Each call rebuilds the row: the bank name with the card's last
 * four digits, a status badge and colours chosen by withdrawStatus, three amounts prefixed with ¥,
 * and two times shown as month-day hour:minute.
 */
package com.nortatra.standardmarket.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.LinearLayout;

import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.vo.response.WithDrawRecordVO;

import frame.baseadapter.AdapterViewHolder;
import frame.baseadapter.CommonAdapter;
import frame.commonutils.StringUtil;
import frame.customviews.cstview.MyTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WithDrawRecordAdapter extends CommonAdapter<WithDrawRecordVO> {
    private Context context;

    public WithDrawRecordAdapter(Context context, List<WithDrawRecordVO> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void convert(AdapterViewHolder helper, WithDrawRecordVO item, int position) {
        // Views are looked up through the holder on each call; a null item leaves them as they
        // were.
        View view_head = helper.getView(R.id.view_head);
        View view_head_divider = helper.getView(R.id.view_head_divider);
        LinearLayout layout_bottom = helper.getView(R.id.layout_bottom);
        MyTextView tv_bank = helper.getView(R.id.tv_bank);
        MyTextView tv_cash_time = helper.getView(R.id.tv_cash_time);
        MyTextView tv_stutas = helper.getView(R.id.tv_stutas);
        MyTextView tv_real_money = helper.getView(R.id.tv_real_money);
        MyTextView tv_out_money = helper.getView(R.id.tv_out_money);
        MyTextView tv_sx_money = helper.getView(R.id.tv_sx_money);
        MyTextView tv_mark = helper.getView(R.id.tv_mark);
        MyTextView tv_stutas_text = helper.getView(R.id.tv_stutas_text);
        MyTextView tv_pend_time = helper.getView(R.id.tv_pend_time);
        if (item != null) {
            // The divider above a row is hidden only for the first record.
            if (position == 0) {
                view_head_divider.setVisibility(View.GONE);
            } else {
                view_head_divider.setVisibility(View.VISIBLE);
            }
            // The card suffix is added only when the number is longer than four characters. For
            // example, "6222001234" shows as bankName + "(1234)", while "1234" shows the bank name
            // alone.
            if (!StringUtil.isEmpty(item.bank_card_num) && item.bank_card_num.length() > 4) {
                tv_bank.setMyText(item.bankName
                        + "(" + item.bank_card_num.substring(item.bank_card_num.length() - 4, item.bank_card_num.length()) + ")");
            } else {
                tv_bank.setMyText(item.bankName);
            }
            // Set visible on every bind so a recycled row that was pending does not stay
            // collapsed; only status 0 hides it again.
            layout_bottom.setVisibility(View.VISIBLE);
            // Status 0, 1 and 2 each set the badge symbol, badge and header background, label text
            // and colour; other values leave them unchanged.
            if (item.withdrawStatus == 0) {
                tv_stutas.setMyText("未");
                tv_stutas.setBackground(mContext.getResources().getDrawable(R.drawable.shape_cash_blue));
                tv_stutas_text.setMyText("未审核");
                tv_stutas_text.setTextColor(mContext.getResources().getColor(R.color.cash_blue));
                view_head.setBackground(mContext.getResources().getDrawable(R.drawable.shape_cash_blue));
                layout_bottom.setVisibility(View.GONE);
            } else if (item.withdrawStatus == 1) {
                tv_stutas.setMyText("√");
                tv_stutas.setBackground(mContext.getResources().getDrawable(R.drawable.shape_cash_green));
                tv_stutas_text.setMyText("通过");
                tv_stutas_text.setTextColor(mContext.getResources().getColor(R.color.colorTextHint));
                view_head.setBackground(mContext.getResources().getDrawable(R.drawable.shape_cash_green));
            } else if (item.withdrawStatus == 2) {
                tv_stutas.setMyText("!");
                tv_stutas.setBackground(mContext.getResources().getDrawable(R.drawable.shape_cash_red));
                tv_stutas_text.setMyText("审核未通过");
                tv_stutas_text.setTextColor(mContext.getResources().getColor(R.color.cash_red));
                view_head.setBackground(mContext.getResources().getDrawable(R.drawable.shape_cash_red));
            }
            tv_real_money.setMyText("¥ " + item.relalMoney);
            tv_out_money.setMyText("¥ " + item.money);
            tv_sx_money.setMyText("¥ " + item.money_charge);
            // The pattern has no year. Both times are read as epoch milliseconds and formatted in
            // the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
            String sd = sdf.format(new Date(item.dispose_time));
            tv_pend_time.setMyText(sd);
            tv_cash_time.setMyText(sdf.format(new Date(item.withdrawTime)));
            tv_mark.setMyText(item.remarks);
        }


    }
}
