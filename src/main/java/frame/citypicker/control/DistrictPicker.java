/*
 * Bottom popup for choosing a province, city and district from three linked wheels. The first show
 * builds the popup and reads the whole region tree from the raw district resource; later shows
 * reuse that popup. Turning the province wheel rebuilds the city and district wheels, and turning
 * the city wheel rebuilds the district wheel, each reset to its first entry. Confirm dismisses the
 * popup and reports the current names plus the district code; cancel dismisses it and calls
 * onCancel.
 */
package frame.citypicker.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nortatra.standardmarket.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import frame.citypicker.view.ArrayWheelAdapter;
import frame.citypicker.view.OnWheelChangedListener;
import frame.citypicker.view.WheelView;

/**
 * 省/市/区县三级选择弹窗。
 * 数据在 res/raw/district.txt：每行“代码 名称”，2 位代码为省，4 位为市，6 位为区县，按层级顺序排列。
 */
public class DistrictPicker implements CanShow, OnWheelChangedListener {

    /**
     * Kept whole because its context also anchors the popup, so that context must be an Activity.
     */
    private final Builder builder;
    /**
     * Null until the first show; hide and isShow both check for that.
     */
    private PopupWindow popup;
    private WheelView provinceWheel, cityWheel, districtWheel;
    /**
     * Wheel indexes map directly to positions in these lists and in each node's children.
     */
    private List<Region> provinces;
    private OnCityItemClickListener listener;

