/*
 * A TextView whose setMyText shows null as empty text.
 */
package frame.customviews.cstview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** TextView：setMyText 对 null 显示为空 */
public class MyTextView extends TextView {

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyText(String text) {
        // Null becomes an empty string instead of being passed to setText.
        setText(text == null ? "" : text);
    }
}
