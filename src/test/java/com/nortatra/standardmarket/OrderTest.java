/*
 * Checks ordering under Robolectric against the shop server: checkout from the cart or a product,
 * payment attempts whose SDKs answer unpaid, the My Orders tabs with their per-status buttons and
 * paging, the row actions, logistics and order details. Tests read and edit the live ShopData held
 * in shop, log in through ShopTest.login or AppDriver.logIn, and reuse ShopTest's list, tap and
 * text helpers. orders opens one Personal entry to MyOrderActivity and waits for a row count; act
 * runs a row action through its confirmation and waits for the row to leave the tab.
 */
package com.nortatra.standardmarket;

import static com.nortatra.standardmarket.AppDriver.*;
import static com.nortatra.standardmarket.ShopTest.list;
import static com.nortatra.standardmarket.ShopTest.tap;
import static com.nortatra.standardmarket.ShopTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.nortatra.standardmarket.activity.*;
import com.nortatra.standardmarket.fragment.main.ShopCarFragment;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopData;
import shopserver.ShopServer;

/** Confirming and paying orders (the payment SDKs answer unpaid here), my orders and their actions, details (issue 5). */
public class OrderTest extends WithServer {
    /**
     * Serials of two seeded orders: O1 sits in the unpaid tab and O3 in the shipped tab, one row
     * each.
     */
    private static final String O1 = "202405201030150001", O3 = "202405101405000001";
    private ShopData shop;

    @Before
    public void readState() {
        // Read before each test, so every test sees the store's own order and cart lists and its
        // edits reach the server.
        shop = server.store().shop;
    }


    private ShopData.Order newest() {
        return shop.orders.get(shop.orders.size() - 1);
    }

    /** Logs in and opens Personal's order entry with that id, showing that many rows. */
    private static ListView orders(int entry, int rows) {
        MainActivity main = ShopTest.login();
        click(main, R.id.tv_person);
        click(main, entry);
        return list(next(MyOrderActivity.class), rows);
    }

    @Test
    public void cartCheckoutConfirmsTheSelectionAndAlipayAnswersUnpaid() {
        MainActivity main = ShopTest.login();
        click(main, R.id.tv_car);
        // Waiting for the two cart rows makes sure the cart has loaded before checkout.
        list(ShopTest.frag(main, ShopCarFragment.class, 0), 2);
        click(main, R.id.btn_calute);
        AffirmOrderActivity affirm = next(AffirmOrderActivity.class);
        assertTrue(texts(list(affirm, 1)).containsAll(Arrays.asList("山茶油 1L", "¥ 39.9 + 积分 50", "x2")));
        // The total is twice the unit: 2 × 39.9 = 79.80 and 2 × 50 = 100 points.
        assertTrue(texts(affirm).containsAll(Arrays.asList("¥ 79.80 + 积分 100", "收货人：张明", "13800000001",
                "北京市北京辖区东城区东华门街道王府井大街 88 号")));
        click(affirm, R.id.tv_pay);
        toast("支付错误 : 未知错误");
        ShopData.Order o = newest();
        // The order exists though payment failed: item pa201, payType 0, orderStatus 0, address
        // ad1; only the checked-out cart item ci1 leaves the cart.
        assertEquals("pa201 0 0 ad1", o.items.get(0).attributeId + " " + o.payType + " " + o.orderStatus + " " + o.addressId);
        assertNull(shop.cartItem("ci1"));
        assertNotNull(shop.cartItem("ci2"));
    }

    @Test
    public void payingWithoutAnAddressAsksForOne() {
        MainActivity main = AppDriver.logIn("13800000002", "abc12345");
        click(ShopTest.openProduct(main, 0, "山茶油"), R.id.tv_pay);
        AffirmOrderActivity affirm = next(AffirmOrderActivity.class);
        list(affirm, 1);
        assertTrue(affirm.findViewById(R.id.tv_add_address).isShown());
        assertEquals("去添加地址", text(affirm.getWindow().getDecorView(), R.id.tv_add_address));
        click(affirm, R.id.tv_pay);
        toast("收货地址不能为空");
        // The store still holds its four seeded orders, so no order was created.
        assertEquals(4, shop.orders.size());
    }

