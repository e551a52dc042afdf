/*
 * Lets the user add a new delivery address or edit an existing one, then sends it to the shop
 * backend. The launch intent supplies a type and, optionally, an AddressVO whose fields fill the
 * form and whose area code seeds the current district code. The district picker sets the district
 * text and code. The street row asks a map web service for the child divisions of that district,
 * loads their names into a wheel shown in a bottom popup, and confirm copies the wheel's choice
 * into the street field. Save checks the inputs and posts every field. Replies come back through
 * onSucceed and onFailed, keyed by request number 0 (streets) or 1 (save).
 */
package com.nortatra.standardmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortatra.standardmarket.attre.Constant;
import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.base.SwipeBaseActivity;
import com.nortatra.standardmarket.vo.response.AddressVO;
import com.nortatra.standardmarket.vo.response.StreetVO;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import frame.citypicker.control.DistrictPicker;
import frame.citypicker.view.ArrayWheelAdapter;
import frame.citypicker.view.OnWheelChangedListener;
import frame.citypicker.view.WheelView;
import frame.commonutils.GeneralUtil;
import frame.commonutils.SPUtil;
import frame.commonutils.StringUtil;
import frame.customviews.ToastUtil;
import frame.nohttp.FastJsonRequest;
import frame.nohttp.HttpListener;

import java.util.ArrayList;

/**
 * 添加/编辑收货地址
 *
 */
public class AddOrEditAddressActivity extends SwipeBaseActivity implements View.OnClickListener, HttpListener, OnWheelChangedListener {

    private LinearLayout ll_main, ll_district, ll_street;
    private EditText et_name, et_phone, et_addressdetails;
    private TextView tv_street, tv_save, tv_district;
    private View popView;
    private WheelView id_street;
    private PopupWindow streetPop;
    private TextView tv_cancel, tv_confirm;
    private ArrayWheelAdapter streetAdapter;
    private DistrictPicker cityPicker;

    /**
     * Holds the "type" intent extra; the value "edit" switches the title and enables prefilling
     * and the relaxed street check.
     */
    private String type;//类型
    private String streetAddress;
    /**
     * Street name currently picked on the wheel: set to the first entry when a list loads, updated
     * by onChanged, and copied to the street field on confirm.
     */
    private String selectStreet;

    /**
     * Empty until an edited address or the district picker supplies a code; it is used as the
     * street query id and sent as areaCode on save.
     */
    private String currentDistrictCode = "";//当前区县的code

    private ArrayList<StreetVO> streetList;
    /**
     * Names parallel to streetList, so a wheel position indexes straight into this array.
     */
    private String[] resultList;

    private AddressVO addressVO;


    @Override
    public void initComponents() {
        if (getIntent() != null) {
            Intent intent = getIntent();
            type=intent.getStringExtra("type");
            Bundle bundle = intent.getBundleExtra("bundle");
            if (bundle != null) {
                // In edit mode the bundle carries the address, and its area code lets a street
                // lookup run before any new district is picked.
                addressVO = (AddressVO) bundle.getSerializable("addressVO");
                if(addressVO!=null){
                    currentDistrictCode=addressVO.areaCode;
                }
            }
        }
        streetList = new ArrayList<>();
        // The popup layout is inflated here because initView looks up the wheel and its buttons
        // inside popView.
        popView = LayoutInflater.from(this).inflate(R.layout.pop_streetpicker, null);
        streetPop = getPopupWindow(popView);
        // The picker opens on a fixed default province, city and district, and none of its three
        // wheels wrap around.
        cityPicker = new DistrictPicker.Builder(this)
                .textSize(17)
                .province("北京市")
                .city("北京辖区")
                .district("东城区")
                .provinceCyclic(false)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(7)
                .itemPadding(7)
                .build();
    }

    @Override
    public void initView() {
        setContentView(R.layout.act_add_address);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        ll_district = (LinearLayout) findViewById(R.id.ll_district);
        ll_street = (LinearLayout) findViewById(R.id.ll_street);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_addressdetails = (EditText) findViewById(R.id.et_addressdetails);
        tv_street = (TextView) findViewById(R.id.tv_street);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_district = (TextView) findViewById(R.id.tv_district);

        id_street = (WheelView) popView.findViewById(R.id.id_street);
        tv_cancel = (TextView) popView.findViewById(R.id.tv_cancel);
        tv_confirm = (TextView) popView.findViewById(R.id.tv_confirm);
    }

