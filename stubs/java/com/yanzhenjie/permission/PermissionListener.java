// Stand-in for the AndPermission 1.0.x library (com.yanzhenjie.permission): the result callback.
package com.yanzhenjie.permission;

import java.util.List;

public interface PermissionListener {

    void onSucceed(int requestCode, List<String> grantPermissions);

    void onFailed(int requestCode, List<String> deniedPermissions);
}
