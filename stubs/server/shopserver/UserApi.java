// The shop's backend stand-in (商城后台替身): stands in for the app's server and SMS gateway in tests and the start.
package shopserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import shopserver.ShopServer.Part;
import shopserver.ShopServer.Raw;
import shopserver.ShopServer.Req;
import shopserver.Store.User;
import shopserver.UserData.Auth;
import shopserver.UserData.Bank;
import shopserver.UserData.Card;
import shopserver.UserData.Flow;
import shopserver.UserData.Partner;
import shopserver.UserData.Plan;
import shopserver.UserData.Rec;
import shopserver.UserData.Withdrawal;

import static shopserver.ShopServer.env;
import static shopserver.ShopServer.fail;
import static shopserver.ShopServer.money;
import static shopserver.ShopServer.newId;
import static shopserver.ShopServer.ok;
import static shopserver.ShopServer.page;

/**
 * 商城后台替身的“我的”一区：头像与姓名、实名认证、钱包与流水、收益（补贴、佣金、团队、股权）、
 * 合伙人申请、会员树、银行卡、提现，以及二维码指向的推荐注册页。
 */
public class UserApi {
    private static final String HOST = "http://api.shop.example";
    private static final String ID_CARD = "[0-9]{17}[0-9xX]";
    private static final String PHONE = "[1][3-9]\\d{9}";

    private final Store store;
    private final UserData my;

    UserApi(ShopServer s) {
        store = s.store();
        my = store.mine;
        s.route("/img/up/", this::image);
        s.route("/v1/bank/list", q -> ok(my.banks));
        s.route("/v1/account/reg", this::regPage);
        route(s, "/v1/user/headpic/update", this::headPic);
        route(s, "/v1/user/username/update", this::userName);
        route(s, "/v1/user/authentication/apply", this::authApply);
        route(s, "/v1/user/authentication/result", this::authResult);
        route(s, "/v1/user/money", this::available);
        route(s, "/v1/user/money/apply", this::withdraw);
        route(s, "/v1/user/money/apply/flow/page", (q, u) -> ok(my.withdrawals(u.userId)));
        route(s, "/v1/score/total", this::scoreTotal);
        route(s, "/v1/score/list", this::scoreList);
        route(s, "/v1/subsidy/teamlevel", this::teamLevel);
        route(s, "/v1/subsidy/total", this::subsidyTotal);
        route(s, "/v1/subsidy/list", this::subsidyList);
        route(s, "/v1/commission/total", this::commissionTotal);
        route(s, "/v1/commission/list", this::commissionList);
        route(s, "/v1/team/total", this::teamTotal);
        route(s, "/v1/team/list", (q, u) -> rewards(q, u, my.teamRewards));
        route(s, "/v1/stockright/total", this::stockTotal);
        route(s, "/v1/stockright/list", (q, u) -> rewards(q, u, my.stockRewards));
        route(s, "/v1/partner/check", this::partnerCheck);
        route(s, "/v1/partner/apply", this::partnerApply);
        route(s, "/v1/member/manage", (q, u) -> ok(tree(u.userId, 1)));
        route(s, "/v1/userBank/list", (q, u) -> ok(my.cards(u.userId)));
        route(s, "/v1/userBank/update", this::cardUpdate);
        route(s, "/v1/userBank/delete", this::cardDelete);
    }

    /** 须登录的接口的处理：u 是参数 userId（或 userid）所指的用户 */
    private interface UserHandler {
        Object handle(Req q, User u) throws Exception;
    }

