/*
 * Shows styled warning dialogs from one AlertDialog, created on first use and reused by each later
 * call on the same instance. Each show method inflates a fresh layout, shows the dialog, fills in
 * the texts and measures the content to size the window. It then installs the view and wires
 * buttons that call the optional DialogAction and cancel the dialog. A later call on the same
 * instance therefore replaces the previous content and listeners.
 */
package frame.customviews;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortatra.standardmarket.R;

import frame.commonutils.SPUtil;

public class CstWarnDialog {

    private AlertDialog alertDialog;
    private Activity activity;
    /**
     * Screen width read once from SPUtil under "windowWidth" when the object is built. Dialogs
     * take 80% of it with integer division, e.g. 1080 gives 864.
     */
    private int windowWidth;



    /**
     * Button callbacks: the one-button dialog calls sureAction. The two-button dialog calls
     * sureAndCancleAction with its position for OK and cancelAction for cancel.
     */
    public interface DialogAction {
        void sureAction();

        void cancelAction();

        void sureAndCancleAction(int position);
    }

    public CstWarnDialog(Activity activity) {
        this.activity = activity;
        windowWidth = SPUtil.getInt(activity, "windowWidth");
    }

    /*
     * sure / cancle：肯定按钮和取消按钮的文字，为null时使用默认文字
     * */
    public void showDialogAndSureOrCancel(String message,int position,String sure,String cancle,final DialogAction dialogAction) {
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(activity, R.style.CustWarnDialog).create();
        }
        final View view = View.inflate(activity, R.layout.cstwarn_dg_surecancel, null);
        // show() comes before setContentView because AlertDialog installs its own content when
        // first shown, which would replace a view set earlier.
        alertDialog.show();
        LinearLayout ll_whole_dialog = (LinearLayout) view.findViewById(R.id.ll_whole_dialog);
        TextView tv_tip_message = (TextView) view.findViewById(R.id.tv_tip_message);
        TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
        TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);

        if (sure!=null){
            btn_ok.setText(sure);
        }
        if (cancle!=null){
            btn_cancel.setText(cancle);
        }
        tv_tip_message.setText(message);

        // 测量分割线上面的宽高
        ll_whole_dialog.measure(0, 0);
        // Measured with unspecified specs (the 0, 0 above), so this is the content's natural
        // height. E.g. 200 px plus 35 plus twice a 40 px message gives a 315 px window.
        int ll_whole_dialog_height = ll_whole_dialog.getMeasuredHeight();
        alertDialog.getWindow()// 宽为屏幕宽度的80%，高为内容高度+35+提示文字高度*2
                .setLayout(windowWidth * 80 / 100, ll_whole_dialog_height+35+tv_tip_message.getMeasuredHeight()*2);
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setContentView(view);

        // position is handed back exactly as it was passed to this method. The dialog is cancelled
        // even when no DialogAction is given.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogAction != null) {
                    dialogAction.sureAndCancleAction(position);
                }
                alertDialog.cancel();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialogAction!=null){
                    dialogAction.cancelAction();
                }
                alertDialog.cancel();
            }
        });
    }

    public void showSureDialog(String message,String sure ,final DialogAction dialogAction) {
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(activity, R.style.CustWarnDialog).create();
        }
        final View view = View.inflate(activity, R.layout.cstwarn_dg_sure, null);
        alertDialog.show();
        LinearLayout ll_whole_dialog = (LinearLayout) view.findViewById(R.id.ll_whole_dialog);
        TextView tv_tip_message = (TextView) view.findViewById(R.id.tv_tip_message);
        TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);

        if (sure!=null){
            btn_ok.setText(sure);
        }
        // The message is set before measuring, so the height fits it.
        tv_tip_message.setText(message);

        // 测量分割线上面的宽高
        ll_whole_dialog.measure(0, 0);
        int ll_whole_dialog_height = ll_whole_dialog.getMeasuredHeight();
        alertDialog.getWindow().setLayout(windowWidth * 80 / 100, ll_whole_dialog_height+35+tv_tip_message.getMeasuredHeight()*2);
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setContentView(view);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogAction != null) {
                    dialogAction.sureAction();
                }
                alertDialog.cancel();
            }
        });
    }

}
