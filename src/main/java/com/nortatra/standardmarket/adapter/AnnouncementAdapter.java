/*
 * Shows announcements as rows of title, summary and modification time, each set through
 * MyTextView.setMyText.
 */
package com.nortatra.standardmarket.adapter;

import android.content.Context;

import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.vo.response.AnnouncementVO;

import frame.baseadapter.AdapterViewHolder;
import frame.baseadapter.CommonAdapter;
import frame.customviews.cstview.MyTextView;

import java.util.List;

public class AnnouncementAdapter extends CommonAdapter<AnnouncementVO> {
    private Context context;

    public AnnouncementAdapter(Context context, List<AnnouncementVO> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
    }

    @Override
    public void convert(AdapterViewHolder helper, AnnouncementVO vo, int position) {
        MyTextView tv_title = helper.getView(R.id.tv_title);
        MyTextView tv_content = helper.getView(R.id.tv_content);
        MyTextView tv_time = helper.getView(R.id.tv_time);
        MyTextView tv_type = helper.getView(R.id.tv_type);

        // A null item leaves every view untouched, so a recycled row keeps the text it showed for
        // its previous item.
        if (vo != null) {
            tv_title.setMyText(vo.title);
            tv_content.setMyText(vo.summary);
            tv_time.setMyText(vo.modifyTime);
        }

    }
}
