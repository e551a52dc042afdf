/*
 * Builds a numeric keypad in code: twelve keys in four rows of three, with a blank cell to the
 * left of 0 and a delete key to its right. It reports each press to one listener.
 */
package frame.customviews.zyxpassword;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 数字键盘：1-9、0 和删除键 */
public class CustomerKeyboard extends LinearLayout {

    private static final String DELETE = "删除";
    /**
     * Keys fill the rows left to right; index 9 is the blank spacer.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE};

    private CustomerKeyboardClickListener listener;

    public CustomerKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.LTGRAY);
        // Row height is 50 dp, so at density 2.0 it is 100 px.
        int height = (int) (50 * getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            // Indexes 0, 3, 6 and 9 start a new row, so row is always set before a key is added.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, height));
            }
            final String key = KEYS[i];
            TextView keyView = new TextView(context);
            keyView.setText(key);
            keyView.setTextSize(20);
            keyView.setTextColor(Color.BLACK);
            keyView.setGravity(Gravity.CENTER);
            keyView.setBackgroundColor(key.isEmpty() ? Color.LTGRAY : Color.WHITE);
            // Zero width with weight 1 splits each row into three equal keys. The 1 px margins let
            // the grey background show as divider lines.
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMargins(1, 1, 1, 1);
            row.addView(keyView, params);
            // The spacer gets no click listener.
            if (key.isEmpty()) continue;
            keyView.setOnClickListener(v -> {
                // The listener must be set before any key is tapped, since it is called without a
                // null check.
                if (DELETE.equals(key)) {
                    listener.delete();
                } else {
                    listener.click(key);
                }
            });
        }
    }

    public void setOnCustomerKeyboardClickListener(CustomerKeyboardClickListener listener) {
        this.listener = listener;
    }

    public interface CustomerKeyboardClickListener {
        /** 点击数字键 */
        void click(String number);

        /** 点击删除键 */
        void delete();
    }
}
