/*
 * Lets the user request a withdrawal: it loads the withdrawable balance and a pending-withdrawal
 * flag (request 1) and an authentication status (request 2), and previews the amount after a 3%
 * fee as the user types. On confirm, a chain of checks must pass before a bottom popup with a
 * custom numeric keyboard appears. Keyboard taps fill the password field; once the field is full,
 * passwordFull posts the withdrawal (request 0), and onSucceed dispatches on the request number.
 * The bank card comes back from SelectBankCardActivity through onActivityResult, which stores the
 * id that passwordFull sends.
 */
package com.nortatra.standardmarket.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nortatra.standardmarket.attre.HttpAddress;
import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.activity.assist.ForgetPassWordActivity;
import com.nortatra.standardmarket.base.SwipeBaseActivity;
import com.nortatra.standardmarket.vo.response.TiXianRenZhengRsp;
import com.nortatra.standardmarket.vo.response.WithdrawMoneyRsp;
import com.nortatra.standardmarket.vo.response.WithdrawRsp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import frame.commonutils.GeneralUtil;
import frame.commonutils.SPUtil;
import frame.commonutils.StringUtil;
import frame.customviews.ToastUtil;
import frame.customviews.cstview.MyTextView;
import frame.customviews.zyxpassword.CustomerKeyboard;
import frame.customviews.zyxpassword.LastInputEditText;
import frame.customviews.zyxpassword.PasswordEditText;
import frame.nohttp.HttpListener;
import frame.nohttp.JavaBeanRequest;

import java.text.DecimalFormat;

