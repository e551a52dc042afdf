/*
 * Fills a one-row placeholder list whose single Integer picks the empty-state message to show. The
 * values 0 and 1 show a text-only notice. The value 2 also shows an add-card button, stretches the
 * row to nearly the screen height and opens BankCardActivity when tapped.
 */
package com.nortatra.standardmarket.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.activity.BankCardActivity;

import frame.baseadapter.AdapterViewHolder;
import frame.baseadapter.CommonAdapter;
import frame.commonutils.GeneralUtil;
import frame.commonutils.SPUtil;

import java.util.List;

public class NullAdapter extends CommonAdapter<Integer>{

    /**
     * Kept so convert can read the stored height, convert dp to pixels and start the activity.
     */
    private Context context;
    public NullAdapter(Context context, List<Integer> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
    }

    @Override
    public void convert(AdapterViewHolder helper, Integer bean, int position) {
        TextView tv_text = helper.getView(R.id.tv_text);
        TextView tv_add_card = helper.getView(R.id.tv_add_card);
        // Comparing the Integer with 0 unboxes it, so a null element throws NullPointerException;
        // any value other than 0, 1 or 2 changes nothing.
        if (bean == 0){
            tv_add_card.setVisibility(View.GONE);
            tv_text.setText("您目前暂无收益");
        }else if (bean == 1){
            tv_add_card.setVisibility(View.GONE);
            tv_text.setText("目前暂无流水明细");
        } else if(bean == 2){
            tv_add_card.setVisibility(View.VISIBLE);
            //-----设置高度
            LinearLayout ll_adapter = helper.getView(R.id.ll_adapter);
            ViewGroup.LayoutParams params = ll_adapter.getLayoutParams();
            // The height is the int stored under "windowHeight" minus GeneralUtil.DPtoPX of 70. If
            // those give 1920 and 210, the row is 1710 pixels tall.
            params.height = SPUtil.getInt(context, "windowHeight") - GeneralUtil.DPtoPX(context, 70);
            ll_adapter.setLayoutParams(params);
            
            tv_text.setText("您目前暂无绑定银行卡");
            tv_add_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, BankCardActivity.class));
                }
            });
        }
        
    }
}
