/*
 * Shows the outcome of a real-name verification passed in as a RealNameVertifyRsp inside the
 * bundle extra, with the name and ID number partly masked. Without that extra the status stays 0
 * and the name and ID stay empty, so only the layout's own texts appear. The back label simply
 * finishes the screen.
 */
package com.nortatra.standardmarket.activity.assist;

import android.view.View;
import android.widget.TextView;

import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.base.SwipeBaseActivity;
import com.nortatra.standardmarket.vo.response.RealNameVertifyRsp;

import frame.commonutils.StringUtil;

/*
 * @Title   实名认证 认证界面
 */
public class NameVertifySuccessActivity extends SwipeBaseActivity{

	private RealNameVertifyRsp realNameVertifyRsp;
	private TextView tv_left;
	private int status=0;
	private TextView tv_status_desc,tv_name,tv_code,tv_status_show;
	private String name="",idCode="";

	@Override
	public void initComponents() {
		if(getIntent()!=null&&getIntent().getBundleExtra("bundle")!=null){
			if(getIntent().getBundleExtra("bundle").getSerializable("RealNameVertifyRsp")!=null) {
				realNameVertifyRsp = (RealNameVertifyRsp) getIntent().getBundleExtra("bundle").getSerializable("RealNameVertifyRsp");
				status=realNameVertifyRsp.status;
				name=realNameVertifyRsp.name;
				idCode=realNameVertifyRsp.idCard;
			}
		}
	}

	@Override
	public void initView() {
		setContentView(R.layout.act_namevertify_success);
		tv_left=(TextView)findViewById(R.id.tv_left);
		tv_status_desc=(TextView)findViewById(R.id.tv_status_desc);
		tv_name=(TextView)findViewById(R.id.tv_name);
		tv_code=(TextView)findViewById(R.id.tv_code);
		tv_status_show=(TextView)findViewById(R.id.tv_status_show);
	}

	@Override
	public void initListener() {
		tv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
		// Only status 3 replaces the description and status labels; other values keep the layout's
		// texts.
		if(status==3){
			tv_status_desc.setText("您的实名认证正在审核中");
			tv_status_show.setText("审核中");
		}
			if(!StringUtil.isEmpty(name)){
				// Replaces the first character with an asterisk, e.g. a three-character name ABC
				// shows as *BC.
				tv_name.setText("*"+name.substring(1));
			}

		if(!StringUtil.isEmpty(idCode)){
			// Longer IDs keep the first 4 and last 3 characters around 12 asterisks, e.g. ABCDEFGH
			// becomes ABCD************FGH; IDs of 4 or fewer characters are shown as they are.
			if(idCode.length()>4){
				String codehead=idCode.substring(0,4);
				String codeFooter=idCode.substring(idCode.length()-3,idCode.length());
				tv_code.setText(codehead+"************"+codeFooter);
			}else{
				tv_code.setText(idCode);
			}

		}
	}
}