    @Test
    public void payAPendingOrderByWechatWhichRefusesAndTheOrderStaysUnpaid() {
        tap(orders(R.id.tv_person_1, 1), 0, R.id.tv_right);
        AffirmOrderActivity affirm = next(AffirmOrderActivity.class);
        // Paying a pending order passes motive_type 3 and the order id o1 rather than creating a
        // new order.
        assertEquals("3 o1", affirm.getIntent().getStringExtra("motive_type") + " " + affirm.getIntent().getStringExtra("order_id"));
        assertTrue(texts(list(affirm, 1)).contains("竹纤维毛巾 3 条装"));
        click(affirm, R.id.iv_wx);
        click(affirm, R.id.tv_pay);
        // Submitting records payType 1 on the server; the latest dialog closing marks WeChat's
        // answer, after which no result page opened and the order is still unpaid.
        waitFor("the submit", () -> shop.order(O1).payType == 1);
        waitFor("its answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(started().toString().contains("TiXianResultActivity"));
        assertEquals(0, shop.order(O1).orderStatus);
    }

    @Test
    public void myOrdersShowEachStatusWithItsButtonsAndLoadMore() {
        for (int i = 0; i < 20; i++) {
            // A Gson round trip makes each copy independent of O1; 20 copies give 21 unpaid orders
            // and 24 in all.
            ShopData.Order o = ShopServer.GSON.fromJson(ShopServer.GSON.toJson(shop.order(O1)), ShopData.Order.class);
            o.sn = O1 + i;
            shop.orders.add(o);
        }
        // First element is the row's status text, the rest its button labels in order; the
        // pending-shipment row has none.
        String[][] tabs = {{"待付款", "取消订单", "去付款"}, {"待发货"}, {"平台已发货", "查看物流", "确认收货"}, {"已完成", "删除订单"}};
        int[] entries = {R.id.tv_person_1, R.id.tv_person_2, R.id.tv_person_3, R.id.tv_person_4};
        MainActivity main = ShopTest.login();
        click(main, R.id.tv_person);
        for (int i = 0; i < 4; i++) {
            click(main, entries[i]);
            // The unpaid tab stops at 20 of its 21 rows, the first page; the other tabs show one
            // row each.
            View row = list(next(MyOrderActivity.class), i == 0 ? 20 : 1).getChildAt(0);
            assertEquals(tabs[i][0], text(row, R.id.tv_status));
            assertEquals(Arrays.asList(tabs[i]).subList(1, tabs[i].length), texts(row.findViewById(R.id.layout_btn)));
        }
        click(main, R.id.ll_order);
        MyOrderActivity all = next(MyOrderActivity.class);
        list(all, 20);
        // The pull loads the next page, taking the all-orders list from 20 to 24 rows.
        pull(all.findViewById(R.id.refresh_layout), false);
        list(all, 24);
    }

    @Test
    public void anEmptyTabReloadsItsFirstPageFromTheNoDataView() {
        ShopData.Order o3 = shop.order(O3);
        // Without O3 the shipped tab is empty and shows rl_nodata; re-adding O3 and tapping that
        // view reloads one row.
        shop.orders.remove(o3);
        MainActivity main = ShopTest.login();
        click(main, R.id.tv_person);
        click(main, R.id.tv_person_3);
        MyOrderActivity mine = next(MyOrderActivity.class);
        waitFor("the no-data view", () -> mine.findViewById(R.id.rl_nodata).isShown());
        shop.orders.add(o3);
        click(mine, R.id.rl_nodata);
        list(mine, 1);
    }

    /** Taps the row's button, confirms the question and waits for the answer and the row to go. */
    private static void act(ListView list, int button, String question, String answer) {
        tap(list, 0, button);
        confirm(question);
        toast(answer);
        // Waiting for zero rows confirms the acted-on order left its tab.
        list(list, 0);
    }

    @Test
    public void cancelAnUnpaidOrder() {
        act(orders(R.id.tv_person_1, 1), R.id.tv_middle, "确认取消订单吗？", "取消成功");
        assertTrue(shop.order(O1).cancelled);
    }

    @Test
    public void confirmReceiptOfAShippedOrder() {
        act(orders(R.id.tv_person_3, 1), R.id.tv_right, "是否确认收货？", "确认收货成功");
        // Confirmed receipt is stored as shipStatus 2.
        assertEquals(2, shop.order(O3).shipStatus);
    }

    @Test
    public void deleteACompletedOrder() {
        act(orders(R.id.tv_person_4, 1), R.id.tv_middle, "确认删除订单吗？", "删除成功");
        // The completed order in tab four; deletion sets its deleted flag.
        assertTrue(shop.order("202404201645300001").deleted);
    }

    @Test
    public void trackAShipmentOpensItsLogisticsPage() throws Exception {
        tap(orders(R.id.tv_person_3, 1), 0, R.id.tv_middle);
        WebActivity web = next(WebActivity.class);
        assertEquals("物流信息", text(web.getWindow().getDecorView(), R.id.tv_center));
        String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The logistics page is requested by order serial; its body, read whole through the \A
        // delimiter, must contain the tracking number.
        assertEquals("https://api.shop.example/v1/order/logistics?sn=" + O3, url);
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("SF1000000000001"));
        }
    }

    @Test
    public void orderDetailsCopyTheNumberAndAskBeforeTheAfterSalesCall() {
        ListView list = orders(R.id.ll_order, 4);
        // Row 2 of the four orders is O3.
        list.performItemClick(list.getChildAt(2), 2, 2);
        OrderDetailActivity detail = next(OrderDetailActivity.class);
        waitFor("the details", () -> texts(detail).contains(O3));
        // The expected time is the timestamp formatted in the default time zone.
        assertTrue(texts(detail).containsAll(Arrays.asList("商城自营", "待收货", "山茶油", "山茶油 1L", "¥39.90", "+积分50", "2",
                "¥79.80", "¥10.00", "100", "张丽 13900001234 北京市北京辖区朝阳区建外街道建国门外大街 1 号 12 层",
                "4200002024051000000000000001", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(1715321100000L))));
        click(detail, R.id.tv_copy);
        toast("订单编号已复制到剪切板");
        assertEquals(O3, ((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        click(detail, R.id.tv_tel);
        confirm("拨打售后电话?");
        // Without CALL_PHONE the confirmed call starts nothing; after granting it the same steps
        // start one.
        assertEquals("", calls());
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(detail, R.id.tv_tel);
        confirm("拨打售后电话?");
        assertEquals("tel:4000000000 ", calls());
    }

    /** The numbers of the calls started since the last look. */
    private static String calls() {
        String out = "";
        for (Intent i : started()) {
            // Each ACTION_CALL adds its data and a space, so one call gives "tel:4000000000 ".
            out += Intent.ACTION_CALL.equals(i.getAction()) ? i.getData() + " " : "";
        }
        return out;
    }
}