    /** 注册须登录的接口：找不到用户时答“请先登录” */
    private void route(ShopServer s, String path, UserHandler h) {
        s.route(path, q -> {
            User u = store.user(q.param("userId"));
            return u == null ? fail("请先登录") : h.handle(q, u);
        });
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    // ---- 头像、姓名 ----

    /** 存下上传的图片，返回其地址 */
    private String save(Part p) {
        int dot = p.filename == null ? -1 : p.filename.lastIndexOf('.');
        String path = "/img/up/" + newId() + (dot < 0 ? ".jpg" : p.filename.substring(dot));
        my.uploads.put(path, p);
        return HOST + path;
    }

    private Object image(Req q) {
        Part p = my.uploads.get(q.path);
        return p == null ? Raw.html(404, "图片不存在") : new Raw(200, p.type == null ? "image/jpeg" : p.type, p.data);
    }

    /** 新头像的地址放在 toUrl */
    private Object headPic(Req q, User u) {
        List<Part> f = q.files("headPic");
        if (f.isEmpty()) {
            return fail("请选择头像");
        }
        u.headImg = save(f.get(0));
        Map<String, Object> m = ok(null);
        m.put("toUrl", u.headImg);
        return m;
    }

    private Object userName(Req q, User u) {
        String name = q.param("username");
        if (name.isEmpty()) {
            return fail("请先输入姓名");
        }
        u.userName = name;
        return ok(null);
    }

    // ---- 实名认证 ----

    /** 提交姓名、身份证号和正反面两张照片（两个 file 部分），进入审核（3） */
    private Object authApply(Req q, User u) {
        List<Part> f = q.files("file");
        if (my.auth(u.userId).status == 3) {
            return fail("您的实名认证正在审核中");
        } else if (my.auth(u.userId).status == 4) {
            return fail("您已通过实名认证");
        } else if (q.param("userName").isEmpty()) {
            return fail("请输入您的真实姓名");
        } else if (!q.param("idCard").matches(ID_CARD)) {
            return fail("请输入18位有效身份证号");
        } else if (f.size() < 2) {
            return fail("请上传身份证正反面照片");
        }
        Auth a = new Auth();
        a.status = 3;
        a.name = q.param("userName");
        a.idCard = q.param("idCard");
        a.photos.add(save(f.get(0)));
        a.photos.add(save(f.get(1)));
        my.auths.put(u.userId, a);
        return ok(null);
    }

    private Object authResult(Req q, User u) {
        Auth a = my.auth(u.userId);
        return ok(map("status", a.status, "checkStatus", a.status, "name", a.name, "idCard", a.idCard));
    }

    // ---- 提现 ----

    private Object available(Req q, User u) {
        return ok(map("score", money(my.balance(u.userId)), "have", my.pending(u.userId)));
    }

    /** 申请提现：200 的整数倍，手续费 3%，从余额扣下；同一时间只能有一笔未审核的 */
    private Object withdraw(Req q, User u) {
        double m = num(q.param("money"));
        Card c = my.card(q.param("user_bankid"));
        if (my.pending(u.userId)) {
            return fail("上一笔提现操作未完成");
        } else if (m <= 0 || m % 200 != 0) {
            return fail("提现金额必须为200的整数倍");
        } else if (c == null || !c.user_id.equals(u.userId)) {
            return fail("请选择银行卡");
        } else if (my.auth(u.userId).status != 4) {
            return fail("实名认证成功才能进行提现");
        } else if (!q.param("pay_pwd").equals(u.payPwd)) {
            return fail("支付密码错误");
        } else if (m > my.balance(u.userId)) {
            return fail("可提现金额不足");
        }
        Withdrawal w = new Withdrawal();
        w.id = newId();
        w.userId = u.userId;
        w.user_bank_id = c.user_bank_id;
        w.bankName = c.bank_name;
        w.bank_card_num = c.bank_card_num_;
        w.money = (int) m;
        w.money_charge = Math.round(m * 3) / 100.0;
        w.relalMoney = Math.round(m * 97) / 100.0;
        w.withdrawTime = System.currentTimeMillis();
        my.withdrawals.add(w);
        return ok(map("money", money(m)));
    }

    // ---- 钱包 ----

    private Object scoreTotal(Req q, User u) {
        return ok(map("total_revenue", money(my.revenue(u.userId)),
                "score", money(my.balance(u.userId)), "scoreConsume", String.valueOf(my.points(u.userId))));
    }

    /** 流水分页（pageNo 从 1 起，total = 页数）：type 0 改余额的，1 改积分的 */
    private Object scoreList(Req q, User u) {
        boolean points = "1".equals(q.param("type"));
        int size = size(q.param("pageSize"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Flow f : my.ledger(u.userId)) {
            if (points ? f.scoreConsume != 0 : f.score != 0) {
                rows.add(map("id", f.id, "userScoreId", f.id, "userId", f.userId, "score", money(f.score),
                        "scoreConsume", String.valueOf(f.scoreConsume), "scoreFlow", f.scoreFlow,
                        "scoreType", f.scoreType, "createDate", f.createDate));
            }
        }
        return ok(map("total", (rows.size() + size - 1) / size, "list", page(rows, q.param("pageNo"), size)));
    }

    // ---- 收益 ----

    private Object teamLevel(Req q, User u) {
        return ok(map("stockright_level", my.partner(u.userId).userStatus == 1 ? 1 : 0,
                "team_level", u.teamLevel));
    }

    /** 补贴：已发期数、剩余期数与剩余金额由补贴记录和方案算出 */
    private Object subsidyTotal(Req q, User u) {
        Plan p = my.plan(u.userId);
        List<Rec> list = UserData.of(my.subsidies, u.userId);
        int left = Math.max(0, p.periods - list.size());
        return ok(map("total", money(UserData.sum(list)), "bfb", p.bfb, "sysy", money(left * p.amount),
                "syqs", String.valueOf(left), "score", String.valueOf(p.amount)));
    }

    /** 各期补贴，新的在前：score 本期金额，total 期号 */
    private Object subsidyList(Req q, User u) {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Rec> list = UserData.of(my.subsidies, u.userId);
        for (int i = 0; i < list.size(); i++) {
            rows.add(map("score", (int) Math.round(list.get(i).score), "total", i + 1));
        }
        Collections.reverse(rows);
        return ok(rows);
    }

    /** fromId 在 userId 下的第几代（1–3；更远或不在其下为 0） */
    private int generation(String userId, String fromId) {
        User f = store.user(fromId);
        for (int g = 1; g <= 3 && f != null; g++) {
            if (userId.equals(f.recommendId)) {
                return g;
            }
            f = f.recommendId == null ? null : store.user(f.recommendId);
        }
        return 0;
    }

    private Object commissionTotal(Req q, User u) {
        double[] gen = new double[4];
        for (Rec r : UserData.of(my.commissions, u.userId)) {
            gen[generation(u.userId, r.fromId)] += r.score;
        }
        return ok(map("total", money(gen[0] + gen[1] + gen[2] + gen[3]), "one_member_total", money(gen[1]),
                "two_member_total", money(gen[2]), "three_memeber_total", money(gen[3])));
    }

    /** 佣金分页（_index 从 1 起，total = 记录数），新的在前 */
    private Object commissionList(Req q, User u) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Rec r : UserData.of(my.commissions, u.userId)) {
            User f = store.user(r.fromId);
            rows.add(0, map("id", r.id, "name", f == null ? "" : name(f), "money", money(r.score),
                    "datetime", String.valueOf(r.time)));
        }
        return ok(map("total", rows.size(), "list", page(rows, q.param("_index"), size(q.param("_size")))));
    }

