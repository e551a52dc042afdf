/*
 * Shows the signed-in user's shopping cart and keeps its rows, totals and empty-state views in
 * step with the server. Each server call goes through MainActivity.request with a tag from 0 to 5,
 * and onSucceed dispatches on that tag. Count, select, unselect and delete requests first store
 * the row index in selectPosition, and their responses change the shared list at that index. After
 * any change, caluteMoneyOrScore recomputes the totals. Pull-to-refresh and the cart broadcast set
 * isClearList before reloading, so the next list response replaces the rows instead of appending
 * to them.
 */
package com.nortatra.standardmarket.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortatra.standardmarket.attre.Constant;
import com.nortatra.standardmarket.attre.HttpAddress;
import com.nortatra.standardmarket.MainActivity;
import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.activity.AffirmOrderActivity;
import com.nortatra.standardmarket.adapter.ShopCarAdapter;
import com.nortatra.standardmarket.base.BaseFragment;
import com.nortatra.standardmarket.vo.response.CarItemVO;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import frame.commonutils.StringUtil;
import frame.customviews.CstWarnDialog;
import frame.customviews.ToastUtil;
import frame.customviews.cstview.MyTextView;
import frame.nohttp.FastJsonRequest;
import frame.nohttp.HttpListener;
import frame.receiver.ReceiverHandler;
import frame.refreshframe.PullToRefreshLayout;
import frame.refreshframe.PullableListView;
import frame.swipeback.Utils;

import java.util.ArrayList;

public class ShopCarFragment extends BaseFragment implements View.OnClickListener, CstWarnDialog.DialogAction, HttpListener, ShopCarAdapter.UpdateCountListener, PullToRefreshLayout.OnRefreshListener {
    private RelativeLayout rl_nodata;
    private PullToRefreshLayout refresh_layout;
    private PullableListView lv_list;
    private LinearLayout layout_bottom;
    private MyTextView tv_money, tv_score;
    private Button btn_calute;

    private ShopCarAdapter adapter;
    private ArrayList<CarItemVO> list;
    private CstWarnDialog cstWarnDialog;
    /**
     * Cart item id waiting for the delete confirmation; sureAndCancleAction sends it.
     */
    private String carId;
    /**
     * When true, the next list response (tag 4) empties list before adding rows, then resets this
     * to false.
     */
    private boolean isClearList;
    /**
     * Index into list that the pending count, select, unselect or delete response will update;
     * each new request overwrites it.
     */
    private int selectPosition;
    /**
     * Quantity sent by the latest updateCount; written into the row only when the tag 0 response
     * reports success.
     */
    private int productCount;
    private MyReceiverHandler receiverHandler;

    @Override
    public void initComponents() {
        carId = "";
        cstWarnDialog = new CstWarnDialog(getActivity());
        list = new ArrayList<>();
        isClearList = true;
        receiverHandler = new MyReceiverHandler(getActivity());
        // Listens for the cart-changed broadcast so other screens can trigger a reload; onDestroy
        // unregisters it.
        receiverHandler.registerAction(Constant.NOTIFI_SHOPCAR);
    }

    @Override
    public View initView(View view) {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.frag_car, null);
        titlSetting("购物袋", rootView);

        rl_nodata = (RelativeLayout) rootView.findViewById(R.id.rl_nodata);
        refresh_layout = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        lv_list = (PullableListView) rootView.findViewById(R.id.lv_list);
        lv_list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        layout_bottom = (LinearLayout) rootView.findViewById(R.id.layout_bottom);
        tv_money = (MyTextView) rootView.findViewById(R.id.tv_money);
        tv_score = (MyTextView) rootView.findViewById(R.id.tv_score);
        btn_calute = (Button) rootView.findViewById(R.id.btn_calute);

        // The adapter holds the same list object, so changing list and calling
        // notifyDataSetChanged is enough to redraw; this fragment receives the adapter's row
        // callbacks.
        adapter = new ShopCarAdapter(getActivity(), list, R.layout.item_shopcar, this);
        lv_list.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void initListener() {
        rl_nodata.setOnClickListener(this);
        btn_calute.setOnClickListener(this);
        refresh_layout.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        // Without a stored user id nothing is requested, and the list stays empty.
        if (!StringUtil.isEmpty(Utils.getUserId(getActivity()))) {
            loadDatas(true);
        }
    }

