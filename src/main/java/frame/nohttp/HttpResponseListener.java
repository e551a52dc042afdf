/*
 * Adapts NoHttp's response callbacks. It shows a progress dialog when the request starts, passes
 * success and failure to an HttpListener, and dismisses the dialog when the request finishes. The
 * dialog created in onStart stays in a field until onFinish, and cancelling it cancels the
 * request.
 */
package frame.nohttp;

import android.content.DialogInterface;

import com.nortatra.standardmarket.base.TopActivity;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import frame.customviews.CstProgressDialog;

/**
 * 请求监听：请求时显示加载框，结果转给HttpListener
 */
public class HttpResponseListener<T> implements OnResponseListener<T> {
    private TopActivity activity;
    private Request<?> request;
    private HttpListener<T> callback;
    private boolean canCancel;
    private boolean isLoading;
    private CstProgressDialog dialog;

    public HttpResponseListener(TopActivity activity, Request<?> request, HttpListener<T> callback,
                                boolean canCancel, boolean isLoading) {
        this.activity = activity;
        this.request = request;
        this.callback = callback;
        this.canCancel = canCancel;
        this.isLoading = isLoading;
    }

    @Override
    public void onStart(int what) {
        // No dialog is shown when loading is off or the activity is finishing.
        if (isLoading && !activity.isFinishing()) {
            dialog = CstProgressDialog.createDialog(activity);
            // canCancel decides whether the back key can close the dialog.
            dialog.setCancelable(canCancel);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    request.cancel();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onSucceed(int what, Response<T> response) {
        callback.onSucceed(what, response);
    }

    @Override
    public void onFailed(int what, Response<T> response) {
        callback.onFailed(what, response);
    }

    @Override
    public void onFinish(int what) {
        // dialog is null when none was shown. It is cleared so the next start creates a new one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
