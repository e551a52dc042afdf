/*
 * UI and formatting helpers that hide the soft keyboard, convert dp to pixels, check the format of
 * an ID card number, store window size and density in preferences through SPUtil, and format a
 * ratio as a percentage.
 */
package frame.commonutils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.text.DecimalFormat;

public class GeneralUtil {

	/**
	 * Hides virtual keyboard.
	 * @param activity
	 */
	public static void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// 没有获得焦点的视图时没有键盘可收
		if (activity.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
		}
	}
	
	public static int DPtoPX(Context ctx, int value) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
		// Adds 0.5 before truncating to round: 3dp at density 1.5 gives 4.5 + 0.5, so 5 pixels.
		return (int) ((value * displayMetrics.density) + 0.5);
	}
	
	/**
	 * 校验身份证，18位
	 * @param idCard
	 * @return
	 */
	public static boolean validateIdCard(String idCard) {
		if (StringUtil.isEmpty(idCard)) {
			return false;
		}
		//17位数字加一位数字或X
		String firstPattern = "^[0-9]{17}[0-9xX]{1}$";
		
		// Checks only the shape, 17 digits then a digit or an X in either case; matches() requires
		// the whole string to fit.
		return idCard.matches(firstPattern);
	}
	
	/**
	 * 在当前Activity中获取设置窗体的宽高和像素密度
	 * @param context
	 */
	public static void getWindowAttrribute( Activity context) {
	    DisplayMetrics metric = new DisplayMetrics();
	    context.getWindowManager().getDefaultDisplay().getMetrics(metric);
	    int width = metric.widthPixels; // 宽度（PX）
	    int height = metric.heightPixels; // 高度（PX）
	    float density = metric.density; // 密度（0.75 / 1.0 / 1.5 / 2.0）
	    int densityDPI = metric.densityDpi; // 密度DPI（120 / 160 / 240 /320 /480）
	    // Stores the pixel width, pixel height and density under fixed keys for later lookup.
	    SPUtil.putInt(context, "windowWidth",width );
	    SPUtil.putInt(context, "windowHeight",height );
	    SPUtil.putFloat(context, "windowDensity",density );
	}
	
	public static String getPercent(long x,long tatal){
		String result="";//接受百分比的值
		double x_double=x*1.0;
		// x is widened to double first so the division keeps the fraction; 1 of 3 formats as
		// 33.33%.
		double tempresult=x_double/tatal;
		//百分比格式，后面不足2位的用0补齐 ##.00%
		DecimalFormat df1 =new DecimalFormat("0.00%");   
		result=df1.format(tempresult);
		return result;
	}

}
