/*
 * Per-row holder for list adapters. It inflates a row layout once, stores itself as the row's tag,
 * and caches child views by id so repeated lookups skip findViewById. CommonAdapter obtains one
 * through get for every row.
 */
package frame.baseadapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** 列表行的控件缓存，随 convertView 复用 */
public class AdapterViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private AdapterViewHolder(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get recognizes a recycled row by this tag; if other code replaces the tag, get inflates
        // a fresh row instead.
        convertView.setTag(this);
    }

    /** 有可复用的 convertView 时取它的 holder，否则新建一行 */
    static AdapterViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        // A convertView tagged with anything else is not reused.
        if (convertView != null && convertView.getTag() instanceof AdapterViewHolder) {
            return (AdapterViewHolder) convertView.getTag();
        }
        return new AdapterViewHolder(context, parent, layoutId);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            // A missing id caches null, and later calls return that null without searching again.
            views.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return convertView;
    }
}
