/*
 * Builds one card per order. The card holds the shop name, product rows inflated into layout_add,
 * totals for quantity, money and points, and a status label with up to two action buttons. The
 * buttons are chosen by the pair of ship status and order status. Each button stores its order and
 * position in view tags and forwards taps to the OrderCallBackListener passed to the constructor.
 * Cards are recycled, so convert clears the old product rows before adding new ones.
 */
package com.nortatra.standardmarket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.vo.response.MyOrderItem;
import com.nortatra.standardmarket.vo.response.ProductAttributeVO;

import frame.baseadapter.AdapterViewHolder;
import frame.baseadapter.CommonAdapter;
import frame.commonutils.StringUtil;
import frame.customviews.cstview.MyImageView;
import frame.customviews.cstview.MyTextView;

import java.util.List;

public class MyOrderAdapter extends CommonAdapter<MyOrderItem> {
    /**
     * Inflater for the product sub-rows, created once from the constructor's context.
     */
    private LayoutInflater inflater;
    /**
     * Receives every button action. The click handlers call it without a null check, so it must be
     * non-null.
     */
    private OrderCallBackListener listener;
    public MyOrderAdapter(Context context, List<MyOrderItem> mDatas, int itemLayoutId, OrderCallBackListener listener) {
        super(context, mDatas, itemLayoutId);
        inflater=LayoutInflater.from(context);
        this.listener=listener;
    }

