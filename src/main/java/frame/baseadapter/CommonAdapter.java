/*
 * Base ListView adapter over a caller-owned list. getView reuses or inflates a row through
 * AdapterViewHolder and passes it, with the item, to the subclass's convert. The list is held by
 * reference, so edits to it show after notifyDataSetChanged.
 */
package frame.baseadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** 通用适配器：子类只需在 convert 中给每一行的控件赋值 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    private List<T> mDatas;
    private int itemLayoutId;

    public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        this.mContext = context;
        // The list is not copied; a null list makes getCount throw.
        this.mDatas = mDatas;
        this.itemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay stable across inserts or removals.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterViewHolder helper = AdapterViewHolder.get(mContext, convertView, parent, itemLayoutId);
        convert(helper, getItem(position), position);
        return helper.getConvertView();
    }

    public abstract void convert(AdapterViewHolder helper, T item, int position);
}
