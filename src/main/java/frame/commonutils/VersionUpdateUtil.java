/*
 * Asks the server whether a newer app version exists and starts a background download when one
 * does. versionCheck sends the update type and the current version code through the activity's
 * request helper with id 0. onSucceed parses the reply and either starts UpdateService at once for
 * a forced update or shows a dialog whose action callback starts it. The parsed reply is kept in a
 * field shared by these two callbacks.
 */
package frame.commonutils;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortatra.standardmarket.attre.Constant;
import com.nortatra.standardmarket.base.TopActivity;
import com.nortatra.standardmarket.vo.response.VersionUpdateRsp;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import frame.customviews.CstWarnDialog;
import frame.customviews.ToastUtil;
import frame.nohttp.FastJsonRequest;
import frame.nohttp.HttpListener;

public class VersionUpdateUtil implements CstWarnDialog.DialogAction, HttpListener {
    /**
     * Set by onSucceed and read by sureAndCancleAction; the dialog that triggers that callback is
     * shown only after this field is assigned.
     */
    private VersionUpdateRsp versionUpdateRsp;
    private boolean showLoading;
    private TopActivity activity;
    private CstWarnDialog cstWarnDialog;

    public VersionUpdateUtil(TopActivity activity, boolean showLoading) {
        this.activity = activity;
        cstWarnDialog = new CstWarnDialog(activity);
        this.showLoading = showLoading;
    }

    //做更新版本的检查
    public void versionCheck() {
        Request<JSONObject> request = new FastJsonRequest("https://api.shop.example/v1/version/new");
        request.add("type", "1");
        String versionCode = PhoneAndApkInfoUtil.getVersionCode(activity);
        request.add("versionNo", versionCode);
        // Id 0 is the only id that onSucceed acts on.
        activity.request(0, request, this, false, showLoading);
    }

    private void toUpService(String apkUrl) {

        Intent startUpdateService = new Intent(activity, UpdateService.class);
        // The download URL travels to the service as the apk_url extra.
        startUpdateService.putExtra("apk_url", apkUrl);
        activity.startService(startUpdateService);
        ToastUtil.showToast(activity, "正在后台进行下载，稍后会自动安装");
    }

    @Override
    public void onSucceed(int what, Response response) {
        JSONObject result = (JSONObject) response.get();
        if (what == 0 && result != null) {
            // A reply without jsonData means no newer version; the latest-version toast appears
            // only for checks started with showLoading.
            JSONObject jsonData = result.getJSONObject("jsonData");
            if (jsonData != null) {
                String code = result.getString("code");//状态码
                if (!StringUtil.isEmpty(code)) {
                    if (code.equals(Constant.CODE_SUCCESS)) {
                        versionUpdateRsp = JSON.parseObject(jsonData.toString(), VersionUpdateRsp.class);
                        // A forceUpdate of 1 skips the dialog and downloads at once.
                        if (versionUpdateRsp.forceUpdate == 1) {
                            toUpService(versionUpdateRsp.downloadUrl);
                       } else {
                            cstWarnDialog.showDialogAndSureOrCancel("发现新的版本，是否进行更新？", 0, null, null, this);
                        }
                    }
                }
            } else if (showLoading) {
                ToastUtil.showToast(activity, "当前已是最新版本");
            }
        }
    }

    @Override
    public void onFailed(int what, Response response) {

    }

    @Override
    public void sureAndCancleAction(int position) {
        // An empty download URL is ignored, so no service starts.
        if (!StringUtil.isEmpty(versionUpdateRsp.downloadUrl)) {
            toUpService(versionUpdateRsp.downloadUrl);
        }

    }

    @Override
    public void cancelAction() {

    }

    @Override
    public void sureAction() {

    }
}