    /**
     * Stores the row and id, then asks for confirmation; the delete request itself is sent only
     * from sureAndCancleAction.
     */
    private void deleteCarItems(CarItemVO vo, int position) {
        selectPosition = position;
        carId = vo.cartItemsId;
        cstWarnDialog.showDialogAndSureOrCancel("您确认要删除该商品吗？", 0, null, null, this);
    }

    /**
     * Sums quantity times price and quantity times score_consume over rows with isSelect 1, shows
     * both, and returns true if either total is positive. Example: selected rows (quantity 2,
     * price 9.5, score 0) and (quantity 1, price 0, score 30) show ¥19.00 and 积分30 and return
     * true.
     */
    private boolean caluteMoneyOrScore() {
        boolean result = false;
        double money = 0;
        int score = 0;
        for (CarItemVO vo : list) {
            if (vo != null && vo.isSelect == 1) {
                int count = vo.quantify;
                money = money + count * vo.price;
                score = score + count * vo.score_consume;
            }
        }
        tv_money.setMyText("¥" + String.format("%.2f", money));
        tv_score.setMyText("积分" + score);
        if (money > 0 || score > 0) {
            result = true;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_calute) {
            commitDatas();
        } else if (v.getId() == R.id.rl_nodata) {
            loadDatas(true);
        }
    }