    @Override
    public void convert(final AdapterViewHolder helper, final MyOrderItem item, final int position) {
        MyTextView tv_shop_name = helper.getView(R.id.tv_shop_name);
        MyTextView tv_status = helper.getView(R.id.tv_status);
        MyTextView tv_count = helper.getView(R.id.tv_count);
        MyTextView tv_price = helper.getView(R.id.tv_price);
        MyTextView tv_score = helper.getView(R.id.tv_score);
        MyTextView tv_left = helper.getView(R.id.tv_left);
        MyTextView tv_middle = helper.getView(R.id.tv_middle);
        MyTextView tv_right = helper.getView(R.id.tv_right);
        LinearLayout layout_add = helper.getView(R.id.layout_add);
        LinearLayout layout_btn = helper.getView(R.id.layout_btn);
        // A null order leaves the card exactly as it was last bound.
        if(item!=null){
            tv_shop_name.setMyText(item.getBusiness());//店铺名称
            int count=0;
            double price=0;
            int score=0;
            // A recycled card still holds the product views of its previous order. Without this
            // removal the new products would be appended after them.
            if(layout_add.getChildCount()>0){
                layout_add.removeAllViews();
            }
            // When itemList is null, nothing below runs. The totals, status label and buttons then
            // keep the values of whatever order last used this card.
            if(item.getItemList()!=null){
                for (ProductAttributeVO vo:item.getItemList()){//商品列表
                    //添加商品view
                    if(vo!=null) {
                        // The row is inflated with a null parent, so the layout_* attributes on
                        // item_product's root element are ignored.
                        View view = inflater.inflate(R.layout.item_product, null);
                        MyImageView iv_product_pic = (MyImageView) view.findViewById(R.id.iv_pic);
                        MyTextView tv_product_name = (MyTextView) view.findViewById(R.id.tv_name);
                        MyTextView tv_product_price = (MyTextView) view.findViewById(R.id.tv_price);
                        MyTextView tv_product_score = (MyTextView) view.findViewById(R.id.tv_score);
                        MyTextView tv_product_count = (MyTextView) view.findViewById(R.id.tv_count);
                        iv_product_pic.setImageUrl(mContext,vo.getThumbnail(),R.drawable.carproduct_on);
                        // With a name, the label is "name/fullName", so "Red" and "T-shirt" give
                        // "Red/T-shirt". Without a name, it is fullName alone.
                        if(!StringUtil.isEmpty(vo.getName())){
                            tv_product_name.setMyText(vo.getName()+"/"+vo.getFullName());
                        }else{
                            tv_product_name.setMyText(vo.getFullName());
                        }
                        // Formatted to two decimals, so 12.5 shows as "¥12.50".
                        tv_product_price.setMyText("¥"+String.format("%.2f",vo.getPrice()));
                        tv_product_score.setMyText("+积分"+vo.getScore());
                        tv_product_count.setMyText(vo.getQuantity());
                        layout_add.addView(view);
                        // The quantity is text, and Integer.parseInt throws NumberFormatException
                        // on non-numeric text, which aborts the whole bind. The totals weight
                        // price and score by quantity. For example, 12.5 x 2 plus 8.0 x 1 gives
                        // count 3 and price 33.00.
                        count+=Integer.parseInt(vo.getQuantity());
                        price+=vo.getPrice()*Integer.parseInt(vo.getQuantity());
                        score+=vo.getScore()*Integer.parseInt(vo.getQuantity());
                    }
                }
                tv_count.setMyText(count+"");
                tv_price.setMyText(""+ String.format("%.2f",price));
                tv_score.setMyText(score+"");
                // The button bar starts visible. States without actions hide it again in their own
                // branch.
                layout_btn.setVisibility(View.VISIBLE);
                // The state comes from (shipStatus, orderStatus): (0,0) awaiting payment, (0,1)
                // awaiting shipment, (1,1) shipped, and (2,1) completed. Each branch sets the
                // label, its colour and the buttons again, because a recycled card may have been
                // in another state.
                if(item.getShipStatus()==0&&item.getOrderStatus()==0){//待付款
                    tv_status.setMyText("待付款");
                    tv_status.setTextColor(mContext.getResources().getColor(R.color.colorOederWaitSend));
                    tv_left.setVisibility(View.GONE);
                    tv_middle.setVisibility(View.VISIBLE);
                    tv_right.setVisibility(View.VISIBLE);
                    tv_middle.setMyText("取消订单");
                    tv_right.setMyText("去付款");
                    // The order and position are stored as tags under R.id.first and R.id.second.
                    // The handler reads them back from the clicked view, so the same button can be
                    // rebound to another order.
                    tv_middle.setTag(R.id.first,item);
                    tv_middle.setTag(R.id.second,position);
                    tv_middle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyOrderItem vo= (MyOrderItem) v.getTag(R.id.first);
                            // setTag boxed the position as an Integer, and this cast unboxes it
                            // back to an int.
                            int po= (int) v.getTag(R.id.second);
                            listener.cancelOrder(vo,po);
                        }
                    });
                    tv_right.setTag(R.id.first,item);
                    tv_right.setTag(R.id.second,position);
                    tv_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyOrderItem vo= (MyOrderItem) v.getTag(R.id.first);
                            int po= (int) v.getTag(R.id.second);
                            listener.toPay(vo,po);
                        }
                    });
                }else if(item.getShipStatus()==0&&item.getOrderStatus()==1){//待发货
                    // No action is offered while the order awaits shipment, so the whole bar and
                    // all three buttons are hidden.
                    layout_btn.setVisibility(View.GONE);
                    tv_status.setMyText("待发货");
                    tv_status.setTextColor(mContext.getResources().getColor(R.color.colorOederWaitSend));
                    tv_left.setVisibility(View.GONE);
                    tv_middle.setVisibility(View.GONE);
                    tv_right.setVisibility(View.GONE);
                    tv_middle.setMyText("取消订单");
                    tv_middle.setTag(R.id.first,item);
                    tv_middle.setTag(R.id.second,position);
                    tv_middle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyOrderItem vo= (MyOrderItem) v.getTag(R.id.first);
                            int po= (int) v.getTag(R.id.second);
                            listener.cancelOrder(vo,po);
                        }
                    });
                }else if(item.getShipStatus()==1&&item.getOrderStatus()==1){//待收货
                    // Once shipped, the middle button opens logistics through checkShip and the
                    // right button confirms receipt through receiveProduct.
                    tv_status.setMyText("平台已发货");
                    tv_status.setTextColor(mContext.getResources().getColor(R.color.colorOederWaitReceive));
                    tv_left.setVisibility(View.GONE);
                    tv_middle.setVisibility(View.VISIBLE);
                    tv_right.setVisibility(View.VISIBLE);
                    tv_middle.setMyText("查看物流");
                    tv_right.setMyText("确认收货");
                    tv_middle.setTag(R.id.first,item);
                    tv_middle.setTag(R.id.second,position);
                    tv_middle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyOrderItem vo= (MyOrderItem) v.getTag(R.id.first);
                            int po= (int) v.getTag(R.id.second);
                            listener.checkShip(vo,po);
                        }
                    });
                    tv_right.setTag(R.id.first,item);
                    tv_right.setTag(R.id.second,position);
                    tv_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyOrderItem vo= (MyOrderItem) v.getTag(R.id.first);
                            int po= (int) v.getTag(R.id.second);
                            listener.receiveProduct(vo,po);
                        }
                    });
                }else if(item.getShipStatus()==2&&item.getOrderStatus()==1) {//已收货

                    // A completed order offers only deletion, on the middle button. The right
                    // button is hidden, so its old text and listener are not visible.
                    tv_status.setMyText("已完成");
                    tv_status.setTextColor(mContext.getResources().getColor(R.color.colorOederDone));
                    tv_left.setVisibility(View.GONE);
                    tv_middle.setVisibility(View.VISIBLE);
                    tv_right.setVisibility(View.GONE);
                    tv_middle.setMyText("删除订单");
                    tv_middle.setTag(R.id.first,item);
                    tv_middle.setTag(R.id.second,position);
                    tv_middle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyOrderItem vo= (MyOrderItem) v.getTag(R.id.first);
                            int po= (int) v.getTag(R.id.second);
                            listener.delOrder(vo,po);
                        }
                    });

                }else{
                    // Any other pair has no label and no actions.
                    tv_status.setMyText("");
                    layout_btn.setVisibility(View.GONE);
                }
            }
        }
    }
    /**
     * Implemented by whoever creates the adapter. Every method receives the order and its adapter
     * position, both read from the tapped button's tags.
     */
    public  interface OrderCallBackListener{
        void cancelOrder(MyOrderItem vo, int position);//取消订单
        void checkShip(MyOrderItem vo, int position);//查看订单物流
        void delOrder(MyOrderItem vo, int position);//删除订单
        void receiveProduct(MyOrderItem vo, int position);//确认收货
        void  toPay(MyOrderItem vo, int position);//去付款
    }
}
