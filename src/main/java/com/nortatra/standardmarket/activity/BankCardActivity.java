/*
 * Lets the user add a bank card or edit an existing one, depending on whether a "vo" extra arrives
 * in the launching intent. Startup reads that extra and inflates the bank-choice popup, binds the
 * views and installs the card-number formatter, then fills the form in edit mode and quietly
 * fetches the bank list. Two requests share one callback and are told apart by their what code: 1
 * for the bank list and 0 for saving. When a bank is picked, the names in bankStr and the BankVO
 * entries in list are read together by position, and saving only goes ahead once every field
 * passes validation.
 */
package com.nortatra.standardmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortatra.standardmarket.attre.Constant;
import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.base.SwipeBaseActivity;
import com.nortatra.standardmarket.vo.request.ReqBase;
import com.nortatra.standardmarket.vo.response.BankVO;
import com.nortatra.standardmarket.vo.response.ModifyVO;
import com.nortatra.standardmarket.vo.response.MyBankCardRsp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import frame.baseadapter.AdapterViewHolder;
import frame.baseadapter.CommonAdapter;
import frame.commonutils.GeneralUtil;
import frame.commonutils.StringUtil;
import frame.customviews.ToastUtil;
import frame.nohttp.FastJsonRequest;
import frame.nohttp.HttpListener;
import frame.swipeback.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 银行卡
 */

public class BankCardActivity extends SwipeBaseActivity implements HttpListener {
    @BindView(R.id.et_card_number)
    EditText etCardNumber;
    @BindView(R.id.ll_card_number)
    LinearLayout llCardNumber;

    @BindView(R.id.tv_bank)
    TextView tvBank;
    @BindView(R.id.tv_select_bank)
    LinearLayout tvSelectBank;

