/*
 * Collects an equity partnership application. The account field is prefilled from the saved
 * "phone" value, and a tap on the OK view validates the fields and posts them together with the
 * user id. Validation stops at the first failing field and shows its toast. onSucceed decides what
 * happens next from the reply's code and msg, while a failed request is ignored.
 */
package com.nortatra.standardmarket.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nortatra.standardmarket.attre.Constant;
import com.nortatra.standardmarket.attre.HttpAddress;
import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.base.SwipeBaseActivity;
import com.nortatra.standardmarket.vo.request.ReqBase;
import com.nortatra.standardmarket.vo.response.ModifyVO;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import frame.commonutils.RegularExpressionUtil;
import frame.commonutils.SPUtil;
import frame.commonutils.StringUtil;
import frame.customviews.ToastUtil;
import frame.nohttp.HttpListener;
import frame.swipeback.Utils;

/**
 * 股权合伙人申请
 */

public class PartnershipActivity extends SwipeBaseActivity implements HttpListener {


    @BindView(R.id.et_account)
    TextView etAccount;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_id)
    EditText etId;
    @BindView(R.id.et_address)
    EditText etAddress;
    @BindView(R.id.tv_ok)
    TextView tvOk;

    @Override
    public void initComponents() {
    }

    @Override
    public void initView() {
        setContentView(R.layout.act_partnership);
        ButterKnife.bind(this);
        titleLeftAndCenter("股权合伙人申请");
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        etAccount.setText(SPUtil.getString(this, "phone"));
    }

    @OnClick(R.id.tv_ok)
    public void onViewClicked() {
        commitDatas();
    }

    /**
     * Fields are checked in the order account, name, ID card, address; only the first failure is
     * reported, and nothing is sent.
     */
    private void commitDatas() {
        String account = etAccount.getText().toString().trim();
        String name = etName.getText().toString().trim();
        String id = etId.getText().toString().trim();
        String address = etAddress.getText().toString().trim();

        if (StringUtil.isEmpty(account)) {
            ToastUtil.showToast(this, "请先输入账号");
            return;
        }
        if (StringUtil.isEmpty(name)) {
            ToastUtil.showToast(this, "请先输入真实姓名");
            return;
        }
        // The ID card is judged by RegularExpressionUtil.vertifyIdCard rather than by an emptiness
        // check, so that result alone decides whether the number goes out.
        if (!RegularExpressionUtil.vertifyIdCard(id)) {
            ToastUtil.showToast(this, "请先输入有效的身份证号");
            return;
        }
        if (StringUtil.isEmpty(address)) {
            ToastUtil.showToast(this, "请先输入现居地址");
            return;
        }
        // All five values go as POST parameters, and the reply is parsed into ModifyVO; onSucceed
        // does not look at the what value 0.
        Request<ModifyVO> mRequest = new ReqBase<>(HttpAddress.PARTNERSHIP_COMMIT, RequestMethod.POST, ModifyVO.class);
        mRequest.add("userId", Utils.getUserId(this));
        mRequest.add("realName", name);
        mRequest.add("phone", account);
        mRequest.add("idCard", id);
        mRequest.add("address", address);

        request(0, mRequest, this, false, true);
    }

    @Override
    public void onSucceed(int what, Response response) {
        if (response == null || response.get() == null) {
            return;
        }
        ModifyVO vo = (ModifyVO) response.get();
        if (vo == null || StringUtil.isEmpty(vo.code)) {
            return;
        }
        // On success an empty msg means a new application was accepted, so the result screen opens
        // and this one closes. "aptitude_on" and "aptitude_already" only show a toast, and any
        // other msg shows nothing.
        if (vo.code.equals(Constant.CODE_SUCCESS)) {//申请成功
            if (vo.msg == null || StringUtil.isEmpty(vo.msg.toString())) {
                Intent intent = new Intent(this, PartnershipCommitResultActivity.class);
                startActivity(intent);
                finish();
            } else {
                String msg = vo.msg.toString();
                if (msg.equals("aptitude_on")) {
                    ToastUtil.showToast(this, "正在审核中");
                } else if (msg.equals("aptitude_already")) {
                    ToastUtil.showToast(this, "已经审核");
                }
            }
        } else {
            // A non-success code shows the server's msg, falling back to a generic failure text
            // when msg is null or empty.
            ToastUtil.showToast(this, vo.msg != null && !StringUtil.isEmpty(vo.msg.toString()) ? vo.msg.toString() : "操作失败");
        }
    }

    /**
     * Network failures give no feedback and leave the form as it is.
     */
    @Override
    public void onFailed(int what, Response response) {

    }
}
