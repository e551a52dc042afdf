/*
 * An EditText that moves the cursor back to the end whenever the selection lands anywhere else.
 */
package frame.customviews.zyxpassword;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** 光标始终停在末尾的输入框 */
public class LastInputEditText extends EditText {

    public LastInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        CharSequence text = getText();
        // setSelection calls this method again, but then both ends equal the length, so it stops.
        // For example, tapping position 2 of "1234" moves the cursor to 4.
        if (text != null && (selStart != text.length() || selEnd != text.length())) {
            setSelection(text.length());
        }
    }
}
