/*
 * Shows the collected-products list. The adapter and its backing list are built first, then
 * loadData appends ten empty ProductInfo entries and redraws the list.
 */
package com.nortatra.standardmarket.activity;

import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.adapter.MyCollectAdapter;
import com.nortatra.standardmarket.base.SwipeBaseActivity;
import com.nortatra.standardmarket.vo.response.ProductInfo;

import frame.refreshframe.PullableListView;

import java.util.ArrayList;

/**
 * 我的收藏
 */
public class MyCollectActivity extends SwipeBaseActivity {


    private PullableListView lv_list;
    private MyCollectAdapter adapter;
    private ArrayList<ProductInfo> arrayList;

    @Override
    public void initComponents() {
        arrayList = new ArrayList<>();
        // The adapter is given this same list, so entries added to arrayList show up after
        // notifyDataSetChanged.
        adapter = new MyCollectAdapter(this, arrayList, R.layout.item_mycollect);
    }

    @Override
    public void initView() {
        setContentView(R.layout.act_mycollect);
        lv_list = (PullableListView) findViewById(R.id.lv_list);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        titleLeftAndCenter("我的收藏");
        lv_list.setAdapter(adapter);
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Each call appends another ten entries; nothing clears the list first.
        for (int i=0;i<10;i++){
            ProductInfo myCollect = new ProductInfo();
            arrayList.add(myCollect);
        }
        adapter.notifyDataSetChanged();

    }
}