    private DistrictPicker(Builder builder) {
        this.builder = builder;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // Lazy creation means the resource read and the view building happen during the first
        // show, on the calling thread.
        if (popup == null) popup = createPopup();
        // Throws ClassCastException if the builder was given a context that is not an Activity.
        Activity activity = (Activity) builder.context;
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /** 只有省市区一种数据 */
    @Override
    public void setType(int datatype) {
    }

    @Override
    public void hide() {
        // Does nothing before the first show or when the popup is already dismissed.
        if (isShow()) popup.dismiss();
    }

    @Override
    public boolean isShow() {
        return popup != null && popup.isShowing();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // The district wheel gets no listener, so only province and city changes arrive here.
        if (wheel == provinceWheel) {
            updateCities();
        } else if (wheel == cityWheel) {
            updateDistricts();
        }
    }

    private PopupWindow createPopup() {
        Context context = builder.context;
        // Loading here means a picker that is never shown never reads the resource.
        provinces = loadRegions(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        TextView cancel = button("取消");
        TextView confirm = button("确定");
        View space = new View(context);
        bar.addView(cancel);
        // A zero-width spacer with weight 1 pushes confirm to the right edge and leaves cancel on
        // the left.
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        // Each wheel has zero width and weight 1, so the three wheels split the row equally.
        provinceWheel = wheel(wheels, builder.provinceCyclic);
        cityWheel = wheel(wheels, builder.cityCyclic);
        districtWheel = wheel(wheels, builder.districtCyclic);
        root.addView(wheels);

        // 默认选中的省市区
        provinceWheel.setViewAdapter(adapter(provinces));
        // Order matters, because each level's adapter is built from the selection above it. A name
        // that is not found gives index 0; for example, a null builder.city selects the first city
        // of the chosen province.
        provinceWheel.setCurrentItem(indexOf(provinces, builder.province));
        updateCities();
        cityWheel.setCurrentItem(indexOf(currentProvince().children, builder.city));
        updateDistricts();
        districtWheel.setCurrentItem(indexOf(currentCity().children, builder.district));
        // Listeners are attached only after the defaults are applied, so the setCurrentItem calls
        // above never trigger the cascade; the explicit update calls do that work instead.
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);

        final PopupWindow window = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Focusable plus outside-touchable lets an outside tap or the back key dismiss the popup,
        // and that path does not call onCancel.
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setAnimationStyle(R.style.PopWDInAndOutStyle);
        cancel.setOnClickListener(v -> {
            window.dismiss();
            if (listener != null) listener.onCancel();
        });
        confirm.setOnClickListener(v -> {
            window.dismiss();
            // Uses the district wheel's index into the current city's children, the same list
            // whose names the wheel shows.
            Region district = currentCity().children.get(districtWheel.getCurrentItem());
            if (listener != null) {
                // The varargs array holds, in order: province name, city name, district name,
                // district code.
                listener.onSelected(currentProvince().name, currentCity().name, district.name, district.code);
            }
        });
        return window;
    }

    private TextView button(String text) {
        TextView view = new TextView(builder.context);
        // 12 dp of padding; at density 3 that is 36 px on each side.
        int p = dp(12);
        view.setPadding(p, p, p, p);
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(Color.DKGRAY);
        return view;
    }

    private WheelView wheel(LinearLayout parent, boolean cyclic) {
        WheelView wheel = new WheelView(builder.context);
        wheel.setCyclic(cyclic);
        wheel.setVisibleItems(builder.visibleItemsCount);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private Region currentProvince() {
        // Valid only after createPopup has set provinces and created the province wheel.
        return provinces.get(provinceWheel.getCurrentItem());
    }

    private Region currentCity() {
        return currentProvince().children.get(cityWheel.getCurrentItem());
    }

    private void updateCities() {
        // setViewAdapter resets the city wheel to index 0, so the district refresh reads the first
        // city.
        cityWheel.setViewAdapter(adapter(currentProvince().children));
        updateDistricts();
    }

    private void updateDistricts() {
        districtWheel.setViewAdapter(adapter(currentCity().children));
    }

    /**
     * Shows names only. Codes stay in the Region list and are found by the same index.
     */
    private ArrayWheelAdapter<String> adapter(List<Region> regions) {
        String[] names = new String[regions.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = regions.get(i).name;
        }
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(builder.context, names);
        adapter.setTextSize(builder.textSize);
        adapter.setPadding(builder.itemPadding);
        return adapter;
    }

    /**
     * Returns 0 when nothing matches, so an unknown or null default selects the first entry
     * instead of failing.
     */
    private static int indexOf(List<Region> regions, String name) {
        for (int i = 0; i < regions.size(); i++) {
            if (regions.get(i).name.equals(name)) return i;
        }
        return 0;
    }

    private int dp(int value) {
        // The result is truncated: 5 dp at density 1.5 gives 7 px.
        return (int) (value * builder.context.getResources().getDisplayMetrics().density);
    }

    /** 读取区划数据：按代码长度挂到上一级 */
    private static List<Region> loadRegions(Context context) {
        List<Region> result = new ArrayList<>();
        // Decodes as UTF-8 regardless of the device's default charset.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.district), StandardCharsets.UTF_8))) {
            // These hold the last province and city seen. Each new line attaches beneath them, so
            // the file must list a province before its cities and a city before its districts.
            Region province = null, city = null;
            String line;
            while ((line = reader.readLine()) != null) {
                int space = line.indexOf(' ');
                // Lines starting with # are skipped, as are lines with no space.
                if (line.startsWith("#") || space < 0) continue;
                // The code is the text before the first space and the name is everything after it,
                // spaces included. For example, "12 Ab Cd" gives code "12" and name "Ab Cd".
                Region region = new Region(line.substring(0, space), line.substring(space + 1));
                // Code length decides the level: 2 characters makes a province, 4 a city, and any
                // other length a district under the last city. A city before any province, or a
                // district before any city, throws NullPointerException.
                if (space == 2) {
                    result.add(province = region);
                } else if (space == 4) {
                    province.children.add(city = region);
                } else {
                    city.children.add(region);
                }
            }
        } catch (IOException e) {
            // Read failures surface from show as an unchecked exception.
            throw new IllegalStateException(e);
        }
        return result;
    }

    /**
     * Tree node: provinces hold cities in children, cities hold districts, and districts have no
     * children.
     */
    private static class Region {
        final String code, name;
        final List<Region> children = new ArrayList<>();

        Region(String code, String name) {
            this.code = code;
            this.name = name;
        }
    }

    /** 选择结果回调 */
    public interface OnCityItemClickListener {
        /** citySelected：省、市、区县名称和区县代码 */
        void onSelected(String... citySelected);

        /**
         * Called only from the cancel button, not when the popup is dismissed some other way.
         */
        void onCancel();
    }

    /**
     * Collects display and default-selection settings. Defaults are text size 16, 5 visible rows,
     * item padding 8 and no cyclic wheels.
     */
    public static class Builder {
        private final Context context;
        private int textSize = 16;
        /**
         * Default selections are matched by exact name; null or unmatched values pick the first
         * entry.
         */
        private String province, city, district;
        private boolean provinceCyclic, cityCyclic, districtCyclic;
        private int visibleItemsCount = 5;
        /**
         * Vertical padding in dp for each wheel row, passed on through
         * ArrayWheelAdapter.setPadding.
         */
        private int itemPadding = 8;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            this.provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            this.cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            this.districtCyclic = cyclic;
            return this;
        }

        public Builder visibleItemsCount(int count) {
            this.visibleItemsCount = count;
            return this;
        }

        public Builder itemPadding(int padding) {
            this.itemPadding = padding;
            return this;
        }

        public DistrictPicker build() {
            return new DistrictPicker(this);
        }
    }
}