public class WithdrawMoneyActivity extends SwipeBaseActivity implements View.OnClickListener, CustomerKeyboard.CustomerKeyboardClickListener, PasswordEditText.PasswordFullListener, HttpListener {
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.tv_all_tixian)
    TextView tv_all_tixian;
    @BindView(R.id.tv_can_tixian)
    TextView tv_can_tixian;
    @BindView(R.id.tv_money)
    TextView tv_money;
    @BindView(R.id.et_money)
    LastInputEditText etMoney;
    @BindView(R.id.ll_bank)
    LinearLayout llBank;
    @BindView(R.id.tv_right)
    TextView tv_right;
    /**
     * Starts true, so confirm refuses withdrawals until request 1 returns and replaces it with the
     * server's have flag; if that response lacks jsonData, confirm stays blocked.
     */
    private boolean hasPendingWithdraw = true;

    /**
     * Built once in initComponents, shown by the confirm button, and dismissed by the close icon
     * or after the password is submitted.
     */
    private PopupWindow popupWindow_password;
    private View pop_tixian;
    private ImageView iv_close;
    private PasswordEditText pet_password;
    private CustomerKeyboard ck_keyboard;
    private TextView tv_forget_password;
    @BindView(R.id.tv_bank)
    MyTextView tvBank;
    /**
     * Set only in onActivityResult when a card is picked; the confirm check on the bank label is
     * the only gate before passwordFull reads it.
     */
    private String userBankId;
    /**
     * Authentication status from request 2; stays 0 until a successful response sets it, and
     * confirm only proceeds when it equals 4.
     */
    private int status;

    @Override
    public void initComponents() {
        // Inflated here because initView looks up the close icon, password field, forget link and
        // keyboard inside this view, so it must exist first.
        pop_tixian = View.inflate(this, R.layout.pop_tixian, null);
        popupWindow_password = getPopupWindow(pop_tixian);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_withdraw_money);
        ButterKnife.bind(this);

        iv_close = ((ImageView) pop_tixian.findViewById(R.id.iv_close));
        pet_password = (PasswordEditText) pop_tixian.findViewById(R.id.pet_password);
        tv_forget_password = ((TextView) pop_tixian.findViewById(R.id.tv_forget_password));
        ck_keyboard = (CustomerKeyboard) pop_tixian.findViewById(R.id.ck_keyboard);
    }

    @Override
    public void initListener() {
        iv_close.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);
        // The keyboard's own id has no case in onClick, so a click on it falls to default; digits
        // arrive through click and delete instead.
        ck_keyboard.setOnClickListener(this);
        ck_keyboard.setOnCustomerKeyboardClickListener(this);
        pet_password.setOnPasswordFullListener(this);
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = etMoney.getText().toString().trim();
                if (text.length() == 0) {
                    etMoney.setCursorVisible(false);
                } else {
                    etMoney.setCursorVisible(true);
                }
                // An empty or unparseable entry leaves money at 0, which selects the placeholder
                // text below.
                double money = 0;
                try {
                    money = Double.parseDouble(text);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (money != 0) {
                    DecimalFormat df = new DecimalFormat("#.00");
                    // The preview deducts a 3% fee and keeps two decimals, so 200 becomes 194.00.
                    String value = df.format(money * 0.97);
                    tv_money.setText(value);
                } else {
                    // The confirm handler compares against this exact placeholder to detect a zero
                    // amount, so the two strings must stay identical.
                    tv_money.setText("实际到账 = 提现金额 - 手续费");
                }
                //超过可提现金额时删去最后输入的字符
                if (money > Double.parseDouble(tv_can_tixian.getText().toString().trim())) {
                    // Relies on tv_can_tixian holding a number; with a balance of 300, typing 3001
                    // is cut back to 300, and this setText re-runs the watcher on the shorter
                    // value.
                    etMoney.setText(text.substring(0, text.length() - 1));
                }
                // Strips one leading zero per pass, and each setText re-enters the watcher, so 007
                // becomes 07 and then 7; a lone 0 is kept because the length must exceed 1.
                if (text.length() > 1) {
                    String sub_zero = text.substring(0, 1);
                    if ("0".equals(sub_zero)) {
                        etMoney.setText(text.substring(1, text.length()));
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        titleLeftAndCenter("添加提现");
        tv_right.setText("提现记录");
        tv_right.setVisibility(View.VISIBLE);
        // The password field takes no typed input; digits come only from the custom keyboard
        // through click and delete.
        pet_password.setEnabled(false);
        etMoney.setCursorVisible(false);
        loadData(true);
    }

    /**
     * Sends request 1 (balance and pending flag) and request 2 (authentication status) with the
     * stored userId; onSucceed tells them apart by these numbers.
     */
    private void loadData(boolean loading) {
        Request<WithdrawRsp> request = new JavaBeanRequest<>(HttpAddress.USER_MONEY, RequestMethod.POST, WithdrawRsp.class);
        String userId = SPUtil.getString(this, "userId");
        request.add("userId", userId);
        request(1, request, this, false, loading);


        Request<TiXianRenZhengRsp> request_auth = new JavaBeanRequest<>(HttpAddress.CHECK_NAMEVERTIFY_STATUS, RequestMethod.POST, TiXianRenZhengRsp.class);
        request_auth.add("userId", userId);
        request(2, request_auth, this, false, loading);
    }

    @OnClick({R.id.tv_ok, R.id.tv_right, R.id.tv_all_tixian, R.id.ll_bank})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bank:
                //点击选择银行卡
                Intent intent = new Intent(WithdrawMoneyActivity.this, SelectBankCardActivity.class);
                // Request code 0 is not checked later; onActivityResult keys on result code 100
                // instead.
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_all_tixian:
                //点击全部提现
                String toString = tv_can_tixian.getText().toString().trim();
                // Copying the balance in runs the watcher, which refreshes the fee preview.
                etMoney.setText(toString);
                break;
            case R.id.tv_right:
                //提现记录
                Intent intent2 = new Intent(WithdrawMoneyActivity.this, WithDrawRecordActivity.class);
                startActivity(intent2);
                break;
            case R.id.tv_ok:
                //点击确认按钮 弹出密码输入框
                GeneralUtil.hideKeyboard(WithdrawMoneyActivity.this);
                String trim = etMoney.getText().toString().trim();
                // Checks stop at the first failure, in this order: pending withdrawal, zero
                // amount, empty input, multiple of 200, bank chosen, status 4.
                if (!hasPendingWithdraw) {
                    if ("实际到账 = 提现金额 - 手续费".equals(tv_money.getText().toString().trim())) {
                        ToastUtil.showToast("提现金额要大于0");
                        return;
                    }
                    if (StringUtil.isEmpty(trim)) {
                        ToastUtil.showToast("请输入提现金额");
                        return;
                    }
                    double aDouble = Double.parseDouble(trim);
                    // Only whole multiples of 200 pass: 400 leaves 0 and passes, while 250 leaves
                    // 50 and is refused.
                    double remainder = aDouble % 200.0;
                    if (remainder != 0) {
                        ToastUtil.showToast("提现金额必须为200的整数倍");
                        return;
                    }
                    if ("请选择银行卡".equals(tvBank.getText().toString().trim())) {
                        ToastUtil.showToast("请选择银行卡");
                        return;
                    }
                    if (status!=4) {
                        ToastUtil.showToast("实名认证成功才能进行提现");
                        return;
                    }
                    popupWindow_password.showAtLocation(tvOk, Gravity.BOTTOM, 0, 0);
                } else {
                    ToastUtil.showToast("上一笔提现操作未完成");
                }
                break;
            case R.id.iv_close:
                popupWindow_password.dismiss();
                break;
            case R.id.tv_forget_password:
                //忘记支付密码
                Intent forgetIntent = new Intent(WithdrawMoneyActivity.this, ForgetPassWordActivity.class);
                forgetIntent.putExtra("isPayPasswoid", 1);
                startActivity(forgetIntent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 100 with a non-empty bankCardNum updates the card; anything else leaves
        // the previous label and userBankId as they were.
        if (resultCode == 100) {
            if (data != null) {
                String text = data.getStringExtra("bankCardNum");
                if (!StringUtil.isEmpty(text)) {
                    String bankCardNum = data.getStringExtra("bankCardNum");
                    userBankId = data.getStringExtra("userBankId");
                    //截取前4位 和后3位
                    String substring = bankCardNum.substring(0, 4);
                    // Keeps the first four and last three characters, so 1234567890123456 shows as
                    // 1234 **** **** **** 456; the number needs at least four characters for these
                    // substrings.
                    String substring1 = bankCardNum.substring(bankCardNum.length() - 3, bankCardNum.length());
                    tvBank.setText(substring + " **** **** **** " + substring1);
                }
            }
        }
    }

    @Override
    public void click(String number) {
        // 点击键盘
        pet_password.addPassword(number);
    }

    @Override
    public void delete() {
        //删除
        pet_password.deleteLastPassword();
    }

    @Override
    public void passwordFull(String pasword) {
        //密码输入完毕 去请求接口
        Request<WithdrawMoneyRsp> request=new JavaBeanRequest<>(HttpAddress.MONEYOUT_APPLY, RequestMethod.POST,WithdrawMoneyRsp.class);
        String userId=SPUtil.getString(this,"userId");
        request.add("userId",userId);
        // The amount sent is the raw entered text, not the fee-reduced preview.
        String money=etMoney.getText().toString().trim();
        request.add("money",money);
        request.add("pay_pwd",pasword.trim());
        request.add("user_bankid",userBankId.trim());
        request(0,request,this,false,true);
        // The password is cleared and the popup closed right after request 0 is queued, so a retry
        // needs the full password again; the outcome arrives in onSucceed.
        pet_password.deleteAll();
        popupWindow_password.dismiss();
    }

    @Override
    public void onSucceed(int what, Response response) {
        if (what==0){
            WithdrawMoneyRsp rspBean = (WithdrawMoneyRsp) response.get();
            if (rspBean == null) {
                return;
            }
            if (rspBean.success) {
                WithdrawMoneyRsp.JsonDataBean jsonData = rspBean.jsonData;
                if (jsonData!=null){
                    // The result screen shows the amount from the server response, and this screen
                    // finishes, so back navigation skips it.
                    String applyMoney=jsonData.money;
                    Intent intent=new Intent(WithdrawMoneyActivity.this, TiXianResultActivity.class);
                    intent.putExtra("applyMoney",applyMoney);
                    startActivity(intent);
                    finish();
                }
            } else {
                // A rejected withdrawal only shows the server's msg, and nothing at all when msg
                // is empty.
                String msg=rspBean.msg;
                if (!StringUtil.isEmpty(msg)){
                    ToastUtil.showToast(msg);
                }
            }

        }else if (what==1){
            WithdrawRsp rsp= (WithdrawRsp) response.get();
            if (rsp!=null){
                WithdrawRsp.JsonDataBean jsonData = rsp.jsonData;
                if (jsonData!=null){
                    // The watcher's cap and the withdraw-all button both read this balance text.
                    tv_can_tixian.setText(jsonData.score);
                    hasPendingWithdraw=jsonData.have;
                }
            }
        }else if (what==2){
            TiXianRenZhengRsp rsp= (TiXianRenZhengRsp) response.get();
            // Status is updated only on a successful response with data; otherwise it keeps its
            // blocking value of 0.
            if (rsp != null && rsp.success) {
                TiXianRenZhengRsp.JsonDataBean jsonData = rsp.jsonData;
                if (jsonData!=null) {
                    status = jsonData.status;
                }
            }
        }
    }

    @Override
    public void onFailed(int what, Response response) {

    }
}
