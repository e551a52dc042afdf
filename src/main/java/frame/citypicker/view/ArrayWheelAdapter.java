/*
 * Wheel adapter that renders each array element as a centred single-line TextView, using
 * String.valueOf so a null element shows as "null". WheelView passes back the view it received
 * last time, and any TextView is reused with its styling untouched. Text size and padding
 * therefore apply only to views this adapter creates itself.
 */
package frame.citypicker.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** 数组适配器：每个元素显示为一行文字 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private final Context context;
    private final T[] items;
    private int textSize = 16;
    private int padding = 8;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    /** 文字大小（sp） */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /** 行的上下内边距（dp） */
    public void setPadding(int padding) {
        this.padding = padding;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        TextView view = textView(cachedView);
        view.setText(String.valueOf(items[index]));
        return view;
    }

    @Override
    public View getEmptyItem(View cachedView, ViewGroup parent) {
        TextView view = textView(cachedView);
        // Empty rows reuse the same styled view with blank text.
        view.setText("");
        return view;
    }

    private TextView textView(View cachedView) {
        if (cachedView instanceof TextView) return (TextView) cachedView;
        TextView view = new TextView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Converts padding from dp to px: 8 dp at density 2 gives 16 px above and below.
        int p = (int) (padding * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, p, 0, p);
        // setTextSize takes sp, so the size scales with the user's font setting.
        view.setTextSize(textSize);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        view.setMaxLines(1);
        return view;
    }

    // 数组内容不变，没有数据变化需要通知
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }
}