    @Override
    public void initListener() {
        ll_district.setOnClickListener(this);
        ll_street.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        tv_save.setOnClickListener(this);

        cityPicker.setOnCityItemClickListener(new DistrictPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                // A new district invalidates the old street, so the street field is cleared.
                tv_street.setText("");
                tv_district.setText(citySelected[0] + citySelected[1] + citySelected[2]);
                // The picker passes the province, city and district names at indexes 0 to 2 and
                // the district code at index 3.
                currentDistrictCode = citySelected[3];
            }

            @Override
            public void onCancel() {

            }
        });
        id_street.addChangingListener(this);
    }

    @Override
    public void initData() {
        // The form is prefilled and titled for editing only when the type is "edit" and an address
        // arrived; otherwise it opens empty with the add title.
        if(type.equals("edit")&&addressVO!=null){
            titleLeftAndCenter("编辑收货地址");
            et_name.setText(addressVO.name);
            et_phone.setText(addressVO.phone);
            tv_district.setText(addressVO.area);
            tv_street.setText(addressVO.street);
            et_addressdetails.setText(addressVO.address);
        }else{
            titleLeftAndCenter("新增收货地址");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_district:
                GeneralUtil.hideKeyboard(this);
                cityPicker.show();
                break;
            case R.id.ll_street:
                GeneralUtil.hideKeyboard(this);
                // The empty-district check applies only outside edit mode, where an edited address
                // already brings its own district code.
                if (!type.equals("edit") && StringUtil.isEmpty(tv_district.getText().toString())) {
                    ToastUtil.showToast(this, "您还没有选择所在的县区");
                    return;
                }
                // The district code is the id parameter, so the service returns the divisions one
                // level below that district.
                streetAddress = "https://apis.map.qq.com/ws/district/v1/getchildren?&id=" + currentDistrictCode + "&key=YOUR_MAP_API_KEY";
                streetPost();
                break;
            case R.id.tv_save:
               // Checks run in order: phone pattern, name, detail, district. The first failure
               // shows one toast and stops the save.
               if(!et_phone.getText().toString().matches(Constant.PHONE_ZZ))
               {
                   ToastUtil.showToast(this,"请输入有效的手机号码");
                   return;
               }else if(StringUtil.isEmpty(et_name.getText().toString()))
               {
                   ToastUtil.showToast(this,"姓名不能为空");
                   return;
               }else if(StringUtil.isEmpty(et_addressdetails.getText().toString()))
               {
                   ToastUtil.showToast(this,"详细地址不能为空");
                   return;
               }else if(StringUtil.isEmpty(tv_district.getText().toString()))
                {
                    ToastUtil.showToast(this, "您还没有选择所在的县区");
                    return;
                }
                addOrEditAddress();
                break;
            case R.id.tv_confirm:
                streetPop.dismiss();
                // Confirm uses selectStreet, which is the first street unless the wheel was
                // turned.
                tv_street.setText(selectStreet);
                break;
            case R.id.tv_cancel:
                streetPop.dismiss();
                break;
        }
    }

    private void streetPost() {
        // Clearing first keeps a second lookup from appending to streets of an earlier district.
        streetList.clear();
        Request<JSONObject> request = new FastJsonRequest(streetAddress, RequestMethod.GET);
        // Request number 0 routes the reply to the street branch of onSucceed.
        request(0, request, this, false, false);
    }

    private void addOrEditAddress() {
        // Disabling save blocks repeat submits while the request runs; both callbacks enable it
        // again.
        tv_save.setEnabled(false);
        Request<JSONObject> request = new FastJsonRequest("https://api.shop.example/v1/address/update");
        // The same endpoint serves add and edit: an empty id means a new address, an existing id
        // updates that record.
        if(addressVO!=null){
            request.add("id",addressVO.id);
        }else{
            request.add("id","");
        }
        request.add("name", et_name.getText().toString());
        request.add("phone", et_phone.getText().toString());
        request.add("area", tv_district.getText().toString());
        request.add("street", tv_street.getText().toString());
        request.add("address", et_addressdetails.getText().toString());
        request.add("userId", SPUtil.getString(this, "userId"));
        request.add("areaCode", currentDistrictCode);
        request(1, request, this, false, true);
    }

    @Override
    public void onSucceed(int what, Response response) {
        // Re-enabled after either request, including a street lookup that never touched the
        // button.
        tv_save.setEnabled(true);
        if (what == 0) {
            JSONObject jsonObject = (JSONObject) response.get();
            // Only a reply with status 0 is processed; any other status leaves the popup closed
            // with no message.
            if (jsonObject != null && jsonObject.getInteger("status") == 0) {
                JSONArray result = jsonObject.getJSONArray("result");
                if (result != null) {
                    // The first element of result is the array of child divisions, and each
                    // element is parsed into a StreetVO.
                    JSONArray resultLsit = result.getJSONArray(0);
                    if (resultLsit != null && resultLsit.size() != 0) {
                        for (int i = 0; i < resultLsit.size(); i++) {
                            StreetVO streetVo = JSON.parseObject(resultLsit.get(i).toString(), StreetVO.class);
                            streetList.add(streetVo);
                        }
                        // For example, three returned streets give a three-entry name array, with
                        // selectStreet set to the first name before the wheel appears.
                        resultList = new String[streetList.size()];
                        for (int j = 0; j < streetList.size(); j++) {
                            resultList[j] = streetList.get(j).fullname;
                        }
                        selectStreet = resultList[0];
                        streetAdapter = new ArrayWheelAdapter(this, resultList);
                        id_street.setViewAdapter(streetAdapter);
                        // The wheel wraps around and shows seven rows, like the district picker's
                        // item count.
                        id_street.setCyclic(true);
                        id_street.setVisibleItems(7);
                        streetPop.showAtLocation(ll_main, Gravity.BOTTOM, 0, 0);
                    }
                } else {
                    // With no result array the user is told to type the street by hand.
                    ToastUtil.showToast(this, "该地区暂无街道信息，请手动填写");
                }
            }
        } else if (what == 1) {
            JSONObject jsonObject = (JSONObject) response.get();
            // The page closes only when code is non-empty and equals the success constant;
            // otherwise it stays open with save enabled again.
            if (jsonObject != null && !StringUtil.isEmpty(jsonObject.getString("code")) && jsonObject.getString("code").equals(Constant.CODE_SUCCESS)) {
            	Intent intent=new Intent();
            	// Broadcasting the refresh action lets registered receivers reload the address
            	// list before this page finishes.
            	intent.setAction(Constant.NOTIFI_REFRESH_ADDRESS);
            	sendBroadcast(intent);
                finish();
            }
        }
    }

    @Override
    public void onFailed(int what, Response response) {
        // A failed request of either kind only re-enables save and shows nothing.
        tv_save.setEnabled(true);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // The wheel's current position is mapped through resultList to keep selectStreet in step
        // with what the user sees.
        selectStreet = resultList[wheel.getCurrentItem()];
    }

}