    private Object teamTotal(Req q, User u) {
        Plan p = my.plan(u.userId);
        return ok(map("level", String.valueOf(u.teamLevel), "total", money(UserData.sum(UserData.of(my.teamRewards, u.userId))),
                "percent", p.teamPercent, "team_total", money(p.teamSales)));
    }

    private Object stockTotal(Req q, User u) {
        Plan p = my.plan(u.userId);
        return ok(map("total", money(UserData.sum(UserData.of(my.stockRewards, u.userId))),
                "percent", p.stockPercent, "team_total", money(p.teamSales)));
    }

    /** 团队或股权奖励分页（_index 从 1 起，total = 记录数），新的在前 */
    private Object rewards(Req q, User u, List<Rec> all) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Rec r : UserData.of(all, u.userId)) {
            rows.add(0, map("id", r.id, "score", money(r.score), "createtime", String.valueOf(r.time)));
        }
        return ok(map("total", rows.size(), "list", page(rows, q.param("_index"), size(q.param("_size")))));
    }

    // ---- 合伙人、会员树 ----

    private Object partnerCheck(Req q, User u) {
        return ok(map("userStatus", my.partner(u.userId).userStatus));
    }

    /** 申请成为股权合伙人：审核中或已通过时 code "1" 带状态 msg；否则进入审核（0），msg 为空 */
    private Object partnerApply(Req q, User u) {
        int status = my.partner(u.userId).userStatus;
        if (status == 0 || status == 1) {
            return env(true, "1", status == 0 ? "aptitude_on" : "aptitude_already", null);
        } else if (q.param("realName").isEmpty()) {
            return fail("请先输入真实姓名");
        } else if (!q.param("idCard").matches(ID_CARD)) {
            return fail("请先输入有效的身份证号");
        } else if (q.param("address").isEmpty()) {
            return fail("请先输入现居地址");
        }
        Partner p = new Partner();
        p.userStatus = 0;
        p.realName = q.param("realName");
        p.phone = q.param("phone");
        p.idCard = q.param("idCard");
        p.address = q.param("address");
        my.partners.put(u.userId, p);
        return ok(null);
    }


    /** 由推荐关系得出的下级：第 tier 代（1–3）；前两代带 child，total = 其直接推荐的人数 */
    private List<Map<String, Object>> tree(String userId, int tier) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (User c : recruits(userId)) {
            Map<String, Object> m = map("id", c.userId, "level", c.userLevel, "img", c.headImg, "name", name(c),
                    "total", String.valueOf(recruits(c.userId).size()));
            if (tier < 3) {
                m.put("child", tree(c.userId, tier + 1));
            }
            list.add(m);
        }
        return list;
    }

    private List<User> recruits(String userId) {
        List<User> list = new ArrayList<>();
        for (User c : store.users) {
            if (userId.equals(c.recommendId)) {
                list.add(c);
            }
        }
        return list;
    }

    private static String name(User u) {
        return u.userName == null || u.userName.isEmpty() ? u.phone : u.userName;
    }

    // ---- 银行卡 ----

    /** 带 user_bank_id 时修改该卡（须是本人的），否则添加；银行按 bank_id，没有时按 bank_name 从目录找 */
    private Object cardUpdate(Req q, User u) {
        String id = q.param("user_bank_id");
        Card c = id.isEmpty() ? null : my.card(id);
        String num = q.param("bank_card_num").replace(" ", "");
        String bankId = q.param("bank_id");
        Bank bank = null;
        for (Bank b : my.banks) {
            if (bankId.isEmpty() ? b.bank_name.equals(q.param("bank_name")) : b.bank_id.equals(bankId)) {
                bank = b;
            }
        }
        if (!id.isEmpty() && (c == null || !c.user_id.equals(u.userId))) {
            return fail("银行卡不存在");
        } else if (!num.matches("\\d{16,19}")) {
            return fail("请输入正确的银行卡号");
        } else if (bank == null) {
            return fail("请选择所属银行");
        } else if (q.param("user_name").isEmpty()) {
            return fail("持卡人不能为空");
        } else if (!q.param("user_tel").matches(PHONE)) {
            return fail("请输入正确的手机号");
        } else if (q.param("bankBranch").isEmpty()) {
            return fail("所属支行不能为空");
        }
        if (c == null) {
            c = new Card();
            c.user_bank_id = newId();
            c.user_id = u.userId;
            my.cards.add(c);
        }
        c.bank_id = bank.bank_id;
        c.bank_name = bank.bank_name;
        c.bank_card_num_ = num;
        c.user_name_ = q.param("user_name");
        c.tel_ = q.param("user_tel");
        c.bank_branch_ = q.param("bankBranch");
        return env(true, "1", null, null); // 无 msg：应用显示“操作成功”
    }

    private Object cardDelete(Req q, User u) {
        Card c = my.card(q.param("user_bank_id"));
        if (c == null || !c.user_id.equals(u.userId)) {
            return fail("银行卡不存在");
        }
        my.cards.remove(c);
        return ok(null);
    }

    // ---- 推荐注册页（二维码的内容） ----

    /** 推荐人已填好的注册页：先取验证码，再注册（表单提交到账号区的接口） */
    private Object regPage(Req q) {
        User r = store.userByPhone(q.param("phone"));
        if (r == null) {
            return Raw.html(404, "推荐人不存在");
        }
        String masked = r.phone.substring(0, 3) + "****" + r.phone.substring(7);
        return Raw.html(200, "<h3>注册</h3><p>推荐人：" + masked + "</p>"
                + "<form action=\"/v1/account/getverifycode\"><input type=\"hidden\" name=\"type\" value=\"registe\">"
                + "<input name=\"phone\" placeholder=\"手机号\"><button>获取验证码</button></form>"
                + "<form action=\"/v1/account/registe\"><input type=\"hidden\" name=\"recommend_tel\" value=\"" + r.phone + "\">"
                + "<input name=\"phone\" placeholder=\"手机号\"><input name=\"verify_code\" placeholder=\"验证码\">"
                + "<input type=\"password\" name=\"password\" placeholder=\"登录密码（8-16位）\">"
                + "<input type=\"password\" name=\"paypwd\" placeholder=\"支付密码（6位）\"><button>注册</button></form>");
    }

    // ---- 工具 ----

    /** 每页条数，缺省 10 */
    private static int size(String s) {
        int n = (int) num(s);
        return n > 0 ? n : 10;
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