    @BindView(R.id.et_people_name)
    EditText etPeopleName;
    @BindView(R.id.ll_people_name)
    LinearLayout llPeopleName;

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.ll_phone)
    LinearLayout llPhone;

    @BindView(R.id.tv_sure)
    TextView tvSure;
    //0 添加，1修改
    private String type = "0";
    /**
     * Card being edited; stays null in add mode, and its bank_id seeds bankId so an unchanged bank
     * keeps its id on save.
     */
    private MyBankCardRsp.JsonDataBean vo;
    private PopupWindow popupWindow;
    /**
     * Sent as bank_id on save; it stays empty until a bank is picked or the edited card supplies
     * one.
     */
    private String bankId = "";
    private ListView lv_banks;
    private View pop;
    /**
     * Set only once the user asks for the bank list, so the silent load started from initData
     * fills the data without opening the popup.
     */
    private boolean showBank = false;
    /**
     * Parsed banks from the server, kept in the same order as bankStr so a clicked row's position
     * also finds its id.
     */
    private ArrayList<BankVO> list;
    @BindView(R.id.et_branch_card)
    EditText et_branch_card;
    @BindView(R.id.tv_select_branch_bank)
    LinearLayout tv_select_branch_bank;

    String beforeStr = "";//上次输入框中的内容和当前的内容改变
    String afterStr = "";
    String changeStr = "";//修改好之后的内容
    int index = 0;//设置输入框的位置
    /**
     * Cleared while the watcher rewrites the text itself, so the onTextChanged fired by that
     * rewrite does not overwrite the cursor position worked out for the user's edit.
     */
    boolean changeIndex = true;

    /**
     * Names shown before the server list arrives; a successful list response replaces this array
     * with the server's names.
     */
    private String[] bankStr = {"中国银行","中国建设银行","中国农业银行","中国邮政储蓄银行"};

    @Override
    public void initComponents() {
        bankId = "";
        showBank = false;
        list = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        // A serialized "vo" extra switches the screen to edit mode; without it type stays "0" and
        // the form starts empty.
        if(bundle != null && bundle.getSerializable("vo") != null){
            vo = (MyBankCardRsp.JsonDataBean) bundle.getSerializable("vo");
            bankId = vo.bank_id;
            type = "1";
        }

        //创建一个PopupWindow
        pop = View.inflate(this,R.layout.pop_select_bank,null);
        // The popup view is inflated here, before initView, so initView can look up its ListView
        // once the content view is set.
        popupWindow = getPopupWindow(pop);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_bank_card);
        ButterKnife.bind(this);
        lv_banks = pop.findViewById(R.id.lv_banks);
    }

    @Override
    public void initListener() {
        initCardNumberListner();
    }

    @Override
    public void initData() {
        titleLeftAndCenter("0".equals(type)?"添加银行卡":"编辑银行卡");
        tvSure.setText("0".equals(type)?"确认添加":"保存");

        //编辑页-赋值
        if(type.equals("1") && vo != null){
            if(!StringUtil.isEmpty(vo.bank_card_num_)){
                etCardNumber.setText(vo.bank_card_num_);
                etCardNumber.setSelection(etCardNumber.getText().length());
            }

            if(!StringUtil.isEmpty(vo.bank_name)){
                tvBank.setText(vo.bank_name);
            }

            if(!StringUtil.isEmpty(vo.user_name_)){
                etPeopleName.setText(vo.user_name_);
                etPeopleName.setSelection(etPeopleName.getText().length());
            }

            if(!StringUtil.isEmpty(vo.tel_)){
                etPhone.setText(vo.tel_);
                etPhone.setSelection(etPhone.getText().length());
            }

            if (!StringUtil.isEmpty(vo.bank_branch_)){
                et_branch_card.setText(vo.bank_branch_);
                et_branch_card.setSelection(et_branch_card.getText().length());
            }
        }

        //获取银行列表
        loadBankList(false);
    }

    /**
     * 获取银行列表
     */
    private void loadBankList(boolean showProgress) {
        Request<JSONObject> request = new FastJsonRequest("https://api.shop.example/v1/bank/list");
        // The what code 1 routes the reply to the bank-list branch of onSucceed.
        request(1,request,this,false,showProgress);
    }

    /**
     * 校验是否输入完整
     * @return
     */
    private boolean checkIsFull(){
        // Checks run in order and stop at the first failure, which is shown as a toast; this
        // returns true only when every field passes.
        boolean isFull = false;
        String cardNumber = etCardNumber.getText().toString().trim();
        String bank = tvBank.getText().toString().trim();
        String peopleName = etPeopleName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String branch_card = et_branch_card.getText().toString().trim();
        if(StringUtil.isEmpty(cardNumber)){
            ToastUtil.showToast("银行卡号不能为空");
        }else if(cardNumber.replace(" ","").length() < 16){//按位数计，不算每四位的分隔空格
            ToastUtil.showToast("银行卡号不能低于16位");
        }else if("请选择所属银行".equals(bank)){
            ToastUtil.showToast("请选择所属银行");
        }else if(StringUtil.isEmpty(peopleName)){
            ToastUtil.showToast("持卡人不能为空");
        }else if(StringUtil.isEmpty(phone)){
            ToastUtil.showToast("手机号不能为空");
        }else if(!isPhone(phone)){
            ToastUtil.showToast("请输入正确的手机号");
        }else if (StringUtil.isEmpty(branch_card)){
            ToastUtil.showToast("所属支行不能为空");
        }
        else{
            isFull = true;
        }
        return isFull;
    }


    /**
     * 提交数据
     */
    private void commitDatas() {
        if(!checkIsFull()) {
            return;
        }

        String cardNumber = etCardNumber.getText().toString().trim();
        // The grouping spaces added by the watcher are removed so only digits are sent, e.g. "6222
        // 0212 3456 7890" becomes "6222021234567890".
        cardNumber = cardNumber.replace(" ","");
        // Adding and editing both post to the same endpoint; only edit mode adds user_bank_id,
        // sending an empty string if the edited card has none.
        Request<ModifyVO> request = new ReqBase<>("https://api.shop.example/v1/userBank/update",RequestMethod.POST,ModifyVO.class);
        if(!type.equals("0")) {
            request.add("user_bank_id",vo != null && vo.user_bank_id != null ? vo.user_bank_id : "");
        }
        String branch_card = et_branch_card.getText().toString().trim();
        request.add("bank_card_num",cardNumber);
        request.add("bank_name",tvBank.getText().toString().trim());
        request.add("user_name",etPeopleName.getText().toString().trim());
        request.add("user_tel",etPhone.getText().toString().trim());
        request.add("bank_id",bankId);
        request.add("bankBranch",branch_card);
        request.add("userId", Utils.getUserId(this));

        // The what code 0 routes the reply to the save branch of onSucceed, with a progress dialog
        // shown.
        request(0,request,this,false,true);
    }

    private void choiceBank(){
        // Marks the popup as wanted; if no banks have been loaded yet, the list is fetched with a
        // progress dialog and the popup opens from onSucceed once it arrives.
        showBank = true;
        if(list.size() == 0){
            loadBankList(true);
        }else{
            showBankList();
        }

    }

    /**
     * 展示银行列表
     */
    private void showBankList(){
        // Does nothing unless the user asked for the list, so the initial silent load never opens
        // the popup.
        if(showBank) {
            List<String> mlist = Arrays.asList(bankStr);
            lv_banks.setAdapter(new CommonAdapter<String>(this, mlist, R.layout.item_select_bank) {
                @Override
                public void convert(AdapterViewHolder helper, final String item, final int position) {
                    TextView tv_bank = helper.getView(R.id.tv_bank);
                    tv_bank.setText(item);
                    helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The chosen name comes from bankStr, while bankId is taken from list
                            // at the same position only when list holds that many entries;
                            // otherwise bankId keeps its previous value.
                            tvBank.setText(bankStr[position]);
                            if(list != null && list.size() > position){
                                BankVO bvo = list.get(position);
                                if(bvo != null){
                                    bankId = bvo.getBank_id();
                                }
                            }
                            popupWindow.dismiss();
                        }
                    });
                }
            });
            popupWindow.showAtLocation(tvSelectBank, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Tapping a field's row moves focus into its input; the bank row hides the keyboard and opens
     * the bank picker, and the confirm button validates and saves.
     */
    @OnClick({R.id.ll_card_number, R.id.tv_select_bank, R.id.tv_select_branch_bank,R.id.ll_people_name, R.id.ll_phone, R.id.tv_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_card_number:
                etCardNumber.requestFocus();
                break;
            case R.id.tv_select_bank:
                GeneralUtil.hideKeyboard(this);
                choiceBank();
                break;
            case R.id.tv_select_branch_bank:
                et_branch_card.requestFocus();
                break;
            case R.id.ll_people_name:
                etPeopleName.requestFocus();
                break;
            case R.id.ll_phone:
                etPhone.requestFocus();
                break;
            case R.id.tv_sure:
                commitDatas();
                break;
        }
    }

    /**
     * 监听编辑框的内容变化
     */
    private void initCardNumberListner(){
        etCardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The text before and after each edit is compared in afterTextChanged to skip
                // calls where nothing changed, such as the watcher's own final rewrite.
                beforeStr = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                afterStr = s.toString();
                if(changeIndex) {
                    // The cursor just after the user's edit, used as the starting point for
                    // placing the cursor in the regrouped text.
                    index = etCardNumber.getSelectionStart();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs only for a non-empty text that actually changed; setText below re-enters
                // this watcher, and the pass where the text is already grouped falls to the else
                // branch, which turns cursor tracking back on.
                if (!"".equals(s.toString()) && s.toString() != null && !beforeStr.equals(afterStr)) {
                    changeIndex = false;
                    // Spaces are dropped and the digits regrouped in fours with no trailing space:
                    // "12345" becomes "1234 5", and "12345678" becomes "1234 5678".
                    char[] c = s.toString().replace(" ", "").toCharArray();
                    changeStr = "";
                    for (int i = 0; i < c.length; i++) {
                        //转换每个字符
                        changeStr += c[i] + ((i + 1) % 4 == 0 && i + 1 != c.length ? " " : "");//每四个加一个空格
                    }
                    // Typing at the end: with "1234" and "5" typed, afterStr is "12345" and index
                    // is 5; changeStr "1234 5" has length 6 = index + 1, so index becomes 6 - 5 +
                    // 5 = 6, the end of the new text.
                    if (afterStr.length() > beforeStr.length()) {
                        if (changeStr.length() == index + 1) {//应对在末尾输入的情况
                            index = changeStr.length() - afterStr.length() + index;
                        }
                        // Spaces sit at offsets 4, 9, 14, so an offset that is a multiple of 5
                        // lies just after a separator; with text still following it, the cursor is
                        // moved one further.
                        if(index % 5 == 0 && changeStr.length() > index + 1){
                            index++;
                        }
                    } else if (afterStr.length() < beforeStr.length()){//删除字符
                        // When deleting, the cursor is shifted by the length difference between
                        // the regrouped and raw text, unless it sits just before a separator
                        // offset with text after it, in which case it stays where it is.
                        if(!(((index + 1) % 5 == 0 && index > 0 & changeStr.length() > index + 1))) {
                            index = changeStr.length() - afterStr.length() + index;
                            if (afterStr.length()%5 == 0 && changeStr.length() > index + 1) {
                                index++;
                            }
                        }
                    }
                    etCardNumber.setText(changeStr);
                    // setText moves the cursor, so the computed position is applied afterwards.
                    etCardNumber.setSelection(index);
                }else{
                    changeIndex = true;
                }
            }
        });
    }
    /**
     * 判断是否是手机号
     *
     * @param phone
     * @return
     */
    public static boolean isPhone(String phone) {
        // The whole string must match Constant.PHONE_ZZ, since matches() rather than find() is
        // used; the pattern is compiled on every call.
        String regex = Constant.PHONE_ZZ;
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(phone);
        boolean isMatch = m.matches();
        return isMatch;
    }

    @Override
    public void onSucceed(int what, Response response) {
        // Replies without a body are ignored for both request codes.
        if(response == null || response.get() == null)
            return;

        if(what == 0){
            ModifyVO vo = (ModifyVO) response.get();
            if(vo != null && !StringUtil.isEmpty(vo.code)) {
                // On success the change is announced with the NOTIFI_BANK broadcast and the screen
                // closes, showing the server message or a default text; any other code shows the
                // server message.
                if (vo.code.equals(Constant.CODE_SUCCESS)) {
                    ToastUtil.showToast(this, vo.msg != null ? vo.msg.toString() : "操作成功");
                    sendBroadcast(new Intent(Constant.NOTIFI_BANK));
                    finish();
                }else{
                    ToastUtil.showToast(vo.msg);
                }
            }
        }else if(what == 1){
            //获取银行列表
            JSONObject jsonObject = (JSONObject) response.get();
            if(jsonObject != null && !StringUtil.isEmpty(jsonObject.getString("code")) &&
                    jsonObject.getString("code").equals(Constant.CODE_SUCCESS) && jsonObject.get("jsonData") != null && jsonObject.get("jsonData") instanceof JSONArray){
                JSONArray array = (JSONArray) jsonObject.get("jsonData");
                list.clear();
                // Both bankStr and list are rebuilt from this response, replacing the default
                // names.
                bankStr = new String[array.size()];
                for(int i = 0 ; i < array.size() ; i ++){
                    BankVO bvo = JSON.parseObject(array.getString(i),BankVO.class);
                    if(bvo != null){
                        bankStr[i] = bvo.getBank_name();
                        list.add(bvo);
                    }
                }

                // Opens the popup only if the user had asked for it.
                showBankList();
            }
        }
    }

    @Override
    public void onFailed(int what, Response response) {

    }
}
