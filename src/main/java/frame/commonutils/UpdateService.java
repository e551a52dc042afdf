/*
 * Downloads an apk from the URL passed in the start intent, then opens the system installer for
 * it. onStartCommand hands the work to a pool thread. download writes the response body to
 * update.apk in the app's downloads folder. The task then starts the install screen and stops this
 * start of the service.
 */
package frame.commonutils;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载新版本apk（extra "apk_url"），下载完成后打开安装界面
 */
public class UpdateService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String apkUrl = intent.getStringExtra("apk_url");
        ThreadUtil.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                File apk = download(apkUrl);
                if (apk != null) {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    // Below Android 7 a file Uri is allowed. From 7 on, passing a file Uri to
                    // another app throws, so a FileProvider Uri is used instead.
                    Uri uri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(apk)
                            : PhotoUtil.outputUri(UpdateService.this, apk);
                    install.setDataAndType(uri, "application/vnd.android.package-archive");
                    // NEW_TASK is needed to start an activity from a service. The read grant lets
                    // the installer open the FileProvider Uri.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(install);
                }
                // Runs whether or not the download worked. stopSelf(startId) stops the service
                // only if no later start has arrived.
                stopSelf(startId);
            }
        });
        // If the process is killed, the system does not restart the service for this request.
        return START_NOT_STICKY;
    }

    private File download(String apkUrl) {
        // Every download overwrites the same file.
        File apk = new File(PhotoUtil.appDir(this, Environment.DIRECTORY_DOWNLOADS), "update.apk");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(apkUrl).openConnection();
            // Allows 15000 ms to connect and 15000 ms between reads.
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(15 * 1000);
            // Any status other than 200 returns null, so nothing is installed.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                PhotoUtil.write(in, apk);
            }
            return apk;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
