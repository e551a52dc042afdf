/*
 * Binds each saved address to a list row and sends every tap on that row to the hosting activity.
 * The constructor casts the activity to AddressAdapterCallBack. convert fills in the name, the
 * phone and the joined address text, marks the default entry, and attaches four click listeners.
 * Each listener reports the row position to one callback method.
 */
package com.nortatra.standardmarket.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.vo.response.AddressVO;

import frame.baseadapter.AdapterViewHolder;
import frame.baseadapter.CommonAdapter;
import frame.commonutils.StringUtil;

import java.util.List;

public class AddressAdapter extends CommonAdapter<AddressVO>{
    private AddressAdapterCallBack addressAdapterCallBack;
    public AddressAdapter(Activity context, List<AddressVO> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        // The cast runs once, when the adapter is built. An activity that does not implement
        // AddressAdapterCallBack fails here with ClassCastException.
        addressAdapterCallBack = (AddressAdapterCallBack)context;
    }

    @Override
    public void convert(AdapterViewHolder helper, AddressVO item,final int position) {
        RelativeLayout rl_select = helper.getView(R.id.rl_select);
        TextView tv_name = helper.getView(R.id.tv_name);
        TextView tv_phone = helper.getView(R.id.tv_phone);
        TextView tv_address = helper.getView(R.id.tv_address);
        TextView tv_default = helper.getView(R.id.tv_default);
        TextView tv_edit = helper.getView(R.id.tv_edit);
        TextView tv_delete = helper.getView(R.id.tv_delete);
        tv_name.setText(item.name);
        tv_phone.setText(item.phone);
        // Street is optional. When StringUtil reports it empty, the text is area followed by
        // address, so area "A" and address "B" give "AB". Otherwise the street sits between them,
        // giving "ASB".
        if(StringUtil.isEmpty(item.street)){
            tv_address.setText(item.area+item.address);
        }else{
            tv_address.setText(item.area+item.street+item.address);
        }
        tv_default.setSelected(item.isDefault==1?true:false);
        // An isDefault of 1 marks the default entry. Its button is disabled and labelled as the
        // default address, so a disabled view does not fire setDefault again. Any other value
        // shows an enabled "select address" label.
        if(item.isDefault==1){
            tv_default.setEnabled(false);
            tv_default.setText("默认地址");
        }else{
            tv_default.setEnabled(true);
            tv_default.setText("选择地址");
        }
        // Each listener captures the position passed to this call. convert replaces all four
        // listeners every time it runs, so a recycled row always reports its current position.
        tv_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addressAdapterCallBack.setDefault(position);
            }
        });

        rl_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addressAdapterCallBack.returnAddress(position);
            }
        });

        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addressAdapterCallBack.editAddress(position);
            }
        });

        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addressAdapterCallBack.deleteAddress(position);
            }
        });
    }
    /**
     * Implemented by the activity passed to the constructor. Every method receives the adapter
     * position of the tapped row.
     */
    public interface AddressAdapterCallBack{
        /**
         * 设置默认地址
         * @param position
         */
        void setDefault(int position);

        /**
         * 编辑地址
         * @param position
         */
        void editAddress(int position);

        /**
         * 删除地址
         * @param position
         */
        void deleteAddress(int position);

        /**
         * Called when the row body rl_select is tapped, as opposed to the default, edit or delete
         * buttons.
         */
        void returnAddress(int position);
    }
}
