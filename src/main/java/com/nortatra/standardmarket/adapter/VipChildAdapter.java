/*
 * Binds a nested expandable list in which each group is a VipManagerChildVO shown as a second-tier
 * member row, and each entry of its child list is a VipManagerThirdVO shown as a third-tier row.
 * VipManagerAdapter.getChildView creates one instance per outer child slot, passing a one-element
 * list, so this adapter normally has exactly one group. Both row kinds inflate item_vip_manager
 * and differ only in colours, backgrounds and divider views. Those are applied once when a row is
 * inflated. Name, count, level badge, arrow and avatar are rebound on every call.
 */
package com.nortatra.standardmarket.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.vo.response.VipManagerChildVO;
import com.nortatra.standardmarket.vo.response.VipManagerThirdVO;

import frame.commonutils.StringUtil;
import frame.customviews.CircleImageView;
import frame.customviews.cstview.MyImageView;
import frame.customviews.cstview.MyTextView;

import java.util.ArrayList;

public class VipChildAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private ArrayList<VipManagerChildVO> mDatas;
    /**
     * Outer group index handed in by VipManagerAdapter; no method shown here reads it.
     */
    int mPosition;

    public VipChildAdapter(Context context, ArrayList<VipManagerChildVO> datas, int position) {
        this.mContext = context;
        this.mDatas = datas;
        this.mPosition = position;
    }

    @Override
    public int getGroupCount() {
        // A null list yields zero groups, so the list never asks for any group or child.
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Only called for positions below getGroupCount, so mDatas is non-null here; a null child
        // list counts as zero children and the group cannot expand.
        return mDatas.get(groupPosition).child != null ? mDatas.get(groupPosition).child.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mDatas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // No null check: the list only asks for children after getChildrenCount returned a
        // positive count for this group.
        return mDatas.get(groupPosition).child.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions; with hasStableIds false the list does not rely on them surviving
        // data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Children of different groups share ids because only childPosition is used.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {
        // Tier-two styling is set only when a row is first inflated; a recycled row keeps it, so
        // only data-dependent state is reset on each bind.
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vip_manager, null);
            holder = new ViewHolder();
            holder.view_head = convertView.findViewById(R.id.view_head);
            holder.layout_bg = convertView.findViewById(R.id.layout_bg);
            holder.view_head.setVisibility(View.GONE);
            holder.layout_bg.setBackgroundColor(mContext.getResources().getColor(R.color.hy_two_all_bg));
            holder.view_gray1 = convertView.findViewById(R.id.view_gray1);
            holder.view_gray2 = convertView.findViewById(R.id.view_gray2);
            holder.view_gray1.setVisibility(View.VISIBLE);
            holder.view_gray2.setVisibility(View.GONE);
            holder.tv_grade = convertView.findViewById(R.id.tv_grade);
            holder.iv_head = convertView.findViewById(R.id.iv_head);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_number = convertView.findViewById(R.id.tv_number);
            holder.tv_grade.setBackground(mContext.getResources().getDrawable(R.drawable.shape_level_two));
            holder.tv_grade.setTextColor(mContext.getResources().getColor(R.color.hy_two_text));
            holder.view_top_line = convertView.findViewById(R.id.view_top_line);
            holder.view_bottom_line = convertView.findViewById(R.id.view_bottom_line);
            holder.view_bottom_line.setBackgroundColor(mContext.getResources().getColor(R.color.hy_two_border_bottom));
            holder.iv_level = convertView.findViewById(R.id.iv_level);
            holder.iv_down = convertView.findViewById(R.id.iv_down);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        // Reset on every bind so a recycled row does not keep the arrow from a previous member; it
        // is re-shown below only when needed.
        holder.view_top_line.setVisibility(View.VISIBLE);
        holder.iv_down.setVisibility(View.GONE);
        VipManagerChildVO bean = mDatas.get(groupPosition);
        // A null bean leaves the row's text, badge and avatar untouched.
        if (bean != null) {
            holder.tv_name.setMyText(bean.name);
            holder.tv_grade.setMyText("2代会员");
            holder.tv_number.setMyText(bean.total + "人");
            // total is a string; the arrow appears only for a non-empty value other than "0". For
            // example, "12" shows "12人" with the arrow, while "0" shows "0人" without it.
            if (!StringUtil.isEmpty(bean.total) && !"0".equals(bean.total)) {
                holder.iv_down.setVisibility(View.VISIBLE);
            }
            // Made visible first because an earlier bind may have hidden it; levels 1 to 4 pick an
            // icon and any other value hides the badge.
            holder.iv_level.setVisibility(View.VISIBLE);
            if (bean.level == 1) {
                holder.iv_level.setImageResource(R.drawable.icon_lv1);
            } else if (bean.level == 2) {
                holder.iv_level.setImageResource(R.drawable.icon_lv2);
            } else if (bean.level == 3) {
                holder.iv_level.setImageResource(R.drawable.icon_lv3);
            } else if (bean.level == 4) {
                holder.iv_level.setImageResource(R.drawable.icon_lv4);
            } else {
                holder.iv_level.setVisibility(View.GONE);
            }
            // The default avatar shows while loading and stays if the image fails to load.
            Glide.with(mContext).load(bean.img).error(R.drawable.icon_head_defult)
                    .placeholder(R.drawable.icon_head_defult).into(holder.iv_head);
        }

        return convertView;
    }

    /**
     * Caches the row's subviews on the view's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        private View view_head;
        private View view_top_line;
        private View view_bottom_line;
        private CircleImageView iv_head;
        private MyTextView tv_name;
        private MyTextView tv_grade;
        private MyTextView tv_number;
        private MyImageView iv_level;
        private MyImageView iv_down;
        private LinearLayout layout_bg;
        private View view_gray1;
        private View view_gray2;

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vip_manager, null);
            holder = new ChildHolder();
            holder.view_head = convertView.findViewById(R.id.view_head);
            holder.layout_bg = convertView.findViewById(R.id.layout_bg);
            holder.view_head.setVisibility(View.GONE);
            holder.layout_bg.setBackgroundColor(mContext.getResources().getColor(R.color.hy_three_all_bg));
            holder.view_gray1 = convertView.findViewById(R.id.view_gray1);
            holder.view_gray2 = convertView.findViewById(R.id.view_gray2);
            holder.view_gray1.setVisibility(View.GONE);
            holder.view_gray2.setVisibility(View.VISIBLE);
            holder.tv_grade = convertView.findViewById(R.id.tv_grade);
            holder.iv_head = convertView.findViewById(R.id.iv_head);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_number = convertView.findViewById(R.id.tv_number);
            holder.tv_grade.setBackground(mContext.getResources().getDrawable(R.drawable.shape_level_three));
            holder.tv_grade.setTextColor(mContext.getResources().getColor(R.color.hy_three_text));
            holder.view_bottom_line = convertView.findViewById(R.id.view_bottom_line);
            holder.view_top_line = convertView.findViewById(R.id.view_top_line);
            holder.view_bottom_line.setBackgroundColor(mContext.getResources().getColor(R.color.colorTextAssist));
            holder.iv_level = convertView.findViewById(R.id.iv_level);
            holder.iv_down = convertView.findViewById(R.id.iv_down);
            convertView.setTag(holder);
        } else {
            // A recycled view reaching here must carry a ChildHolder tag, or this cast throws.
            holder = (ChildHolder) convertView.getTag();

        }
        holder.view_top_line.setVisibility(View.VISIBLE);
        holder.iv_down.setVisibility(View.GONE);
        VipManagerChildVO bean = mDatas.get(groupPosition);
        // bean.child is non-null here because the list only requests children after
        // getChildrenCount returned a positive count.
        VipManagerThirdVO vo = bean.child.get(childPosition);
        if (vo != null) {
            holder.tv_name.setMyText(vo.name);
            holder.tv_grade.setMyText("3代会员");
            holder.tv_number.setMyText(vo.total + "人");
            // Same rule as the group row: the arrow shows only for a non-empty total other than
            // "0".
            if (!StringUtil.isEmpty(vo.total) && !"0".equals(vo.total)) {
                holder.iv_down.setVisibility(View.VISIBLE);
            }
            holder.iv_level.setVisibility(View.VISIBLE);
            if (vo.level == 1) {
                holder.iv_level.setImageResource(R.drawable.icon_lv1);
            } else if (vo.level == 2) {
                holder.iv_level.setImageResource(R.drawable.icon_lv2);
            } else if (vo.level == 3) {
                holder.iv_level.setImageResource(R.drawable.icon_lv3);
            } else if (vo.level == 4) {
                holder.iv_level.setImageResource(R.drawable.icon_lv4);
            } else {
                holder.iv_level.setVisibility(View.GONE);
            }
            // Third-tier rows fall back to a different default avatar than second-tier rows.
            Glide.with(mContext).load(vo.img).error(R.drawable.toux2)
                    .placeholder(R.drawable.toux2).into(holder.iv_head);

        }

        return convertView;
    }

    /**
     * Same fields as ViewHolder, but a separate type, so group and child row holders cannot be
     * mixed up without the cast failing.
     */
    class ChildHolder {
        private View view_head;
        private View view_top_line;
        private View view_bottom_line;
        private CircleImageView iv_head;
        private MyTextView tv_name;
        private MyTextView tv_grade;
        private MyTextView tv_number;
        private MyImageView iv_level;
        private MyImageView iv_down;
        private LinearLayout layout_bg;
        private View view_gray1;
        private View view_gray2;

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Allows taps on third-tier rows to reach the nested list's OnChildClickListener, which
        // VipManagerAdapter uses to report clicks.
        return true;
    }
}
