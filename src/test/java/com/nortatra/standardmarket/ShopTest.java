/*
 * Drives the app under Robolectric against a test server whose shop data the tests read and change
 * directly, covering the category pages, product details, cart, buy now and delivery addresses.
 * Each test logs in through login(), moves through the screens with the shared AppDriver helpers,
 * and waits on list contents instead of assuming the server's replies have already arrived. The
 * @Before hook takes the server's ShopData, so a test can seed or remove products, cart lines and
 * addresses before or during a flow and then assert the server state the UI produced. The small
 * view helpers find fragment views and list rows, and they idle the main looper after taps.
 */
package com.nortatra.standardmarket;

import static com.nortatra.standardmarket.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortatra.standardmarket.activity.*;
import com.nortatra.standardmarket.fragment.main.ComLvFragment;
import com.nortatra.standardmarket.fragment.main.ShopCarFragment;

import frame.citypicker.view.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopData;

/** Catalogue, product details, cart, buy now and delivery addresses (issue 4), logged in as 13800000001. */
public class ShopTest extends WithServer {
    /**
     * Key under which the server's shop data files this account's buy-now choice and addresses;
     * the asserts look data up by it, so it has to match the account login() uses.
     */
    static final String USER = "8f3c2a6b1d4e4f5a9b7c0d1e2f3a4b51";
    private ShopData shop;

    @Before
    public void readState() {
        // Read fresh before each test from the running server's store, so a change made here is
        // what the app gets on its next request.
        shop = server.store().shop;
    }


    static MainActivity login() {
        // Every test in this class uses this one account; the cart lines, addresses and
        // already-bought products the asserts expect are the server's data for it.
        return AppDriver.logIn("13800000001", "abc12345");
    }

