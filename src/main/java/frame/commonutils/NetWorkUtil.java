/*
 * Reports which type of network is connected, or -1 when none is.
 */
package frame.commonutils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetWorkUtil {

    /**
     * 当前连接的网络类型（ConnectivityManager.TYPE_*），无网络时返回-1
     */
    public static int getConnectedType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network and a network that exists but is not connected both fall through
        // to -1.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return info.getType();
        }
        return -1;
    }
}
