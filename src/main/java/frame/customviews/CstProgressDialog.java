/*
 * Loading dialog built only through createDialog, since both constructors are private.
 * createDialog applies the CustProgressDialog theme and the cstprogress_dg layout, centers the
 * window, disables cancel on outside touch and fills in the message view. setMessage can be called
 * again later to change the text and returns the dialog for chaining. The spinner is made visible
 * each time window focus changes.
 */
package frame.customviews;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortatra.standardmarket.R;

public class CstProgressDialog extends Dialog {

    /**
     * This dialog itself; the methods below act on it.
     */
    private CstProgressDialog customProgressDialog = this;
    private Context mContext = null;

    private CstProgressDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    private CstProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static CstProgressDialog createDialog(Context context) {
        CstProgressDialog customProgressDialog = new CstProgressDialog(context, R.style.CustProgressDialog);
        customProgressDialog.setContentView(R.layout.cstprogress_dg);
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        // Runs after setContentView so tv_loadingmsg can be found; called earlier, the lookup
        // would return null and the text would be skipped.
        customProgressDialog.setMessage("正在加载...");
        customProgressDialog.setCanceledOnTouchOutside(false);
        return customProgressDialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (customProgressDialog == null)
            return;
        // The spinner is looked up on this dialog; a missing progressBar id in the layout
        // would throw here.
        ProgressBar progressBar = (ProgressBar) customProgressDialog
                .findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     *
     * [Summary] setTitile 标题
     *
     */
    public CstProgressDialog setTitile(String strTitle) {
        return customProgressDialog;
    }

    /**
     *
     * [Summary] setMessage 提示内容
     *
     */
    public CstProgressDialog setMessage(String strMessage) {
        TextView tipTextView = (TextView) customProgressDialog
                .findViewById(R.id.tv_loadingmsg);
        // A layout without tv_loadingmsg leaves the message unset instead of throwing.
        if (tipTextView != null) {
            tipTextView.setText(strMessage);
        }
        return customProgressDialog;
    }

}
