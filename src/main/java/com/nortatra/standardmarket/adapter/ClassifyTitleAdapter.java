/*
 * Draws category titles. The item's isSelected flag sets the selected state of both the label and
 * the marker view, so the row can show which category is current. A change to isSelected shows
 * only after the row is bound again.
 */
package com.nortatra.standardmarket.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.vo.response.ClassifyTitleBean;

import frame.baseadapter.AdapterViewHolder;
import frame.baseadapter.CommonAdapter;

import java.util.List;

public class ClassifyTitleAdapter extends CommonAdapter<ClassifyTitleBean> {

    private Context context;
    public ClassifyTitleAdapter(Context context, List<ClassifyTitleBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.context=context;
    }

    @Override
    public void convert(AdapterViewHolder helper, ClassifyTitleBean item, int position) {
        TextView tv_type = helper.getView(R.id.tv_type);
        View v_mark = helper.getView(R.id.v_mark);
        // Both views read the same flag, so the text and the marker never show different states.
        tv_type.setSelected(item.isSelected);
        v_mark.setSelected(item.isSelected);
        tv_type.setText(item.name);

    }
}
