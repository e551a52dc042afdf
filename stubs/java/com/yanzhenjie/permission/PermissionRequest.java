// Stand-in for the AndPermission 1.0.x library (com.yanzhenjie.permission): one runtime-permission request.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 申请权限; 结果经Activity的onRequestPermissionsResult回来
 */
public class PermissionRequest {

    private final Activity activity;
    private int requestCode;
    private String[] permissions = new String[0];

    PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public PermissionRequest requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionRequest permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /** 已全部授予时直接回调成功, 否则向系统申请 */
    public void send() {
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            results[i] = ContextCompat.checkSelfPermission(activity, permissions[i]);
            if (results[i] != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return;
            }
        }
        activity.onRequestPermissionsResult(requestCode, permissions, results);
    }
}