    @Override
    public void onSucceed(int what, Response response) {
        // Both pull indicators are stopped for every tag, even when the body is not a success.
        downFinish();
        upFinish();
        if (response != null && response.get() != null) {
            if (what == 0) {//更改数量
                JSONObject jsonObject = (JSONObject) response.get();
                if (jsonObject != null && !StringUtil.isEmpty(jsonObject.getString("code")) && jsonObject.getString("code").equals(Constant.CODE_SUCCESS)) {
                    // Uses the index stored when the request was sent; the quantity is changed
                    // only after the server confirms.
                    CarItemVO svo = list.get(selectPosition);
                    svo.quantify = productCount;
                    adapter.notifyDataSetChanged();
                    caluteMoneyOrScore();
                    String msg = jsonObject.getString("msg");
                }
            } else if (what == 1) {//选中
                JSONObject jsonObject = (JSONObject) response.get();
                if (jsonObject != null && !StringUtil.isEmpty(jsonObject.getString("code")) && jsonObject.getString("code").equals(Constant.CODE_SUCCESS)) {
                    // The local isSelect flag changes only after the server accepts the selection,
                    // so a failed call leaves the checkbox as it was.
                    CarItemVO svo = list.get(selectPosition);
                    svo.isSelect = 1;
                    adapter.notifyDataSetChanged();
                    caluteMoneyOrScore();
                    String msg = jsonObject.getString("msg");
                }
            } else if (what == 2) {//取消选中
                JSONObject jsonObject = (JSONObject) response.get();
                if (jsonObject != null && !StringUtil.isEmpty(jsonObject.getString("code")) && jsonObject.getString("code").equals(Constant.CODE_SUCCESS)) {
                    CarItemVO svo = list.get(selectPosition);
                    svo.isSelect = 0;
                    adapter.notifyDataSetChanged();
                    caluteMoneyOrScore();
                    String msg = jsonObject.getString("msg");
                }
            } else if (what == 3) {//提交订单
                JSONObject jsonObject = (JSONObject) response.get();
                if (jsonObject != null && !StringUtil.isEmpty(jsonObject.getString("code")) && jsonObject.getString("code").equals(Constant.CODE_SUCCESS)) {
                    // The order screen gets motive_type "2" and no item list, so it must rebuild
                    // the order from its own data.
                    Intent intent = new Intent(getActivity(), AffirmOrderActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("motive_type", "2");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            } else if (what == 4) {//获取购物车列表
                JSONObject jsonObject = (JSONObject) response.get();
                if (jsonObject != null) {
                    if (!StringUtil.isEmpty(jsonObject.getString("code")) && jsonObject.getString("code").equals(Constant.CODE_SUCCESS)) {
                        if (isClearList) {
                            isClearList = false;
                            list.clear();
                        }
                        // If jsonData is missing or is not an array, no rows are added but the
                        // clear above still applies.
                        if (jsonObject.get("jsonData") != null && jsonObject.get("jsonData") instanceof JSONArray) {
                            JSONArray array = (JSONArray) jsonObject.get("jsonData");
                            for (int i = 0; i < array.size(); i++) {
                                // Each element is serialised back to text and parsed into a
                                // CarItemVO.
                                CarItemVO cvo = JSON.parseObject(array.get(i).toString(), CarItemVO.class);
                                list.add(cvo);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        caluteMoneyOrScore();
                        if (list.size() > 0) {
                            rl_nodata.setVisibility(View.GONE);
                            layout_bottom.setVisibility(View.VISIBLE);
                        } else {
                            rl_nodata.setVisibility(View.VISIBLE);
                            layout_bottom.setVisibility(View.GONE);
                        }
                    } else if (!StringUtil.isEmpty(jsonObject.getString("code")) && jsonObject.getString("code").equals("-1")) {
                        if (isClearList) {
                            isClearList = false;
                            list.clear();
                        }
                        adapter.notifyDataSetChanged();
                        caluteMoneyOrScore();
                        if (list.size() > 0) {
                            rl_nodata.setVisibility(View.GONE);
                            layout_bottom.setVisibility(View.VISIBLE);
                        } else {
                            rl_nodata.setVisibility(View.VISIBLE);
                            layout_bottom.setVisibility(View.GONE);
                        }
                    }
                }
            } else if (what == 5) {//删除商品
                JSONObject jsonObject = (JSONObject) response.get();
                if (jsonObject != null && !StringUtil.isEmpty(jsonObject.getString("code")) && jsonObject.getString("code").equals(Constant.CODE_SUCCESS)) {
                    // Removes the row whose index deleteCarItems stored before the dialog was
                    // shown.
                    list.remove(selectPosition);
                    adapter.notifyDataSetChanged();
                    caluteMoneyOrScore();
                    if (list.size() > 0) {
                        rl_nodata.setVisibility(View.GONE);
                        layout_bottom.setVisibility(View.VISIBLE);
                    } else {
                        rl_nodata.setVisibility(View.VISIBLE);
                        layout_bottom.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void onFailed(int what, Response response) {
        // Only the indicators are stopped; the list and totals keep their earlier values.
        System.out.println("-----");
        downFinish();
        upFinish();
    }

    /**
     * Clears old rows only if a caller set isClearList first; onRefresh and the broadcast receiver
     * do this, the empty-view click does not.
     */
    private void loadDatas(boolean showProgress) {
        Request<JSONObject> request = new FastJsonRequest(HttpAddress.SHOPCAR_LIST);
        request.add("userId", Utils.getUserId(getActivity()));
        ((MainActivity) activity).request(4, request, this, true, showProgress);
    }

    /**
     * Totals are recomputed first, and the submit request (tag 3) is sent only if the selected
     * rows add up to a positive amount or score. The server is given just the user id.
     */
    private void commitDatas() {
        if (caluteMoneyOrScore()) {
            Request<JSONObject> request = new FastJsonRequest(HttpAddress.SHOPCAR_CALUTE);
            request.add("userId", Utils.getUserId(getActivity()));
            ((MainActivity) activity).request(3, request, this, true, true);
        } else {
            // Tells an empty cart apart from a cart where nothing is selected.
            if (list.size() > 0) {
                ToastUtil.showToast(getActivity(), "请先选择要购买的商品");
            } else {
                ToastUtil.showToast(getActivity(), "您的购物袋暂无商品哦");
            }
        }
    }

    /**
     * The row keeps its old quantity until tag 0 succeeds, so a failed call changes nothing on
     * screen.
     */
    private void updateCount(String cartItemId, int count) {
        productCount = count;
        Request<JSONObject> request = new FastJsonRequest(HttpAddress.UPDATE_PRODUCT_COUNT);
        request.add("cartItemId", cartItemId);
        request.add("quantity", count + "");
        ((MainActivity) activity).request(0, request, this, true, true);
    }

    private void updateSelect(String cartItemId, int position) {
        selectPosition = position;
        Request<JSONObject> request = new FastJsonRequest(HttpAddress.UPDATE_PRODUCT_SELECT);
        request.add("cartItemId", cartItemId);
        ((MainActivity) activity).request(1, request, this, true, true);
    }

    private void updateUnSelect(String cartItemId, int position) {
        selectPosition = position;
        Request<JSONObject> request = new FastJsonRequest(HttpAddress.UPDATE_PRODUCT_UNSELECT);
        request.add("cartItemId", cartItemId);
        ((MainActivity) activity).request(2, request, this, true, true);
    }

    @Override
    public void selected(CarItemVO vo, int position) {
        // Ignores a position past the end of the list and a null item.
        if (list != null && list.size() > position && vo != null) {
            // An item with isScore 0 that has already been bought cannot be toggled; items with
            // any other isScore toggle freely.
            if (vo.isScore == 0) {
                if (vo.hasBuy) {//已购买，只能购买一次
                    ToastUtil.showToast(getActivity(), "该商品只能购买一次");
                } else {
                    if (vo.isSelect == 1) {
                        updateUnSelect(vo.cartItemsId, position);
                    } else {
                        updateSelect(vo.cartItemsId, position);
                    }
                }
            } else {
                if (vo.isSelect == 1) {
                    updateUnSelect(vo.cartItemsId, position);
                } else {
                    updateSelect(vo.cartItemsId, position);
                }
            }
        }
    }

    @Override
    public void addCount(CarItemVO vo, int position) {
        if (vo != null) {
            // An item with isScore 0 is limited to one unit, so increases are refused with a
            // message that depends on hasBuy. Other items request quantity + 1, for example 3
            // becomes 4.
            if (vo.isScore == 0) {
                if (vo.hasBuy) {
                    ToastUtil.showToast(getActivity(), "该商品只能购买一次");
                } else {
                    ToastUtil.showToast(getActivity(), "该商品只能购买一个");
                }
            } else {
                selectPosition = position;
                int count = vo.quantify;
                count++;
                updateCount(vo.cartItemsId, count);
            }
        }
    }

    @Override
    public void jianCount(CarItemVO vo, int position) {
        if (vo != null) {
            // The floor is 1: quantity 2 requests 1, while quantity 1 only shows a message and
            // sends nothing.
            if (vo.quantify > 1) {
                selectPosition = position;
                int count = vo.quantify;
                count--;
                updateCount(vo.cartItemsId, count);
            } else {
                ToastUtil.showToast(getActivity(), "不得少于1个商品");
            }
        }
    }

    @Override
    public void delItem(CarItemVO vo, int position) {
        if (vo != null) {
            deleteCarItems(vo, position);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Sets the clear flag so the reload replaces the rows, and skips the progress dialog
        // because the pull indicator is already showing.
        isClearList = true;
        loadDatas(false);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Nothing more is loaded; the indicator is closed at once.
        upFinish();
    }

    private void downFinish() {
        refresh_layout.refreshFinish(0);
    }

    private void upFinish() {
        refresh_layout.loadmoreFinish(0);
    }

    @Override
    public void sureAndCancleAction(int position) {
        // Only position 0 sends the delete for the stored carId; any other value drops the
        // request.
        if (position == 0) {
            Request<JSONObject> request = new FastJsonRequest(HttpAddress.DELETE_CAR);
            request.add("cartItemIds", carId);
            ((MainActivity) activity).request(5, request, this, true, true);
        }
    }

    /**
     * Deletion is handled in sureAndCancleAction, so this callback does nothing.
     */
    @Override
    public void cancelAction() {

    }

    /**
     * Confirmation is handled in sureAndCancleAction, so this callback does nothing.
     */
    @Override
    public void sureAction() {

    }

    /**
     * Every broadcast it receives triggers a full reload that replaces the list, with no progress
     * dialog.
     */
    private class MyReceiverHandler extends ReceiverHandler {
        private Context context;

        public MyReceiverHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void receive(Intent intent) {
            isClearList = true;
            loadDatas(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in initComponents, so the fragment stops getting cart
        // broadcasts once it is destroyed.
        getActivity().unregisterReceiver(receiverHandler);
    }
}
