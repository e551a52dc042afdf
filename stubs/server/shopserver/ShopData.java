// The shop's backend stand-in (商城后台替身): stands in for the app's server and SMS gateway in tests and the start.
package shopserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商城后台替身的商品与交易状态（数据文件的 "shop" 键）：分类、商品、各区县的街道、购物袋、
 * 立即购买的选择、收货地址、订单。测试可经这些公有字段查看或改变状态（如把订单标为已付款、已发货）。
 */
public class ShopData {
    public List<Category> categories = new ArrayList<>();
    public List<Product> products = new ArrayList<>();
    /** 区县代码 → 街道（地图区划接口替身的数据） */
    public Map<String, List<Street>> streets = new HashMap<>();
    public List<CartItem> cart = new ArrayList<>();
    /** 用户 → 立即购买所选商品的 attributeId（数量 1，不进购物袋） */
    public Map<String, String> buyNow = new HashMap<>();
    public List<Address> addresses = new ArrayList<>();
    /** 已提交的订单（取消、删除的也留着，带标记） */
    public List<Order> orders = new ArrayList<>();
    /** 用户 → 确认订单页生成、尚未提交的订单 */
    public Map<String, Order> drafts = new HashMap<>();

    public Product product(String attributeId) {
        for (Product p : products) {
            if (p.attributeId.equals(attributeId)) {
                return p;
            }
        }
        return null;
    }

    public CartItem cartItem(String cartItemsId) {
        for (CartItem c : cart) {
            if (c.cartItemsId.equals(cartItemsId)) {
                return c;
            }
        }
        return null;
    }

    public List<CartItem> cart(String userId) {
        List<CartItem> list = new ArrayList<>();
        for (CartItem c : cart) {
            if (c.userId.equals(userId)) {
                list.add(c);
            }
        }
        return list;
    }

    /** 该用户的地址（不是他的则 null） */
    public Address address(String userId, String id) {
        for (Address a : addresses) {
            if (a.id.equals(id) && a.member.equals(userId)) {
                return a;
            }
        }
        return null;
    }

    public List<Address> addresses(String userId) {
        List<Address> list = new ArrayList<>();
        for (Address a : addresses) {
            if (a.member.equals(userId)) {
                list.add(a);
            }
        }
        return list;
    }

    public Address defaultAddress(String userId) {
        for (Address a : addresses(userId)) {
            if (a.isDefault == 1) {
                return a;
            }
        }
        return null;
    }

    /** 已提交的订单，按订单号 */
    public Order order(String sn) {
        for (Order o : orders) {
            if (o.sn.equals(sn)) {
                return o;
            }
        }
        return null;
    }

    public Order orderById(String orderId) {
        for (Order o : orders) {
            if (o.orderId.equals(orderId)) {
                return o;
            }
        }
        return null;
    }

    /** 首页商品（isScore 0，一人只能买一次）已在该用户的已付款订单里 */
    public boolean hasBuy(String userId, String attributeId) {
        Product p = product(attributeId);
        if (p == null || p.isScore != 0) {
            return false;
        }
        for (Order o : orders) {
            if (o.userId.equals(userId) && o.orderStatus == 1) {
                for (OrderItem i : o.items) {
                    if (i.attributeId.equals(attributeId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static class Category {
        public String id;
        public String name;
    }

    /** 商品（规格）：isScore 0 = 首页商品（一次性购买，现金，数量 1），1 = 积分商城商品（价格 + 积分） */
    public static class Product {
        public String attributeId;
        public String productId;
        public String categoryId;
        public String fullName;
        public String name;
        public String pic;
        public String logo;
        /** 详情轮播图，逗号分隔 */
        public String pics;
        public double price;
        public double marketPrice;
        /** 每件所需积分 */
        public int score;
        public int isScore;
        public String content;
        public String spec;
    }

    public static class Street {
        public String id;
        public String fullname;
    }

    public static class CartItem {
        public String cartItemsId;
        public String userId;
        public String attributeId;
        public int quantity;
        /** 1 = 选中 */
        public int isSelect;
    }

    /** 收货地址；字段名即应用读的键，member = 所属用户 */
    public static class Address {
        public String id;
        public String member;
        public String name;
        public String phone;
        /** 省市区文字 */
        public String area;
        /** 区县代码 */
        public String areaCode;
        public String street;
        public String address;
        /** 1 = 默认地址，每个有地址的用户恰有一个 */
        public int isDefault;
    }

    /** 订单：orderStatus 0 未付款 / 1 已付款；shipStatus 0 未发货 / 1 已发货 / 2 已收货 */
    public static class Order {
        public String orderId;
        public String sn;
        public String userId;
        public List<OrderItem> items = new ArrayList<>();
        /** 来自购物袋的条目，提交时移出购物袋 */
        public List<String> cartItemIds = new ArrayList<>();
        public String addressId;
        /** 提交时记下的收货信息显示串 */
        public String address;
        /** 0 支付宝，1 微信；未提交为 -1 */
        public int payType = -1;
        /** 支付平台的交易号（付款后才有） */
        public String paySn;
        public int orderStatus;
        public int shipStatus;
        public boolean cancelled;
        public boolean deleted;
        /** 运费 */
        public double fee;
        public long creatTime;
        /** 物流信息网页的正文（HTML） */
        public String logistics;
    }

    /** 订单中的商品：下单时的单价与每件积分 */
    public static class OrderItem {
        public String orderItemId;
        public String attributeId;
        public int quantity;
        public double price;
        public int score;
    }
}
