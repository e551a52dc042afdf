/*
 * Shows a paged list of system notices with pull-to-refresh and load-more, and opens the detail
 * screen when a notice is tapped. Pages of 20 are requested by index. onSucceed appends the parsed
 * items, clearing the list first when isClearList is set, and advances page after each successful
 * response. Refresh resets page to 1 and sets isClearList, while load-more simply requests the
 * current page.
 */
package com.nortatra.standardmarket.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortatra.standardmarket.attre.Constant;
import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.adapter.AnnouncementAdapter;
import com.nortatra.standardmarket.base.SwipeBaseActivity;
import com.nortatra.standardmarket.vo.response.AnnouncementVO;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import frame.commonutils.StringUtil;
import frame.nohttp.FastJsonRequest;
import frame.nohttp.HttpListener;
import frame.refreshframe.PullToRefreshLayout;
import frame.refreshframe.PullableListView;
import frame.swipeback.Utils;

import java.util.ArrayList;

/**
 * 系统公告
 * */

public class AnnouncementActivity extends SwipeBaseActivity
								  implements HttpListener, PullToRefreshLayout.OnRefreshListener, View.OnClickListener {

	@BindView(R.id.lv_list)
	PullableListView lvList;
	@BindView(R.id.refresh_layout)
	PullToRefreshLayout refreshLayout;
	private RelativeLayout rl_nodata;

	private ArrayList<AnnouncementVO> list;
	private AnnouncementAdapter adapter;
	/**
	 * True for a first-page load (set by init and refresh). It is cleared right after the list is
	 * emptied, so later load-more responses append.
	 */
	private boolean isClearList;
	/**
	 * 1-based index of the next page to request.
	 */
	private int page;


	public void initComponents() {
		list = new ArrayList<>();
		isClearList = true;
		page = 1;
	}

	public void initView() {
		setContentView(R.layout.act_announcement);
		ButterKnife.bind(this);
		titleLeftAndCenter("系统公告");
		rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
		adapter = new AnnouncementAdapter(this, list, R.layout.item_announcement);
		lvList.setAdapter(adapter);
	}

	public void initListener() {
		rl_nodata.setOnClickListener(this);
		refreshLayout.setOnRefreshListener(this);
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores clicks at positions past the end of the data list.
				if(list.size() > position){
					AnnouncementVO vo = list.get(position);
					Intent intent = new Intent(AnnouncementActivity.this,AnnouncementDetailActivity.class);
					// Passed as the "id" extra, which AnnouncementDetailActivity reads as
					// noticeId.
					intent.putExtra("id",vo.noticeId);
					startActivity(intent);
				}
			}
		});
	}

	public void initData() {
		loadDatas(true);
	}

	private void loadDatas(boolean isProgrss) {
		Request<JSONObject> request = new FastJsonRequest("https://api.shop.example/v1/account/notice/list");
		request.add("userId", Utils.getUserId(this));
		request.add("_size", "20");
		request.add("_index", page + "");
		request(0, request, this, false, isProgrss);
	}


	@Override
	public void onSucceed(int what, Response response) {
		// Both spinners are stopped on every response, whichever gesture started the request.
		upFinish();
		downFinish();
		if(null != response && null != response.get() && what == 0) {
			JSONObject jsonObject = (JSONObject) response.get();
			// A response is accepted only when its code equals Constant.CODE_SUCCESS. Any other
			// code leaves the list and page untouched.
			if(null != jsonObject && !StringUtil.isEmpty(jsonObject.getString("code")) && jsonObject.getString("code").equals(Constant.CODE_SUCCESS))
			{
				if(isClearList) {
					list.clear();
					isClearList = false;
				}
				if(jsonObject.get("jsonData") != null && jsonObject.get("jsonData") instanceof JSONArray)
				{
					JSONArray array = (JSONArray) jsonObject.get("jsonData");
					for(int i = 0; i < array.size() ; i++)
					{
						AnnouncementVO cvo = JSON.parseObject(array.get(i).toString(), AnnouncementVO.class);
						list.add(cvo);
					}
				}
				// page advances even when jsonData is missing or empty. For example, after loading
				// page 1 the next load-more asks for _index 2.
				page++;
				adapter.notifyDataSetChanged();
				// The empty-state view is shown only when no notices are held after the update.
				if(list.size()>0){
					rl_nodata.setVisibility(View.GONE);
				}else{
					rl_nodata.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onFailed(int what, Response response) {
		upFinish();
		downFinish();
	}


	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		page = 1;
		isClearList = true;
		loadDatas(false);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		loadDatas(false);
	}

	private void downFinish(){
		refreshLayout.refreshFinish(0);
	}

	private void upFinish(){
		refreshLayout.loadmoreFinish(0);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.rl_nodata){
			// Tapping the empty-state view resets to page 1 and reloads with a progress indicator.
			page = 1;
			loadDatas(true);
		}
	}

}
