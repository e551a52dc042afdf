/*
 * Drives the top level of a three-tier member tree. Each VipManagerVO is drawn as a first-tier
 * row. Each of its children is drawn not as a plain row but as a fresh nested ExpandableListView
 * backed by a VipChildAdapter holding just that child. Expanding that nested group reveals the
 * third tier inside the outer child slot. The nested list's height is set by hand: one row while
 * collapsed, and the second-tier row plus all its third-tier rows while expanded. Taps on
 * third-tier rows are forwarded, with all three indices, to the listener set through
 * setOnChildListener.
 */
package com.nortatra.standardmarket.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.vo.response.VipManagerChildVO;
import com.nortatra.standardmarket.vo.response.VipManagerVO;

import frame.commonutils.StringUtil;
import frame.customviews.CircleImageView;
import frame.customviews.cstview.MyImageView;
import frame.customviews.cstview.MyTextView;

import java.util.ArrayList;

public class VipManagerAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private ArrayList<VipManagerVO> mData;
    /**
     * Shared field reassigned on every getGroupView call; it only refers to the row being bound
     * during that call.
     */
    ViewHolder holder = null;

    public VipManagerAdapter(Context context, ArrayList<VipManagerVO> data) {
        this.mContext = context;
        this.mData = data;
    }


    @Override
    public int getGroupCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Requires every VipManagerVO to have a non-null child list; there is no null fallback
        // here.
        return mData.get(groupPosition).child.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public VipManagerChildVO getChild(int groupPosition, int childPosition) {
        return mData.get(groupPosition).child.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // First-tier styling (header view shown, white background, both grey spacers hidden) is
        // applied only at inflation and survives recycling.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vip_manager, null);
            holder = new ViewHolder();
            holder.view_head = convertView.findViewById(R.id.view_head);
            holder.layout_bg = convertView.findViewById(R.id.layout_bg);
            holder.view_gray1 = convertView.findViewById(R.id.view_gray1);
            holder.view_gray2 = convertView.findViewById(R.id.view_gray2);
            holder.view_head.setVisibility(View.VISIBLE);
            holder.layout_bg.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
            holder.view_gray1.setVisibility(View.GONE);
            holder.view_gray2.setVisibility(View.GONE);
            holder.tv_grade = convertView.findViewById(R.id.tv_grade);
            holder.iv_head = convertView.findViewById(R.id.iv_head);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_number = convertView.findViewById(R.id.tv_number);
            holder.tv_grade.setBackground(mContext.getResources().getDrawable(R.drawable.shape_level_one));
            holder.tv_grade.setTextColor(mContext.getResources().getColor(R.color.hy_one_text));
            holder.view_top_line = convertView.findViewById(R.id.view_top_line);
            holder.view_bottom_line = convertView.findViewById(R.id.view_bottom_line);
            holder.view_bottom_line.setBackgroundColor(mContext.getResources().getColor(R.color.hy_one_border_bottom));
            holder.iv_level = convertView.findViewById(R.id.iv_level);
            holder.iv_down = convertView.findViewById(R.id.iv_down);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        // Both lines and the arrow are reset each bind; the bottom line is then decided by
        // isExpanded below.
        holder.view_top_line.setVisibility(View.VISIBLE);
        holder.view_bottom_line.setVisibility(View.VISIBLE);
        VipManagerVO bean = mData.get(groupPosition);
        holder.iv_down.setVisibility(View.GONE);
        if (bean != null) {
            holder.tv_name.setMyText(bean.name);
            holder.tv_grade.setMyText("1代会员");
            holder.tv_number.setMyText(bean.total + "人");
            // The arrow shows only for a non-empty total other than "0", for example "5" but not
            // "0".
            if (!StringUtil.isEmpty(bean.total) && !"0".equals(bean.total)) {
                holder.iv_down.setVisibility(View.VISIBLE);
            }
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
            // dontAnimate makes Glide swap the image in without its default transition.
            Glide.with(mContext).load(bean.img).dontAnimate().error(R.drawable.icon_head_defult)
                    .placeholder(R.drawable.icon_head_defult).into(holder.iv_head);
        }
        // An expanded group hides its bottom line so it joins its nested rows; a collapsed one
        // shows it.
        if (isExpanded) {
            holder.view_bottom_line.setVisibility(View.GONE);
        } else {
            holder.view_bottom_line.setVisibility(View.VISIBLE);
        }


        return convertView;
    }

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

    /**
     * Builds a new nested list whose height is fixed to one row (distance_70), enough for the
     * collapsed second-tier row; the expand and collapse listeners later resize it.
     */
    public ExpandableListView getExpandableListView() {
        ExpandableListView mExpandableListView = new ExpandableListView(mContext);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) mContext.getResources().getDimension(R.dimen.distance_70));  //需要计算布局的高

        mExpandableListView.setLayoutParams(lp);
        mExpandableListView.setDividerHeight(10);
        mExpandableListView.setDivider(new ColorDrawable(mContext.getResources().getColor(R.color.colorDivider)));
        mExpandableListView.setChildDivider(new ColorDrawable(mContext.getResources().getColor(R.color.colorTextHint)));
        mExpandableListView.setGroupIndicator(null); //不显示二级列表属性标识 ,"+/-"号
        return mExpandableListView;
    }

    /**
     * convertView is ignored: every call builds a new nested list and a new VipChildAdapter
     * holding only this child, so nestedGroupPosition is always 0.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        final ExpandableListView childListView = getExpandableListView();
        final ArrayList<VipManagerChildVO> childData = new ArrayList<>();
        final VipManagerChildVO bean = getChild(groupPosition, childPosition);
        childData.add(bean);
        VipChildAdapter adapter = new VipChildAdapter(mContext, childData, groupPosition);
        childListView.setAdapter(adapter);
        childListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int nestedGroupPosition, int nestedChildPosition, long id) {
                // Reports outer group, outer child and third-tier position; returning false leaves
                // the click unconsumed.
                if(mListener!=null){
                    mListener.onclick(groupPosition,childPosition,nestedChildPosition);
                }
                return false;
            }
        });
        childListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int nestedGroupPosition) {
                Log.e("xxx", nestedGroupPosition + "onGroupExpand>>");
                // Height becomes (third-tier count + 1) rows. For example, 3 third-tier members
                // with distance_70 at 70px gives 4 × 70 = 280px: one row for the second-tier
                // member and three below it.
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (bean.child.size() + 1) * (int) mContext.getResources().getDimension(R.dimen.distance_70));  //需要计算布局的高

                childListView.setLayoutParams(lp);

            }
        });
        childListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int nestedGroupPosition) {
                Log.e("xxx", nestedGroupPosition + ">>onGroupCollapse");
                // Back to a single row, matching the collapsed height set in
                // getExpandableListView.
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ((int) mContext.getResources().getDimension(R.dimen.distance_70)));  //需要计算布局的高
                childListView.setLayoutParams(lp);
            }
        });
        childListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int nestedGroupPosition, long id) {
                // Only logs; returning false lets the nested list carry out its normal
                // expand/collapse toggle, which triggers the listeners above.
                Log.e("Xxx","恭喜你,点击了"+groupPosition+"childpos>>>"+childPosition);
                return false;
            }
        });
        return childListView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The outer list does not treat the nested-list slot as a selectable item, so taps are
        // left to the nested list's own handlers.
        return false;
    }
    /**
     * Null until setOnChildListener is called; the nested click handler checks for null before
     * calling it.
     */
    OnExpandClickListener mListener;
    public void setOnChildListener(OnExpandClickListener listener){
        this.mListener = listener;
    }
    /**
     * Callback for third-tier clicks: outer group index, outer child index, and row index inside
     * the nested list.
     */
    public interface  OnExpandClickListener{
        void onclick(int groupPosition, int childPosition,int child2position);
    }
}
