/*
 * Binds shopping-cart lines with a selection toggle, product image, title, price plus points,
 * quantity, and buttons to raise or lower the quantity or delete the line. Every interactive view
 * carries the row's CarItemVO and position in its tags. Each click handler reads them back and
 * forwards them to the single UpdateCountListener given to the constructor. The adapter changes no
 * cart data itself; counts, selection and removal all go through the listener.
 */
package com.nortatra.standardmarket.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.vo.response.CarItemVO;

import frame.baseadapter.AdapterViewHolder;
import frame.baseadapter.CommonAdapter;
import frame.customviews.cstview.MyImageView;
import frame.customviews.cstview.MyTextView;

import java.util.List;

public class ShopCarAdapter extends CommonAdapter<CarItemVO> {

    /**
     * Supplied once in the constructor and called by every click handler without a null check, so
     * it must not be null.
     */
    private UpdateCountListener listener;

    public ShopCarAdapter(Context context, List<CarItemVO> mDatas, int itemLayoutId, UpdateCountListener listener) {
        super(context, mDatas, itemLayoutId);
        this.listener = listener;
    }

    @Override
    public void convert(AdapterViewHolder helper, CarItemVO item, int position) {
        MyImageView iv_select = helper.getView(R.id.iv_select);
        MyImageView iv_pic = helper.getView(R.id.iv_pic);
        MyTextView tv_title = helper.getView(R.id.tv_title);

        MyTextView tv_money = helper.getView(R.id.tv_money);

        ImageView btn_jian = helper.getView(R.id.btn_jian);
        ImageView btn_add = helper.getView(R.id.btn_add);

        MyTextView tv_count = helper.getView(R.id.tv_count);
        
        MyTextView tv_delete = helper.getView(R.id.tv_delete);
        if (item != null) {

            // isSelect equal to 1 marks the line as chosen; any other value, including 0, shows it
            // unselected.
            if(item.isSelect==1){
                iv_select.setSelected(true);
            }else{
                iv_select.setSelected(false);
            }

            iv_pic.setImageUrl(mContext,item.logo,R.drawable.carproduct_on);

            tv_title.setMyText(item.productName);
            // The price is printed with two decimals and the points cost is appended, so a price
            // of 12.5 with score_consume 30 reads "¥12.50 + 积分 30".
            tv_money.setMyText("¥" + String.format("%.2f", item.price)+" + 积分 "+item.score_consume);
            tv_count.setMyText(""+item.quantify);

        }

        // Tags R.id.first and R.id.second hold the item and its position, and each handler reads
        // them from the clicked view at click time rather than from the convert parameters.
        btn_add.setTag(R.id.first,item);
        btn_add.setTag(R.id.second, position);
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarItemVO item = (CarItemVO) v.getTag(R.id.first);
                int position = (int)v.getTag(R.id.second);
                // The stored item is null when convert received a null bean; in that case the
                // click does nothing.
                if(item!=null){
                    listener.addCount(item,position);
                }
            }
        });

        btn_jian.setTag(R.id.first,item);
        btn_jian.setTag(R.id.second, position);
        btn_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarItemVO item = (CarItemVO) v.getTag(R.id.first);
                int position = (int)v.getTag(R.id.second);
                if(item!=null){
                    listener.jianCount(item,position);
                }
            }
        });

        iv_select.setTag(R.id.first,item);
        iv_select.setTag(R.id.second, position);
        iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarItemVO item = (CarItemVO) v.getTag(R.id.first);
                int position = (int)v.getTag(R.id.second);

                if(item!=null){
                    listener.selected(item,position);
                }
            }
        });
        
        iv_pic.setTag(R.id.first,item);
        iv_pic.setTag(R.id.second, position);
        // Tapping the product picture has the same effect as tapping the select icon, since both
        // call listener.selected.
        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarItemVO item = (CarItemVO) v.getTag(R.id.first);
                int position = (int)v.getTag(R.id.second);

                if(item!=null){
                    listener.selected(item,position);
                }
            }
        });

        tv_delete.setTag(R.id.first,item);
        tv_delete.setTag(R.id.second, position);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarItemVO item = (CarItemVO) v.getTag(R.id.first);
                int position = (int)v.getTag(R.id.second);

                if(item!=null){
                    listener.delItem(item,position);
                }
            }
        });
    }

    /**
     * Every callback gets the item and its row position: addCount and jianCount for the plus and
     * minus buttons, selected for the select icon and the picture, and delItem for the delete
     * text.
     */
    public interface UpdateCountListener{
        void addCount(CarItemVO item, int position);
        void jianCount(CarItemVO item, int position);
        void selected(CarItemVO item, int position);
        void delItem(CarItemVO item, int position);
    }

}
