// The shop's backend stand-in (商城后台替身): stands in for the app's server and SMS gateway in tests and the start.
package shopserver;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import shopserver.ShopData.Address;
import shopserver.ShopData.CartItem;
import shopserver.ShopData.Order;
import shopserver.ShopData.OrderItem;
import shopserver.ShopData.Product;
import shopserver.ShopServer.Raw;
import shopserver.ShopServer.Req;
import shopserver.Store.User;

import static shopserver.ShopServer.env;
import static shopserver.ShopServer.fail;
import static shopserver.ShopServer.money;
import static shopserver.ShopServer.newId;
import static shopserver.ShopServer.num;
import static shopserver.ShopServer.ok;
import static shopserver.ShopServer.page;

/**
 * 商城后台替身的购物区：商品分类与详情、购物袋、立即购买、收货地址、确认订单与提交（给出交给支付 SDK 的数据）、
 * 订单列表/详情/取消/删除/确认收货、物流网页，以及地图区划接口的下级区划（街道）查询。
 * 没有哪个接口会把订单标为已付款：付款是支付 SDK 的事。
 */
public class ShopApi {
    /**
     * Shown as the seller of every order in orderJson and used in the Alipay subject line.
     */
    private static final String BUSINESS = "商城自营";
    /** 待付款、待发货、待收货、已完成对应的 {orderStatus, shipStatus} */
    private static final int[][] TABS = {{0, 0}, {1, 0}, {1, 1}, {1, 2}};
    /**
     * ALIPAY_APP_ID goes into the Alipay order string and the two WX ids go into wechatMap. WX_KEY
     * only enters the MD5 signature input and is never sent.
     */
    private static final String ALIPAY_APP_ID = "YOUR_ALIPAY_APP_ID";
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WX_MCH_ID = "YOUR_WECHAT_MCH_ID";
    private static final String WX_KEY = "YOUR_WECHAT_API_KEY";

    private final Store store;
    private final ShopData shop;
    /**
     * Counter behind newSn; only its last four digits reach the order number.
     */
    private int seq;

    /**
     * Cancel, delete and receive share step, each with one TABS entry. Cancel needs an unpaid
     * order {0,0}, delete a completed one {1,2}, and receive a shipped one {1,1}, which setting
     * shipStatus to 2 turns into completed. Cancel and delete only set flags; every order lookup
     * here then treats the order as missing.
     */
    ShopApi(ShopServer s) {
        store = s.store();
        shop = store.shop;
        s.route("/v1/product/category/list", q -> ok(shop.categories));
        s.route("/v1/product/category/product/pagelist", this::categoryProducts);
        s.route("/v1/product/detail", this::product);
        s.route("/v1/cartItems/add", this::cartAdd);
        s.route("/v1/cartItems/buy", this::buyNow);
        s.route("/v1/cartItems/list", this::cartList);
        s.route("/v1/cartItems/checkout", this::checkout);
        s.route("/v1/cartItems/quantity/update", this::quantity);
        s.route("/v1/cartItems/select", q -> select(q, 1));
        s.route("/v1/cartItems/unSelect", q -> select(q, 0));
        s.route("/v1/cartItems/delete", this::cartDelete);
        s.route("/v1/address/list", q -> ok(shop.addresses(q.param("userId"))));
        s.route("/v1/address/update", this::addressUpdate);
        s.route("/v1/address/delete", this::addressDelete);
        s.route("/v1/address/default/update", this::addressDefault);
        s.route("/v1/address/default/get", q -> ok(shop.defaultAddress(q.param("userId"))));
        s.route("/v1/order/pay/list", this::payList);
        s.route("/v1/order/submit", this::submit);
        s.route("/v1/order/list", this::orders);
        s.route("/v1/order/detail", this::orderDetail);
        s.route("/v1/order/cancel", q -> step(q, TABS[0], "只有待付款的订单可以取消", o -> o.cancelled = true));
        s.route("/v1/order/delete", q -> step(q, TABS[3], "只有已完成的订单可以删除", o -> o.deleted = true));
        s.route("/v1/order/receive", q -> step(q, TABS[2], "该订单不是待收货状态", o -> o.shipStatus = 2));
        s.route("/v1/order/logistics", this::logistics);
        s.route("/ws/district/v1/getchildren", this::streets);
    }

    /**
     * Null when userId names no user; every caller checks for that before using the user.
     */
    private User user(Req q) {
        return store.user(q.param("userId"));
    }

    // ---- 商品 ----

