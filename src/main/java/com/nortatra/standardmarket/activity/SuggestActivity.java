/*
 * Sends the text typed into a feedback box to the server and closes the screen when the reply
 * carries the success code. A tv_ok click calls commitDatas, which checks the input and posts the
 * user id and trimmed text as request 0. onSucceed then shows a toast and finishes on
 * Constant.CODE_SUCCESS. A failed request or any other code leaves the screen open with no
 * message.
 */
package com.nortatra.standardmarket.activity;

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

import frame.commonutils.StringUtil;
import frame.customviews.ToastUtil;
import frame.nohttp.HttpListener;
import frame.swipeback.Utils;

/**
 * 意见反馈页面
 */
public class SuggestActivity extends SwipeBaseActivity implements HttpListener{

    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_ok)
    TextView tvOk;

    @Override
    public void initComponents() {

    }

    @Override
    public void initView() {
        setContentView(R.layout.act_suggest);
        ButterKnife.bind(this);
        titleLeftAndCenter("\u610f\u89c1\u53cd\u9988");
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    /**
     * 提交意见反馈
     */
    private void commitDatas() {
        // The text is trimmed before the check, so input made only of spaces gets the prompt toast
        // and no request is sent.
        if(etContent.getText().toString().trim().length() == 0) {
            ToastUtil.showToast(this, "\u8bf7\u5148\u8f93\u5165\u60a8\u7684\u95ee\u9898");
        } else {
            Request<ModifyVO> request = new ReqBase<>(HttpAddress.SUGGEST_UPLOAD, RequestMethod.POST, ModifyVO.class);
            request.add("userId", Utils.getUserId(this));
            // The text is trimmed again here, so leading and trailing spaces are never uploaded.
            request.add("content", etContent.getText().toString().trim());
            request(0, request, this, false, true);
        }
    }

    @OnClick(R.id.tv_ok)
    public void onViewClicked() {
        commitDatas();
    }

    @Override
    public void onSucceed(int what, Response response) {
        if(response != null && response.get() != null) {
            ModifyVO vo = (ModifyVO) response.get();
            // The response, its body and a non-empty code must all be present; a null or different
            // code is ignored silently.
            if(vo != null && !StringUtil.isEmpty(vo.code) && vo.code.equals(Constant.CODE_SUCCESS)) {
                ToastUtil.showToast(this, "\u53cd\u9988\u6210\u529f");
                finish();
            }
        }
    }

    @Override
    public void onFailed(int what, Response response) {

    }
}
