/*
 * Shows a short top snackbar on the given view with a white background and a restyled message: a
 * themed text color, no padding and a fixed height from 100 dp via GeneralUtil.
 */
package frame.customviews;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.nortatra.standardmarket.R;

import frame.commonutils.GeneralUtil;

public class TsnackBarUtil {

    public static void showTsnackBar(Context context,View view, String tip) {
        TSnackbar snackbar = TSnackbar.make(view, tip, TSnackbar.LENGTH_SHORT);
        snackbar.getView().setBackgroundColor(Color.WHITE);
        TextView tvSnackbarText = (TextView) snackbar.getView().findViewById( R.id.snackbar_text );
        tvSnackbarText.setTextColor(context.getResources().getColor(R.color.colorTitleBack));
        // A single float sets the size in scaled pixels (sp).
        tvSnackbarText.setTextSize(13.0f);
        tvSnackbarText.setPadding(0,0,0,0);
        tvSnackbarText.setHeight(GeneralUtil.DPtoPX(context,100));
        snackbar.show();
    }




}