    /** The view of the index-th fragment of that class that the activity holds. */
    static View frag(FragmentActivity a, Class<?> type, int index) {
        // Because of the short-circuit, index is counted down only on fragments of the wanted
        // class, so index 1 means the second match in the manager's list order; with no match left
        // it fails with an assertion naming the class.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && index-- == 0) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The lv_list under root, once it shows that many rows. */
    static ListView list(View root, int rows) {
        ListView list = (ListView) root.findViewById(R.id.lv_list);
        // Waits for an exact count, so asking for 10 rows keeps waiting while the list holds 11;
        // callers use it both to wait for a page to load and to check that a row was removed.
        waitFor(rows + " rows", () -> list.getCount() == rows);
        return list;
    }

    static ListView list(Activity a, int rows) {
        // Searches the whole window, which only works for activities that hold a single lv_list.
        return list(a.getWindow().getDecorView(), rows);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void tap(ListView list, int row, int id) {
        // getChildAt counts only the rows currently laid out, so row is a visible position and not
        // an adapter index.
        list.getChildAt(row).findViewById(id).performClick();
        // Runs the work the click queued on the main thread before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the categories tab, the given category page and the product of that name. */
    static ProductDetailsActivity openProduct(MainActivity main, int tab, String name) {
        click(main, R.id.tv_classify);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tl_tab);
        // The tabs come from the server, so the test waits until the wanted index exists before
        // selecting it.
        waitFor("the category tabs", () -> tabs.getTabCount() > tab);
        tabs.getTabAt(tab).select();
        // Each category tab has its own ComLvFragment, so the tab index also picks which of those
        // fragments to search.
        ListView list = (ListView) frag(main, ComLvFragment.class, tab).findViewById(R.id.lv_list);
        waitFor(name, () -> texts(list).contains(name));
        // Clicks each visible row whose texts include the name, passing the row's position as both
        // the position and the id.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        ProductDetailsActivity details = next(ProductDetailsActivity.class);
        // The details page counts as loaded once tv_intro has any text.
        waitFor("the product", () -> text(details.getWindow().getDecorView(), R.id.tv_intro).length() > 0);
        return details;
    }

    @Test
    public void categoryPagesLoadMoreRefreshAndOpenAProduct() {
        // With these nine extra products in category c1, the asserts below expect 10 rows at
        // first, 11 after one pull up, and a toast on the next pull up once nothing is left.
        for (int i = 0; i < 9; i++) {
            ShopData.Product p = new ShopData.Product();
            p.attributeId = "pa9" + i;
            p.categoryId = "c1";
            p.name = "杂粮" + i;
            shop.products.add(p);
        }
        MainActivity main = login();
        click(main, R.id.tv_classify);
        // Item 1 of the main pager is the categories page.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.main_vp)).getCurrentItem());
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tl_tab);
        waitFor("the category tabs", () -> tabs.getTabCount() == 2);
        assertEquals("食品 日用", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText());
        View page = frag(main, ComLvFragment.class, 0);
        assertTrue(texts(list(page, 10)).containsAll(Arrays.asList("有机大米", "¥399.00+积分0", "山茶油", "¥39.90+积分50")));
        // A pull with false asks for the next page; the pull with true further down refreshes, and
        // the list goes back to its first 10 rows.
        pull(page.findViewById(R.id.refresh_layout), false);
        list(page, 11);
        pull(page.findViewById(R.id.refresh_layout), false);
        toast("已加载全部数据");
        pull(page.findViewById(R.id.refresh_layout), true);
        list(page, 10);
        // The intent extra shows that a row on the second tab opens the details for that product's
        // attribute id.
        assertEquals("pa202", openProduct(main, 1, "竹纤维毛巾").getIntent().getStringExtra("attributeId"));
    }

    @Test
    public void buyAndAddToCartWaitForTheDetails() {
        MainActivity main = login();
        click(main, R.id.tv_classify);
        waitFor("the category pages", () -> ((TabLayout) main.findViewById(R.id.tl_tab)).getTabCount() == 2);
        ListView list = list(frag(main, ComLvFragment.class, 0), 2);
        // The product is removed only after the list has loaded, so its row still shows but the
        // details request fails; after that, neither pay nor add-to-cart may start an order or
        // change the cart, which keeps its 2 lines.
        shop.products.remove(shop.product("pa201")); // 列表里还有，详情已取不到
        list.performItemClick(list.getChildAt(1), 1, 1);
        ProductDetailsActivity details = next(ProductDetailsActivity.class);
        // Waits until the latest dialog has closed, which is when the failed details request has
        // finished.
        waitFor("the failed details", () -> !ShadowDialog.getLatestDialog().isShowing());
        click(details, R.id.tv_pay);
        click(details, R.id.tv_add_car);
        assertFalse(started().toString().contains("AffirmOrderActivity"));
        assertEquals(2, shop.cart.size());
    }

    @Test
    public void productDetailsShowPicsPriceContentAndSpecAndReload() {
        ProductDetailsActivity details = openProduct(login(), 0, "有机大米");
        assertTrue(texts(details).containsAll(Arrays.asList("会员礼包 有机大米 5kg", "¥399.00+积分0")));
        ViewGroup banner = (ViewGroup) details.findViewById(R.id.banner_details);
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        // The content and spec tabs are fragments tagged 0 and 1, and html() reads what each one's
        // WebView last loaded.
        assertEquals("<p>东北五常有机大米，5kg 真空装。</p>", html(details, "0"));
        click(details, R.id.tv_attr);
        assertEquals("<p>净含量：5kg</p><p>产地：黑龙江</p>", html(details, "1"));
        // The name is changed on the server and then the page is pulled to refresh, so the new
        // name can only come from a fresh request.
        shop.product("pa101").fullName = "有机大米 10kg";
        pull(details.findViewById(R.id.refresh_layout), true);
        waitFor("the reloaded name", () -> texts(details).contains("有机大米 10kg"));
    }

    private static String html(FragmentActivity a, String tag) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        // Fails if the fragment with that tag is hidden, so each call also checks which tab is
        // showing.
        assertTrue(f.isVisible());
        // Robolectric's WebView shadow records the data given to the last loadDataWithBaseURL
        // call.
        return shadowOf((WebView) f.getView().findViewById(R.id.web_show)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void addToCartReloadsTheCartAndRefusesABoughtOneTimeProduct() {
        MainActivity main = login();
        // ci1 already holds this product at quantity 2, so adding it again raises that line to 3
        // instead of adding a line, and the cart fragment then reloads and shows 3.
        click(openProduct(main, 0, "山茶油"), R.id.tv_add_car);
        toast("加入购物袋成功");
        assertEquals(3, shop.cartItem("ci1").quantity);
        waitFor("the cart reload", () -> texts(frag(main, ShopCarFragment.class, 0)).contains("3"));
        // This account has already bought this product, so the server refuses it and the cart
        // stays at 2 lines.
        click(openProduct(main, 0, "有机大米"), R.id.tv_add_car);
        toast("该首页商品您已经购买，不能加入购物车");
        assertEquals(2, shop.cart.size());
    }

    @Test
    public void buyNowConfirmsThatOneItemButNotABoughtOneTimeProduct() {
        MainActivity main = login();
        click(openProduct(main, 0, "有机大米"), R.id.tv_pay);
        toast("该首页商品您已经购买，不能重复购买");
        click(openProduct(main, 1, "竹纤维毛巾"), R.id.tv_pay);
        AffirmOrderActivity affirm = next(AffirmOrderActivity.class);
        assertTrue(texts(list(affirm, 1)).contains("竹纤维毛巾 3 条装"));
        // The server records the buy-now attribute id per user, and the confirm page lists that
        // one item.
        assertEquals("pa202", shop.buyNow.get(USER));
    }

    @Test
    public void goToCartBringsMainForwardOnItsCartTab() throws Exception {
        MainActivity main = login();
        click(openProduct(main, 0, "山茶油"), R.id.tv_shopcar);
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Reads MainActivity's launch mode from the manifest; singleTask is what brings the
        // existing main forward instead of starting a new one.
        ActivityInfo info = app().getPackageManager().getActivityInfo(started.getComponent(), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        // Item 2 of the pager is the cart page.
        waitFor("the cart tab", () -> ((ViewPager) main.findViewById(R.id.main_vp)).getCurrentItem() == 2);
        assertTrue(main.findViewById(R.id.tv_car).isSelected());
    }

    private static ListView cart(MainActivity main) {
        click(main, R.id.tv_car);
        // The cart starts with two lines.
        return list(frag(main, ShopCarFragment.class, 0), 2);
    }

    private static void waitSelected(ListView list, int row, boolean selected) {
        // Polls, because the row's selected state may change only after the click's work has
        // finished.
        waitFor("row " + row + " selected " + selected, () -> list.getChildAt(row).findViewById(R.id.iv_select).isSelected() == selected);
    }

    @Test
    public void cartRowsSelectAndQuantityRulesWithTheFooterTotals() {
        MainActivity main = login();
        ListView list = cart(main);
        View footer = main.findViewById(R.id.layout_bottom);
        assertTrue(texts(list).containsAll(Arrays.asList(
                "山茶油 1L", "¥39.90 + 积分 50", "2", "会员礼包 家用套装", "¥999.00 + 积分 0", "1")));
        // At first only ci1 is selected: 2 × 39.90 = 79.80 and 2 × 50 = 100 points.
        assertEquals("[合计：, ¥79.80, 积分100, 结算]", texts(footer).toString());
        tap(list, 1, R.id.iv_select);
        waitSelected(list, 1, true);
        // Selecting the second line adds 999.00 to 79.80, which gives 1078.80.
        assertEquals("¥1078.80", text(footer, R.id.tv_money));
        // Tapping the picture also toggles the row, which leaves only the 999.00 line, carrying 0
        // points.
        tap(list, 0, R.id.iv_pic);
        waitSelected(list, 0, false);
        assertEquals("¥999.00 积分0", text(footer, R.id.tv_money) + " " + text(footer, R.id.tv_score));
        // The server stores each cart line's selection as 0 or 1.
        assertEquals("0 1", shop.cartItem("ci1").isSelect + " " + shop.cartItem("ci2").isSelect);

        // ci1 goes from 2 to 3 on the server as well as in the row.
        tap(list, 0, R.id.btn_add);
        waitFor("quantity 3", () -> texts(list.getChildAt(0)).contains("3"));
        assertEquals(3, shop.cartItem("ci1").quantity);
        // The second line can be bought only once, so it refuses both a second unit and going
        // below 1, and it stays at quantity 1.
        tap(list, 1, R.id.btn_add);
        toast("该商品只能购买一个");
        tap(list, 1, R.id.btn_jian);
        toast("不得少于1个商品");
        assertEquals(1, shop.cartItem("ci2").quantity);
    }

    @Test
    public void cartCheckoutNeedsASelectionAndDeleteEmptiesIt() {
        MainActivity main = login();
        ListView list = cart(main);
        // Unselecting the only selected line leaves nothing to check out.
        tap(list, 0, R.id.iv_select);
        waitSelected(list, 0, false);
        click(main, R.id.btn_calute);
        toast("请先选择要购买的商品");
        assertFalse(started().toString().contains("AffirmOrderActivity"));
        // Deletes the top row twice, waiting for 1 row and then 0 rows after each confirm.
        for (int left = 1; left >= 0; left--) {
            tap(list, 0, R.id.tv_delete);
            confirm("您确认要删除该商品吗？");
            list(list, left);
        }
        assertTrue(shop.cart.isEmpty());
        // Once the cart is empty, the footer is gone and the no-data view shows.
        assertEquals(View.GONE, main.findViewById(R.id.layout_bottom).getVisibility());
        assertTrue(frag(main, ShopCarFragment.class, 0).findViewById(R.id.rl_nodata).isShown());
    }

    // ---- 收货地址 ----

    private static SelectAddressActivity addresses() {
        // Reaches the address list through the person tab, then settings, then the address row.
        MainActivity main = login();
        click(main, R.id.tv_person);
        click(main, R.id.iv_setting);
        click(next(SettingsActivity.class), R.id.layout_address);
        return next(SelectAddressActivity.class);
    }

    /** Turns the given wheel of the topmost popup to the row and taps its 确定. */
    private static void pick(int wheel, int row) {
        // Collects the popup's wheels in depth-first order, so wheel 2 is the third one found,
        // then presses each touchable labelled 确定.
        List<WheelView> wheels = new ArrayList<>();
        wheels(topWindow(), wheels);
        wheels.get(wheel).setCurrentItem(row);
        for (View v : topWindow().getTouchables()) {
            if (v instanceof TextView && "确定".equals(((TextView) v).getText().toString())) {
                v.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void wheels(View v, List<WheelView> out) {
        // Adds the parent before its children, which fixes the index order that pick() relies on.
        if (v instanceof WheelView) {
            out.add((WheelView) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            wheels(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void addAddressChecksTheFormAndSavesDistrictAndStreet() {
        SelectAddressActivity select = addresses();
        // The account starts with two addresses, and the first is the default.
        ListView list = list(select, 2);
        assertTrue(texts(list).containsAll(Arrays.asList("张明", "13800000001",
                "北京市北京辖区东城区东华门街道王府井大街 88 号", "默认地址", "张丽", "选择地址")));
        click(select, R.id.iv_right);
        AddOrEditAddressActivity form = next(AddOrEditAddressActivity.class);
        assertTrue(texts(form).contains("新增收货地址"));
        shadowOf(form).setCurrentFocus(form.findViewById(R.id.et_name)); // a device focuses the first field
        // The street picker needs a district to be chosen first.
        click(form, R.id.ll_street);
        toast("您还没有选择所在的县区");
        // Save checks the phone, then the name, then the detail, then the district, and each toast
        // shows only once the fields before it pass.
        click(form, R.id.tv_save);
        toast("请输入有效的手机号码");
        type(form, R.id.et_phone, "13912345678");
        click(form, R.id.tv_save);
        toast("姓名不能为空");
        type(form, R.id.et_name, "李雷");
        click(form, R.id.tv_save);
        toast("详细地址不能为空");
        type(form, R.id.et_addressdetails, "光华路 9 号");
        click(form, R.id.tv_save);
        toast("您还没有选择所在的县区");

        click(form, R.id.ll_district);
        // Row 1 of the third wheel is a district with no streets; row 2, picked next, has streets,
        // and their wheel appears only after it loads.
        pick(2, 1);
        assertEquals("北京市北京辖区西城区", text(form.getWindow().getDecorView(), R.id.tv_district));
        click(form, R.id.ll_street);
        toast("该地区暂无街道信息，请手动填写");
        click(form, R.id.ll_district);
        pick(2, 2);
        click(form, R.id.ll_street);
        waitFor("the street wheel", () -> topWindow().findViewById(R.id.id_street) != null);
        // The street wheel is the first wheel in its popup.
        pick(0, 1);
        click(form, R.id.tv_save);
        waitFor("the new row", () -> texts(list).contains("北京市北京辖区朝阳区朝外街道光华路 9 号"));
        assertTrue(form.isFinishing());
        // The new address is this user's third and is not the default, and it carries the chosen
        // district's area code.
        ShopData.Address a = shop.addresses(USER).get(2);
        assertEquals("李雷 13912345678 110105 0", a.name + " " + a.phone + " " + a.areaCode + " " + a.isDefault);
    }

    @Test
    public void editSetDefaultAndDeleteAddresses() {
        ListView list = list(addresses(), 2);
        tap(list, 1, R.id.tv_edit);
        AddOrEditAddressActivity form = next(AddOrEditAddressActivity.class);
        // The edit form opens filled in with the second row's name, district and street.
        assertTrue(texts(form).containsAll(Arrays.asList("编辑收货地址", "张丽", "北京市北京辖区朝阳区", "建外街道")));
        type(form, R.id.et_addressdetails, "建国门外大街 2 号");
        click(form, R.id.tv_save);
        waitFor("the edited row", () -> texts(list).contains("北京市北京辖区朝阳区建外街道建国门外大街 2 号"));
        assertEquals("建国门外大街 2 号", shop.address(USER, "ad2").address);

        // Making the second row the default moves the label off the first row, which shows 选择地址
        // again.
        tap(list, 1, R.id.tv_default);
        waitFor("the new default", () -> text(list.getChildAt(1), R.id.tv_default).equals("默认地址"));
        assertEquals("选择地址", text(list.getChildAt(0), R.id.tv_default));
        assertEquals("ad2", shop.defaultAddress(USER).id);
        tap(list, 0, R.id.tv_delete);
        confirm("您确认要删除当前地址吗？");
        list(list, 1);
        assertNull(shop.address(USER, "ad1"));
        shop.addresses.removeAll(shop.addresses(USER)); // 在别处删光
        // With all of this user's addresses gone from the server, a refresh empties the list to 0
        // rows and shows the no-data view.
        pull((View) list.getParent(), true);
        list(list, 0);
        assertTrue(list.getRootView().findViewById(R.id.rl_nodata).isShown());
    }

    @Test
    public void affirmOrdersAddressRowPicksAnAddressFromTheList() {
        click(openProduct(login(), 1, "竹纤维毛巾"), R.id.tv_pay);
        AffirmOrderActivity affirm = next(AffirmOrderActivity.class);
        View root = affirm.getWindow().getDecorView();
        waitFor("the default address", () -> text(root, R.id.tv_name).equals("收货人：张明"));
        click(affirm, R.id.rl_address);
        SelectAddressActivity select = next(SelectAddressActivity.class);
        // Tapping a row finishes the picker with a result; Robolectric does not deliver that
        // result on its own, so the next line hands it to the confirm page.
        tap(list(select, 2), 1, R.id.rl_select);
        assertTrue(select.isFinishing());
        shadowOf(affirm).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("收货人：张丽 北京市北京辖区朝阳区建外街道建国门外大街 1 号 12 层",
                text(root, R.id.tv_name) + " " + text(root, R.id.tv_address));
    }
}