    /** 分类下的商品：pageNo 从 1 起，每条的 total = 总页数 */
    private Object categoryProducts(Req q) {
        List<Product> all = new ArrayList<>();
        for (Product p : shop.products) {
            if (p.categoryId.equals(q.param("categoryid"))) {
                all.add(p);
            }
        }
        int size = Math.max(1, num(q.param("pageSize"), 10));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Product p : page(all, q.param("pageNo"), size)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", p.attributeId);
            m.put("name", p.name);
            m.put("logo", p.logo);
            m.put("price", money(p.price));
            m.put("score", String.valueOf(p.score));
            m.put("total", (all.size() + size - 1) / size);
            list.add(m);
        }
        return ok(list);
    }

    private Object product(Req q) {
        Product p = shop.product(q.param("attributeId"));
        if (p == null) {
            return fail("商品不存在");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("attributeId", p.attributeId);
        m.put("product", p.productId);
        m.put("fullName", p.fullName);
        // A product without pics gives its single pic in that field instead.
        m.put("pics", p.pics == null ? p.pic : p.pics);
        m.put("price", money(p.price));
        m.put("marketPrice", money(p.marketPrice));
        m.put("scoreConsume", String.valueOf(p.score));
        m.put("content", p.content);
        m.put("spec", p.spec);
        // hasBuy is for the userId sent with the request, so the detail shows whether that caller
        // already bought this item.
        m.put("hasBuy", shop.hasBuy(q.param("userId"), p.attributeId));
        return ok(m);
    }

    // ---- 购物袋 ----

    /** 加入购物袋与立即购买共同的检查：能买时为 null，否则是给出的失败回答 */
    private Object refusal(User u, Product p, String bought) {
        if (u == null) {
            return fail("请先登录");
        } else if (p == null) {
            return fail("商品不存在");
        }
        // Checks run login first, then product, then purchase, so an unknown product for a
        // logged-out user reports the login message. The bought text differs per caller: one for
        // adding to the bag, one for buying now.
        return shop.hasBuy(u.userId, p.attributeId) ? fail(bought) : null;
    }

    private Object cartAdd(Req q) {
        User u = user(q);
        Product p = shop.product(q.param("productAttrId"));
        Object refusal = refusal(u, p, "该首页商品您已经购买，不能加入购物车");
        if (refusal != null) {
            return refusal;
        }
        CartItem c = null;
        // The loop keeps the last item for this product in the user's bag, or null when there is
        // none.
        for (CartItem i : shop.cart(u.userId)) {
            c = i.attributeId.equals(p.attributeId) ? i : c;
        }
        // A product with isScore 0 may sit in the bag only once; other products gain one unit per
        // add. A new item is created selected, and in both cases the quantity is counted up by one
        // below.
        if (c != null && p.isScore == 0) {
            return fail("该商品只能购买一个");
        } else if (c == null) {
            c = new CartItem();
            c.cartItemsId = newId();
            c.userId = u.userId;
            c.attributeId = p.attributeId;
            c.isSelect = 1;
            shop.cart.add(c);
        }
        c.quantity++;
        // Success here carries code "1" with the item, built through env rather than ok.
        return env(true, "1", "加入购物袋成功", cartJson(c));
    }

    /** 立即购买：记下所选商品（数量 1），不动购物袋 */
    private Object buyNow(Req q) {
        User u = user(q);
        Product p = shop.product(q.param("productAttrId"));
        Object refusal = refusal(u, p, "该首页商品您已经购买，不能重复购买");
        if (refusal != null) {
            return refusal;
        }
        // There is one slot per user, so a later buy-now replaces the earlier product. payList
        // with motive_type 1 reads this slot, and submit clears it when the order came from it.
        shop.buyNow.put(u.userId, p.attributeId);
        return ok(null);
    }

    /** 购物袋为空时 code 为 "-1" */
    private Object cartList(Req q) {
        User u = user(q);
        if (u == null) {
            return fail("请先登录");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (CartItem c : shop.cart(u.userId)) {
            list.add(cartJson(c));
        }
        return list.isEmpty() ? env(false, "-1", "购物袋暂无商品", null) : ok(list);
    }

    /** 结算：须有选中的商品，且其中没有已买过的首页商品；给出选中的条目 */
    private Object checkout(Req q) {
        User u = user(q);
        if (u == null) {
            return fail("请先登录");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (CartItem c : shop.cart(u.userId)) {
            // One selected item already bought fails the whole checkout, even after others were
            // collected; unselected bought items are ignored.
            if (c.isSelect == 1 && shop.hasBuy(u.userId, c.attributeId)) {
                return fail("该商品只能购买一次");
            } else if (c.isSelect == 1) {
                list.add(cartJson(c));
            }
        }
        return list.isEmpty() ? fail("请先选择要购买的商品") : ok(list);
    }

    private Object quantity(Req q) {
        CartItem c = shop.cartItem(q.param("cartItemId"));
        // 0 is the fallback handed to num, so an unreadable quantity fails the less-than-1 check.
        // Products with isScore 0 accept only 1; others accept any count from 1.
        int n = num(q.param("quantity"), 0);
        if (c == null) {
            return fail("购物袋中没有该商品");
        } else if (n < 1) {
            return fail("不得少于1个商品");
        } else if (n != 1 && shop.product(c.attributeId).isScore == 0) {
            return fail("该商品只能购买一个");
        }
        c.quantity = n;
        return ok(null);
    }

    private Object select(Req q, int selected) {
        CartItem c = shop.cartItem(q.param("cartItemId"));
        if (c == null) {
            return fail("购物袋中没有该商品");
        } else if (selected == 1 && shop.hasBuy(c.userId, c.attributeId)) {
            return fail("该商品只能购买一次");
        }
        c.isSelect = selected;
        return ok(null);
    }

    /** cartItemIds：逗号分隔的条目 id */
    private Object cartDelete(Req q) {
        // Ids are matched across the whole bag list, and the call succeeds when at least one item
        // was removed: "a,b" with only a present removes a and answers ok.
        List<String> ids = Arrays.asList(q.param("cartItemIds").split(","));
        return shop.cart.removeIf(c -> ids.contains(c.cartItemsId)) ? ok(null) : fail("购物袋中没有该商品");
    }

    private Map<String, Object> cartJson(CartItem c) {
        Product p = shop.product(c.attributeId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cartItemsId", c.cartItemsId);
        m.put("productAttributeID", p.attributeId);
        m.put("productName", p.fullName);
        m.put("logo", p.logo);
        // price and score go out raw here, not through money as in the other handlers, and the
        // quantity goes under the key quantify.
        m.put("price", p.price);
        m.put("score_consume", p.score);
        m.put("quantify", c.quantity);
        m.put("isSelect", c.isSelect);
        m.put("isScore", p.isScore);
        m.put("hasBuy", shop.hasBuy(c.userId, p.attributeId));
        return m;
    }

    // ---- 收货地址 ----

    /** id 为空则新增（用户的第一个地址成为默认），否则修改该用户的地址 */
    private Object addressUpdate(Req q) {
        User u = user(q);
        String id = q.param("id");
        // The address is resolved before the login check. An empty id gives a fresh Address;
        // otherwise it is this user's address with that id, or null.
        Address a = id.isEmpty() ? new Address() : shop.address(q.param("userId"), id);
        if (u == null) {
            return fail("请先登录");
        } else if (a == null) {
            return fail("地址不存在");
        } else if (q.param("name").isEmpty()) {
            return fail("姓名不能为空");
        } else if (!q.param("phone").matches("[1][3-9]\\d{9}")) {
            return fail("请输入有效的手机号码");
        } else if (q.param("area").isEmpty()) {
            return fail("您还没有选择所在的县区");
        } else if (q.param("address").isEmpty()) {
            return fail("详细地址不能为空");
        }
        // An existing address is changed in place, so the stored record updates without being
        // added again. Only a new one gets an id, an owner and, if the user has no default yet,
        // default status.
        a.name = q.param("name");
        a.phone = q.param("phone");
        a.area = q.param("area");
        a.areaCode = q.param("areaCode");
        a.street = q.param("street");
        a.address = q.param("address");
        if (id.isEmpty()) {
            a.id = newId();
            a.member = u.userId;
            a.isDefault = shop.defaultAddress(u.userId) == null ? 1 : 0;
            shop.addresses.add(a);
        }
        return ok(a);
    }

    /** addressIds：逗号分隔；删掉默认地址时，剩下的第一个成为默认 */
    private Object addressDelete(Req q) {
        String userId = q.param("userId");
        List<String> ids = Arrays.asList(q.param("addressIds").split(","));
        // Only this user's addresses match, so ids belonging to others are ignored, and the
        // request fails only when nothing was removed.
        if (!shop.addresses.removeIf(a -> a.member.equals(userId) && ids.contains(a.id))) {
            return fail("地址不存在");
        }
        List<Address> left = shop.addresses(userId);
        if (!left.isEmpty() && shop.defaultAddress(userId) == null) {
            left.get(0).isDefault = 1;
        }
        return ok(null);
    }

    private Object addressDefault(Req q) {
        String userId = q.param("userId");
        Address a = shop.address(userId, q.param("addressId"));
        if (a == null) {
            return fail("地址不存在");
        }
        for (Address x : shop.addresses(userId)) {
            // Compares by reference, so exactly one of the user's addresses ends up default, as
            // long as shop.address returns the same object the list holds.
            x.isDefault = x == a ? 1 : 0;
        }
        return ok(null);
    }

    // ---- 订单 ----

    /**
     * 确认订单页：motive_type 1 = 立即购买的商品，2 = 购物袋中选中的商品（两者生成一张待提交的订单，
     * 同样的选择再来一次给同一张），3 = 已提交的待付款订单 order_id。给出各商品与用户的收货地址。
     */
    private Object payList(Req q) {
        User u = user(q);
        String motive = q.param("motive_type");
        if (u == null) {
            return fail("请先登录");
        }
        // o starts as a new order. For motive 3 it is replaced by the stored order; otherwise it
        // collects items and may be swapped for the user's existing draft.
        Order o = new Order();
        Order draft = shop.drafts.get(u.userId);
        if ("3".equals(motive)) {
            o = shop.orderById(q.param("order_id"));
            if (o == null || !o.userId.equals(u.userId) || o.cancelled || o.deleted) {
                return fail("订单不存在");
            } else if (o.orderStatus != 0) {
                return fail("该订单已付款");
            }
        } else {
            for (CartItem c : shop.cart(u.userId)) {
                // Motive 2 copies each selected bag item with its quantity and records its cart
                // id, so submit can later remove it from the bag. Motive 1 adds the buy-now
                // product once. Any other motive collects nothing and fails below.
                if ("2".equals(motive) && c.isSelect == 1) {
                    o.items.add(item(c.attributeId, c.quantity));
                    o.cartItemIds.add(c.cartItemsId);
                }
            }
            if ("1".equals(motive) && shop.buyNow.containsKey(u.userId)) {
                o.items.add(item(shop.buyNow.get(u.userId), 1));
            }
            if (o.items.isEmpty()) {
                return fail("请选择要购买的商品");
            } else if (draft != null && key(draft).equals(key(o))) {
                o = draft;
            } else {
                o.orderId = newId();
                o.sn = newSn();
                o.userId = u.userId;
                o.creatTime = System.currentTimeMillis();
                shop.drafts.put(u.userId, o);
            }
        }
        // A submitted order shows the address chosen at submit. When that lookup finds nothing, as
        // for a draft whose addressId was never set, the default address is used instead. address
        // stays null if the user has none, and the items are still listed.
        Address a = shop.address(u.userId, o.addressId);
        a = a == null ? shop.defaultAddress(u.userId) : a;
        Map<String, Object> address = null;
        if (a != null) {
            address = new LinkedHashMap<>();
            address.put("addressId", a.id);
            address.put("receiveName", a.name);
            address.put("phone", a.phone);
            address.put("addressName", a.area + a.street + a.address);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (OrderItem i : o.items) {
            Product p = shop.product(i.attributeId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("sn", o.sn);
            m.put("orderId", o.orderId);
            m.put("orderItemId", i.orderItemId);
            m.put("paId", i.attributeId);
            m.put("name", p.name);
            m.put("fullName", p.fullName);
            m.put("picture", p.pic);
            m.put("price", i.price);
            m.put("score", i.score);
            m.put("quantity", i.quantity);
            // The total is rounded to cents: price 19.9 times quantity 3 is 59.699999… in doubles,
            // times 100 rounds to 5970, giving 59.7.
            m.put("totalMoney", Math.round(i.price * i.quantity * 100) / 100.0);
            m.put("totalScore", i.score * i.quantity);
            m.put("address", address);
            list.add(m);
        }
        return ok(list);
    }

    /**
     * Price and score are copied from the product now, so later product changes do not alter this
     * item.
     */
    private OrderItem item(String attributeId, int quantity) {
        Product p = shop.product(attributeId);
        OrderItem i = new OrderItem();
        i.orderItemId = newId();
        i.attributeId = attributeId;
        i.quantity = quantity;
        i.price = p.price;
        i.score = p.score;
        return i;
    }

    /**
     * The key leaves out item ids and prices, so a rebuilt selection with fresh item ids still
     * matches. Bag ids c1 and c2 with A×2 and B×1 give a key like "[c1, c2],Ax2,Bx1", and a
     * buy-now draft of A gives "[],Ax1".
     */
    private static String key(Order o) {
        StringBuilder b = new StringBuilder(String.valueOf(o.cartItemIds));
        for (OrderItem i : o.items) {
            b.append(',').append(i.attributeId).append('x').append(i.quantity);
        }
        return b.toString();
    }

    /**
     * 提交订单：记下收货地址与支付方式，待提交的订单成为待付款订单，其商品移出购物袋；
     * 给出交给支付 SDK 的数据（type 0 支付宝：paySn 为订单信息串；1 微信：wechatMap）。订单仍是未付款。
     */
    private Object submit(Req q) throws Exception {
        User u = user(q);
        String type = q.param("type");
        if (u == null) {
            return fail("请先登录");
        }
        Order draft = shop.drafts.get(u.userId);
        // The sn is matched against the user's draft first, then against submitted orders. This
        // lets a pending order be submitted again to change its address or payment type.
        Order o = draft != null && draft.sn.equals(q.param("sn")) ? draft : shop.order(q.param("sn"));
        Address a = shop.address(u.userId, q.param("addressId"));
        if (o == null || !o.userId.equals(u.userId) || o.cancelled || o.deleted) {
            return fail("订单不存在");
        } else if (o.orderStatus != 0) {
            return fail("该订单已付款");
        } else if (a == null) {
            return fail("收货地址不能为空");
        } else if (!"0".equals(type) && !"1".equals(type)) {
            return fail("请选择支付方式");
        }
        // Any item already bought fails the whole submit before anything is changed. The total is
        // the unrounded sum of price times quantity, which is later passed through money.
        double total = 0;
        for (OrderItem i : o.items) {
            if (shop.hasBuy(u.userId, i.attributeId)) {
                return fail("该首页商品您已经购买，不能重复购买");
            }
            total += i.price * i.quantity;
        }
        o.addressId = a.id;
        o.address = a.name + " " + a.phone + " " + a.area + a.street + a.address;
        o.payType = Integer.parseInt(type);
        // Only a draft is moved into the order list, gets a new creatTime and has its bag items
        // removed. The buy-now slot is cleared only when the draft held no cart ids, meaning it
        // came from buy-now. A pending order submitted again only gets its new address and payment
        // type.
        if (o == draft) {
            shop.drafts.remove(u.userId);
            o.creatTime = System.currentTimeMillis();
            shop.orders.add(o);
            shop.cart.removeIf(c -> draft.cartItemIds.contains(c.cartItemsId));
            if (draft.cartItemIds.isEmpty()) {
                shop.buyNow.remove(u.userId);
            }
        }
        Map<String, Object> pay = new LinkedHashMap<>();
        if (o.payType == 0) {
            // The Alipay string lists its parameters in alphabetical order, with biz_content and
            // timestamp URL-encoded. out_trade_no is the order sn and total_amount is the
            // formatted total.
            String biz = "{\"out_trade_no\":\"" + o.sn + "\",\"total_amount\":\"" + money(total)
                    + "\",\"subject\":\"" + BUSINESS + "订单" + o.sn + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
            pay.put("paySn", "app_id=" + ALIPAY_APP_ID + "&biz_content=" + enc(biz)
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                    + enc(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())) + "&version=1.0");
        } else {
            // The six WeChat fields are inserted in alphabetical order, so the loop builds the
            // sorted k=v& string that WeChat Pay's MD5 signing expects, before key= is appended.
            // packageX copies package after signing, so it is not part of the signature.
            Map<String, Object> wx = new LinkedHashMap<>();
            wx.put("appid", WX_APP_ID);
            wx.put("noncestr", newId());
            wx.put("package", "Sign=WXPay");
            wx.put("partnerid", WX_MCH_ID);
            wx.put("prepayid", "wx" + o.sn);
            wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            StringBuilder b = new StringBuilder();
            wx.forEach((k, v) -> b.append(k).append('=').append(v).append('&'));
            wx.put("sign", md5(b + "key=" + WX_KEY));
            wx.put("packageX", wx.get("package"));
            pay.put("wechatMap", wx);
        }
        return ok(pay);
    }

    /** orderStatus：-1 全部，0 待付款，1 待发货，2 待收货，3 已完成；_index 从 1 起，新的在前 */
    private Object orders(Req q) {
        User u = user(q);
        if (u == null) {
            return fail("请先登录");
        }
        // -1 is the fallback handed to num, so a missing tab lists all orders. 0 to 3 pick a TABS
        // pair, and any other number matches nothing and gives an empty list.
        int tab = num(q.param("orderStatus"), -1);
        List<Order> all = new ArrayList<>();
        for (Order o : shop.orders) {
            if (o.userId.equals(u.userId) && !o.cancelled && !o.deleted && (tab == -1
                    || tab >= 0 && tab < 4 && o.orderStatus == TABS[tab][0] && o.shipStatus == TABS[tab][1])) {
                all.add(o);
            }
        }
        // Negating creatTime sorts newest first.
        all.sort(Comparator.comparingLong(o -> -o.creatTime));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Order o : page(all, q.param("_index"), Math.max(1, num(q.param("_size"), 20)))) {
            list.add(orderJson(o));
        }
        return ok(list);
    }

    private Object orderDetail(Req q) {
        // The order is looked up by sn alone; the detail adds fee, address text, paySn and
        // creatTime to the list fields.
        Order o = shop.order(q.param("sn"));
        if (o == null || o.cancelled || o.deleted) {
            return fail("订单不存在");
        }
        Map<String, Object> m = orderJson(o);
        m.put("fee", o.fee);
        m.put("address", o.address);
        m.put("paySn", o.paySn);
        m.put("creatTime", o.creatTime);
        return ok(m);
    }

    private Map<String, Object> orderJson(Order o) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (OrderItem i : o.items) {
            Product p = shop.product(i.attributeId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("thumbnail", p.pic);
            m.put("name", p.name);
            m.put("fullName", p.fullName);
            m.put("price", i.price);
            m.put("score", i.score);
            // quantity is a string here, while payList sends it as a number.
            m.put("quantity", String.valueOf(i.quantity));
            items.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("sn", o.sn);
        m.put("orderId", o.orderId);
        m.put("business", BUSINESS);
        m.put("orderStatus", o.orderStatus);
        m.put("shipStatus", o.shipStatus);
        m.put("itemList", items);
        return m;
    }

    /** 取消 / 删除 / 确认收货：订单须处于 from 状态 */
    private Object step(Req q, int[] from, String refusal, Consumer<Order> action) {
        // Cancelled or deleted orders count as missing, and receive moves the order out of {1,1},
        // so each of these steps can happen at most once per order.
        Order o = shop.order(q.param("sn"));
        if (o == null || o.cancelled || o.deleted) {
            return fail("订单不存在");
        } else if (o.orderStatus != from[0] || o.shipStatus != from[1]) {
            return fail(refusal);
        }
        action.accept(o);
        return ok(null);
    }

    private Object logistics(Req q) {
        Order o = shop.order(q.param("sn"));
        if (o == null || o.cancelled || o.deleted) {
            return Raw.html(404, "<p>订单不存在</p>");
        }
        // Unshipped orders say so, shipped ones without logistics text get a generic line, and
        // stored logistics text goes into the page as it is.
        String body = o.shipStatus == 0 ? "<p>商品尚未发货</p>" : o.logistics == null ? "<p>平台已发货</p>" : o.logistics;
        return Raw.html(200, "<h3>订单编号：" + o.sn + "</h3>" + body);
    }

    /** 地图区划接口的下级区划：status 0，result = [[街道…]]；没有街道的区县不给 result */
    private Object streets(Req q) {
        // An unknown id, or one without streets, still answers status 0 but without result. The
        // list is wrapped once, so result is an array holding a single array of streets.
        List<ShopData.Street> list = shop.streets.get(q.param("id"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 0);
        m.put("message", "query ok");
        if (list != null && !list.isEmpty()) {
            m.put("result", Collections.singletonList(list));
        }
        return m;
    }

    /** 订单号：时间 + 4 位序号 */
    private String newSn() {
        // The order number is the 14-digit second-resolution time plus the counter modulo 10000,
        // padded to four digits: the 12th number ends in 0012 and the 10000th wraps to 0000.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++seq % 10000);
    }

    private static String enc(String s) throws UnsupportedEncodingException {
        // Form encoding turns spaces into + and colons into %3A, as seen in the Alipay timestamp.
        return URLEncoder.encode(s, "UTF-8");
    }

    private static String md5(String s) throws NoSuchAlgorithmException {
        StringBuilder b = new StringBuilder();
        // With %02X, Formatter treats each byte as unsigned, so every byte gives two uppercase hex
        // digits, 32 in all.
        for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            b.append(String.format("%02X", x));
        }
        return b.toString();
    }
}
