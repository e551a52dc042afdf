/*
 * Shows the signed-in user's member level, team star rating and avatar from values kept in SPUtil
 * storage. It then asks the server about the user's partner application and uses the answer to set
 * the state of the upgrade button. initData fills the screen from the stored values and calls
 * loadData, whose POST reply comes back to onSucceed under request id 0. A receiver registered in
 * initComponents for Constant.NOTIFI_PARTNER closes the screen when that broadcast arrives, and
 * onDestroy unregisters it. The upgrade button opens PartnershipActivity and the left title button
 * closes this screen.
 */
package com.nortatra.standardmarket.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.nortatra.standardmarket.attre.Constant;
import com.nortatra.standardmarket.attre.HttpAddress;
import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.base.SwipeBaseActivity;
import com.nortatra.standardmarket.vo.response.VipLevelSelectRsp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import frame.commonutils.SPUtil;
import frame.commonutils.StringUtil;
import frame.customviews.CircleImageView;
import frame.customviews.ToastUtil;
import frame.customviews.cstview.MyTextView;
import frame.nohttp.HttpListener;
import frame.nohttp.JavaBeanRequest;
import frame.receiver.ReceiverHandler;

public class VipLevelActivity extends SwipeBaseActivity implements HttpListener {
    /**
     * Broadcast receiver created in initComponents and unregistered in onDestroy.
     */
    private MyReceiverHandler receiverHandler;
    /**
     * Level read from SPUtil under "user_level" in initData and reused in onSucceed; a null or
     * empty value is shown as level 0.
     */
    private String user_level;
    @BindView(R.id.iv_head)
    CircleImageView ivHead;
    @BindView(R.id.ratingbar)
    RatingBar ratingbar;
    @BindView(R.id.tv_tel)
    MyTextView tvTel;
    @BindView(R.id.tv_day)
    MyTextView tvDay;
    @BindView(R.id.tv_level)
    MyTextView tvLevel;
    @BindView(R.id.tv_number)
    MyTextView tvNumber;
    @BindView(R.id.tv_one)
    MyTextView tvOne;
    @BindView(R.id.tv_two)
    MyTextView tvTwo;
    @BindView(R.id.tv_three)
    MyTextView tvThree;
    @BindView(R.id.tv_yj)
    MyTextView tvYj;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.tv_left)
    TextView tvLeft;

    @Override
    public void initComponents() {
        receiverHandler = new MyReceiverHandler(this);
        receiverHandler.registerAction(Constant.NOTIFI_PARTNER);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_viplevel);
        // Binds the @BindView fields; initData reads them, so it has to run after this call.
        ButterKnife.bind(this);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        user_level = SPUtil.getString(this, "user_level");

        // The button starts disabled and selected; only a level above 2 with a matching status in
        // onSucceed changes it.
        tvOk.setEnabled(false);
        tvOk.setSelected(true);

        // For example, a stored "3" shows 3 in both labels, with the member and level suffixes,
        // while an empty value falls back to 0.
        if (!StringUtil.isEmpty(user_level)) {
            tvLevel.setMyText(user_level + "级会员");
            tvNumber.setMyText(user_level + "级");
        } else {
            tvLevel.setMyText("0级会员");
            tvNumber.setMyText("0级");
        }
        // The reply is handled in onSucceed under id 0.
        loadData();

        // Colours the first five characters of the tip text from the layout, so that text must be
        // at least five characters long or setSpan throws. EXCLUSIVE_INCLUSIVE lets text inserted
        // at the span's end take the same colour.
        SpannableStringBuilder style = new SpannableStringBuilder(tvTip.getText().toString());
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTextMain)), 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvTip.setText(style);

        String imgurl = SPUtil.getString(VipLevelActivity.this, "head");
        String team_level = SPUtil.getString(VipLevelActivity.this, "team_level");
        // With no stored avatar URL the image view keeps what the layout gives it; a failed load
        // falls back to the default head icon.
        if (!StringUtil.isEmpty(imgurl)) {
            Glide.with(this)
                    .load(imgurl)
                    .error(R.drawable.icon_head_defult)
                    .placeholder(R.drawable.icon_head_defult)
                    .into(ivHead);
        }

        // The stored team level is used directly as the star count, e.g. "4" gives a rating of 4.
        if (!StringUtil.isEmpty(team_level)) {
            int team = Integer.parseInt(team_level);
            ratingbar.setRating(team);
        } else {
            ratingbar.setRating(0);
        }

        // Size the rating bar to the height of the star drawable
        int s_height = 0;
        // If decoding fails, b is null and the resulting exception is caught, leaving s_height at
        // 0 so the layout is left unchanged.
        try {
            Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.start_ico);
            s_height = b.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (s_height != 0) {
            // The cast requires the rating bar's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) ratingbar.getLayoutParams();
            llp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            llp.height = s_height;
            ratingbar.setLayoutParams(llp);
        }
    }

    private void loadData() {
        // Only the stored userId is sent, and the reply is parsed into VipLevelSelectRsp.
        JavaBeanRequest<VipLevelSelectRsp> beanRequest = new JavaBeanRequest<>(HttpAddress.PARTNER_CHECKL, RequestMethod.POST, VipLevelSelectRsp.class);
        beanRequest.add("userId", SPUtil.getString(VipLevelActivity.this, "userId"));
        request(0, beanRequest, this, false, true);
    }

    @OnClick({R.id.tv_ok, R.id.tv_left})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
                startActivity(new Intent(this, PartnershipActivity.class));
                break;
            case R.id.tv_left:
                VipLevelActivity.this.finish();
                break;
        }
    }

    @Override
    public void onSucceed(int what, Response response) {
        if (what == 0) {
            VipLevelSelectRsp vipLevelSelectRsp = (VipLevelSelectRsp) response.get();
            if (vipLevelSelectRsp.success) {
                VipLevelSelectRsp.JsonDataBean jsonData = vipLevelSelectRsp.jsonData;
                if (jsonData != null) {
                    int userStatus = jsonData.userStatus;//-1未申请2审核未通过0审核中1审核通过
                    // The labels are rewritten from the stored level, not from anything in the
                    // response.
                    if (!StringUtil.isEmpty(user_level)) {
                        tvLevel.setMyText(user_level + "级会员");
                        tvNumber.setMyText(user_level + "级");

                        int level = Integer.parseInt(user_level);
                        // Only levels above 2 may apply; at 2 or below the button stays disabled
                        // as set in initData. For example, "3" passes: status -1 or 2 enables the
                        // button with the upgrade label, 0 disables it, and 1 marks it selected.
                        if (level > 2) {
                            if (userStatus==-1) {
                                tvOk.setEnabled(true);
                                tvOk.setText("升级成为股权合伙人");
                            } else if (userStatus==0) {
                                tvOk.setEnabled(false);
                                tvOk.setText("审核中");
                            } else if (userStatus==1) {
                                tvOk.setSelected(true);
                                tvOk.setText("审核已通过");
                            } else if (userStatus==2) {
                                tvOk.setEnabled(true);
                                tvOk.setText("升级成为股权合伙人");
                            }
                        }
                    } else {
                        tvLevel.setMyText("0级会员");
                        tvNumber.setMyText("0级");
                    }

                }
            } else {
                // A failed reply with an empty message shows nothing.
                if (!StringUtil.isEmpty(vipLevelSelectRsp.msg)) {
                    ToastUtil.showToast(vipLevelSelectRsp.msg);
                }
            }
        }
    }

    /**
     * On failure the screen keeps what initData filled in from stored values.
     */
    @Override
    public void onFailed(int what, Response response) {

    }


    /**
     * Finishes this screen on any intent it receives; which actions reach it is set by
     * registerAction in initComponents.
     */
    private class MyReceiverHandler extends ReceiverHandler {

        public MyReceiverHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void receive(Intent intent) {
            VipLevelActivity.this.finish();
        }

        private Context context;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initComponents so the receiver does not outlive the
        // activity.
        unregisterReceiver(receiverHandler);
    }

}
