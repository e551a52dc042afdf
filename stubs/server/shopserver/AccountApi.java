// The shop's backend stand-in (商城后台替身): stands in for the app's server and SMS gateway in tests and the start.
package shopserver;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import shopserver.ShopData.Product;
import shopserver.ShopServer.Raw;
import shopserver.ShopServer.Req;
import shopserver.Store.Notice;
import shopserver.Store.User;

import static shopserver.ShopServer.fail;
import static shopserver.ShopServer.num;
import static shopserver.ShopServer.ok;

/**
 * 商城后台替身的账号区：验证码、注册、登录、密码、公告、意见反馈、
 * 首页轮播与首页商品、版本检查、注册协议与帮助网页、安装包下载。
 */
public class AccountApi {
    /**
     * These are the only two code types verifyCode will issue. Register takes codes under REGISTE
     * and both reset routes take them under RESET, so one reset code serves either password.
     */
    private static final String REGISTE = "registe";
    private static final String RESET = "reset_password";
    /** 空的 zip 包（安装包下载的内容） */
    private static final byte[] APK = {'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * The handlers read and change this store's users, codes, notices and feedback in place rather
     * than copying them.
     */
    private final Store store;

    /**
     * Each route maps a path to a handler that answers with an ok or fail envelope, or with a Raw
     * body for web pages and the package download. The download path is worked out once here, so a
     * later change to store.version.downloadUrl does not move that route.
     */
    AccountApi(ShopServer s) {
        store = s.store();
        s.route("/v1/account/getverifycode", this::verifyCode);
        s.route("/v1/account/registe", this::register);
        s.route("/v1/account/login", this::login);
        s.route("/v1/account/user", this::user);
        s.route("/v1/account/resetpwd", q -> reset(q, false));
        s.route("/v1/account/resetPaypwd", q -> reset(q, true));
        s.route("/v1/account/notice/list", this::notices);
        s.route("/v1/account/notice/detail", this::notice);
        s.route("/v1/user/loginPwd/update", q -> change(q, false));
        s.route("/v1/user/payPwd/update", q -> change(q, true));
        s.route("/v1/user/feedback", this::feedback);
        s.route("/v1/banner/list", q -> ok(store.banners));
        s.route("/v1/product/hot/list", this::hotProducts);
        s.route("/v1/version/new", this::version);
        s.route("/v1/account/policy", q -> page("policy"));
        // The page name joins "help" and the type parameter, so type=2 looks up "help2" in
        // store.pages.
        s.route("/v1/account/help", q -> page("help" + q.param("type")));
        s.route(downloadPath(), q -> new Raw(200, "application/vnd.android.package-archive", APK));
    }

    /**
     * Only the path of the configured download URL is kept, so the route answers where the app was
     * told to fetch: a URL whose path is /files/app.apk routes /files/app.apk. A missing version
     * or an empty URL gives /download/app.apk, and a malformed URL makes URI.create throw while
     * the routes are being set up.
     */
    private String downloadPath() {
        String url = store.version == null ? null : store.version.downloadUrl;
        return url == null || url.isEmpty() ? "/download/app.apk" : URI.create(url).getPath();
    }

    /**
     * Checks run in order: an empty phone fails first, then the type-specific registration check,
     * and only a type that is neither REGISTE nor RESET reaches the type error. A code is issued
     * only when all of them pass.
     */
    private Object verifyCode(Req q) {
        String phone = q.param("phone");
        String type = q.param("type");
        if (phone.isEmpty()) {
            return fail("请输入手机号");
        } else if (REGISTE.equals(type) && store.userByPhone(phone) != null) {
            return fail("该手机号已注册");
        } else if (RESET.equals(type) && store.userByPhone(phone) == null) {
            return fail("该手机号未注册");
        } else if (!REGISTE.equals(type) && !RESET.equals(type)) {
            return fail("验证码类型错误");
        }
        store.issueCode(phone, type);
        return ok(null);
    }

    /**
     * The phone must be new and recommend_tel must name an existing user. takeCode is called only
     * after both hold, so those failures never reach the code check. The new account stores the
     * referrer's userId.
     */
    private Object register(Req q) {
        String phone = q.param("phone");
        User referrer = store.userByPhone(q.param("recommend_tel"));
        if (store.userByPhone(phone) != null) {
            return fail("该手机号已注册");
        } else if (referrer == null) {
            return fail("推荐人不存在");
        } else if (!store.takeCode(phone, REGISTE, q.param("verify_code"))) {
            return fail("验证码错误");
        }
        store.addUser(phone, q.param("password"), q.param("paypwd"), referrer.userId);
        return ok(null);
    }

    private Object login(Req q) {
        User u = store.userByPhone(q.param("phone"));
        // An unknown phone and a wrong password give the same message; the password is compared
        // exactly as stored.
        if (u == null || !u.loginPwd.equals(q.param("password"))) {
            return fail("账号或密码错误");
        }
        return ok(userJson(u));
    }

    private Object user(Req q) {
        User u = store.user(q.param("userId"));
        return u == null ? fail("用户不存在") : ok(userJson(u));
    }

    /** 用户信息：等级同时以 user_level/team_level（登录读）和 userLevel/teamLevel（刷新读）给出 */
    private static Map<String, Object> userJson(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", u.userId);
        m.put("tel", u.phone);
        m.put("userName", u.userName);
        m.put("headImg", u.headImg);
        m.put("userLevel", u.userLevel);
        m.put("user_level", u.userLevel);
        m.put("teamLevel", u.teamLevel);
        m.put("team_level", u.teamLevel);
        m.put("recommendId", u.recommendId);
        m.put("realName", u.realName);
        m.put("createTime", u.createTime);
        return m;
    }

    /** 凭短信验证码重设登录密码或支付密码（两者都用 reset_password 类型的码） */
    private Object reset(Req q, boolean pay) {
        String phone = q.param("phone");
        User u = store.userByPhone(phone);
        if (u == null) {
            return fail("该手机号未注册");
        } else if (!store.takeCode(phone, RESET, q.param("verify_code"))) {
            return fail("验证码错误");
        }
        // pay picks which of the two passwords the new value replaces; the other one stays as it
        // was.
        if (pay) {
            u.payPwd = q.param("password");
        } else {
            u.loginPwd = q.param("password");
        }
        return ok(null);
    }

    /** 修改登录密码（loginPwd…）或支付密码（payPwd…）：须原密码正确，两次新密码一致且不同于原密码 */
    private Object change(Req q, boolean pay) {
        // Parameter names derive from key. For the pay password they are payPwd, payPwd_new and
        // payPwd_new_sure; for login they are loginPwd, loginPwd_new and loginPwd_new_sure.
        String key = pay ? "payPwd" : "loginPwd";
        User u = store.user(q.param("userId"));
        String old = q.param(key);
        String neu = q.param(key + "_new");
        // Checks run in order: logged in, old password matches, new one non-empty and confirmed,
        // then new differs from old. For example, old a1 with new a1 entered twice passes the
        // first three checks and fails the last.
        if (u == null) {
            return fail("请先登录");
        } else if (!old.equals(pay ? u.payPwd : u.loginPwd)) {
            return fail("原密码错误");
        } else if (neu.isEmpty() || !neu.equals(q.param(key + "_new_sure"))) {
            return fail("两次输入的新密码不一致");
        } else if (neu.equals(old)) {
            return fail("新密码不能与原密码相同");
        }
        if (pay) {
            u.payPwd = neu;
        } else {
            u.loginPwd = neu;
        }
        return ok(null);
    }

    /** 公告分页：_index 从 1 起，_size 条一页，超出末页给空数组 */
    private Object notices(Req q) {
        // 20 is the fallback handed to num for _size, and Math.max turns a size of 0 or less into
        // 1.
        return ok(ShopServer.page(store.notices, q.param("_index"), Math.max(1, num(q.param("_size"), 20))));
    }

    private Object notice(Req q) {
        Notice n = store.notice(q.param("noticeId"));
        return n == null ? fail("公告不存在") : ok(n);
    }

    /**
     * Feedback needs a userId that names a user and a non-empty text. It is stamped with the
     * current time and appended to store.feedbacks.
     */
    private Object feedback(Req q) {
        String content = q.param("content");
        if (store.user(q.param("userId")) == null) {
            return fail("请先登录");
        } else if (content.isEmpty()) {
            return fail("请输入您的问题");
        }
        Store.Feedback f = new Store.Feedback();
        f.userId = q.param("userId");
        f.content = content;
        f.time = System.currentTimeMillis();
        store.feedbacks.add(f);
        return ok(null);
    }

    /** 首页商品：一次性购买的商品（isScore == 0） */
    private Object hotProducts(Req q) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Product p : store.shop.products) {
            if (p.isScore == 0) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("attributeId", p.attributeId);
                m.put("fullName", p.fullName);
                m.put("pic", p.pic);
                // Prices go through ShopServer.money here, unlike ShopApi.cartJson, which sends
                // them raw.
                m.put("price", ShopServer.money(p.price));
                m.put("marketPrice", ShopServer.money(p.marketPrice));
                list.add(m);
            }
        }
        return ok(list);
    }

    /** 版本检查：数据里的版本号（versionCode）大于应用送来的 versionNo 时才给 jsonData */
    private Object version(Req q) {
        // -1 is the fallback handed to num, so a versionNo that num cannot read fails here, as
        // does any negative number.
        int client = num(q.param("versionNo"), -1);
        if (client < 0) {
            return fail("版本号无效");
        }
        Store.Version v = store.version;
        // Only a strictly newer stored version is returned: a client at 5 gets the data when the
        // stored versionNo is 6 and null when it is 5. A stored versionNo that num cannot read
        // counts as 0 and never beats a valid client.
        return ok(v != null && num(v.versionNo, 0) > client ? v : null);
    }

    private Object page(String name) {
        // Pages are looked up by name in store.pages; a missing one answers 404 with a plain
        // message page.
        String body = store.pages.get(name);
        return body == null ? Raw.html(404, "页面不存在") : Raw.html(200, body);
    }
}
