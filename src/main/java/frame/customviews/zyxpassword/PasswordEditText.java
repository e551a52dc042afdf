/*
 * Draws a box of six cells with one filled dot per entered character in place of the text. It
 * calls a listener when the sixth character is added. Characters arrive through addPassword and
 * are removed through deleteLastPassword and deleteAll. The normal background and cursor are
 * turned off.
 */
package frame.customviews.zyxpassword;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.EditText;

/** 6 位支付密码框：由 CustomerKeyboard 输入，每位显示一个圆点，输满 6 位回调 */
public class PasswordEditText extends EditText {

    private static final int LENGTH = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private PasswordFullListener listener;

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(null);
        setCursorVisible(false);
    }

    public void setOnPasswordFullListener(PasswordFullListener listener) {
        this.listener = listener;
    }

    public void addPassword(String number) {
        // Input past six characters is ignored.
        if (length() >= LENGTH) return;
        append(number);
        // The listener fires when addPassword brings the length to exactly six.
        if (length() == LENGTH && listener != null) {
            listener.passwordFull(getText().toString());
        }
    }

    public void deleteLastPassword() {
        if (length() > 0) getText().delete(length() - 1, length());
    }

    public void deleteAll() {
        setText("");
    }

    /**
     * super.onDraw is not called, so the text itself is never drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        // Each cell is a sixth of the width: at 600 px the cells are 100 px, and dot i is centred
        // at 100i + 50.
        float cell = (float) getWidth() / LENGTH;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(Color.LTGRAY);
        // Insetting by half the stroke width keeps the whole border line inside the view.
        rect.set(density / 2, density / 2, getWidth() - density / 2, getHeight() - density / 2);
        canvas.drawRoundRect(rect, 3 * density, 3 * density, paint);
        // Five dividers split the box into six cells.
        for (int i = 1; i < LENGTH; i++) {
            canvas.drawLine(cell * i, 0, cell * i, getHeight(), paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        for (int i = 0; i < length(); i++) {
            canvas.drawCircle(cell * i + cell / 2, getHeight() / 2f, 5 * density, paint);
        }
    }

    public interface PasswordFullListener {
        /** 6 位密码输入完成 */
        void passwordFull(String password);
    }
}
