// The shop's backend stand-in (商城后台替身): stands in for the app's server and SMS gateway in tests and the start.
package shopserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static shopserver.ShopServer.newId;

/**
 * 商城后台替身“我的”一区的状态：实名认证、合伙人申请、补贴与奖励方案、钱包流水、补贴/佣金/团队/股权记录、
 * 银行目录、银行卡、提现。作为 Store.mine 从数据文件的 "mine" 键读入。
 * 余额、积分、收益和各项合计都由记录算出：收益记录与提现各自带出一条钱包流水，flows 只放其余的流水（积分、购物）。
 * 审核（实名、合伙人、提现）是运营方的事：由数据文件或测试改这里的公开字段。
 */
public class UserData {
    public List<Bank> banks = new ArrayList<>();
    /** 实名认证申请：userId → 申请；没有即 status 1（未认证） */
    public Map<String, Auth> auths = new LinkedHashMap<>();
    /** 股权合伙人申请：userId → 申请；没有即 userStatus -1（未申请） */
    public Map<String, Partner> partners = new LinkedHashMap<>();
    /** 运营方给用户定的补贴期数、每期金额、比例和团队业绩：userId → 方案 */
    public Map<String, Plan> plans = new LinkedHashMap<>();
    public List<Flow> flows = new ArrayList<>();
    public List<Rec> subsidies = new ArrayList<>();
    /** 佣金：fromId 是带来佣金的会员，几代由推荐关系算出 */
    public List<Rec> commissions = new ArrayList<>();
    public List<Rec> teamRewards = new ArrayList<>();
    public List<Rec> stockRewards = new ArrayList<>();
    public List<Card> cards = new ArrayList<>();
    public List<Withdrawal> withdrawals = new ArrayList<>();
    /** 上传的图片：路径（/img/up/…）→ 文件 */
    public final transient Map<String, ShopServer.Part> uploads = new HashMap<>();

    public Auth auth(String userId) {
        Auth a = auths.get(userId);
        return a != null ? a : new Auth();
    }

    public Partner partner(String userId) {
        Partner p = partners.get(userId);
        return p != null ? p : new Partner();
    }

    public Plan plan(String userId) {
        Plan p = plans.get(userId);
        return p != null ? p : new Plan();
    }

    public Card card(String userBankId) {
        for (Card c : cards) {
            if (c.user_bank_id.equals(userBankId)) {
                return c;
            }
        }
        return null;
    }

    public List<Card> cards(String userId) {
        List<Card> list = new ArrayList<>();
        for (Card c : cards) {
            if (c.user_id.equals(userId)) {
                list.add(c);
            }
        }
        return list;
    }

    /** 该用户的记录，按时间先后 */
    public static List<Rec> of(List<Rec> all, String userId) {
        List<Rec> list = new ArrayList<>();
        for (Rec r : all) {
            if (r.userId.equals(userId)) {
                list.add(r);
            }
        }
        list.sort(Comparator.comparingLong(r -> r.time));
        return list;
    }

    public static double sum(List<Rec> list) {
        double s = 0;
        for (Rec r : list) {
            s += r.score;
        }
        return s;
    }

    /** 该用户的提现，新的在前 */
    public List<Withdrawal> withdrawals(String userId) {
        List<Withdrawal> list = new ArrayList<>();
        for (Withdrawal w : withdrawals) {
            if (w.userId.equals(userId)) {
                list.add(w);
            }
        }
        list.sort(Comparator.comparingLong((Withdrawal w) -> w.withdrawTime).reversed());
        return list;
    }

    /** 有未审核的提现 */
    public boolean pending(String userId) {
        for (Withdrawal w : withdrawals(userId)) {
            if (w.withdrawStatus == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 钱包流水，新的在前：flows 中的，加上由记录带出的：补贴 "1"、佣金 "2"、团队奖励 "3"、股权奖励 "5" 流入，
     * 提现 "6" 流出（审核未通过的再有一条退回的流入）
     */
    public List<Flow> ledger(String userId) {
        List<Flow> list = new ArrayList<>();
        for (Flow f : flows) {
            if (f.userId.equals(userId)) {
                list.add(f);
            }
        }
        String[] types = {"1", "2", "3", "5"};
        List<List<Rec>> recs = Arrays.asList(subsidies, commissions, teamRewards, stockRewards);
        for (int i = 0; i < types.length; i++) {
            for (Rec r : of(recs.get(i), userId)) {
                list.add(Flow.of(r.id, userId, types[i], "1", r.score, r.time));
            }
        }
        for (Withdrawal w : withdrawals(userId)) {
            list.add(Flow.of(w.id, userId, "6", "2", w.money, w.withdrawTime));
            if (w.withdrawStatus == 2) {
                list.add(Flow.of(w.id + "r", userId, "6", "1", w.money, Math.max(w.dispose_time, w.withdrawTime)));
            }
        }
        list.sort(Comparator.comparingLong((Flow f) -> f.createDate).reversed());
        return list;
    }

    /** 余额（可提现） */
    public double balance(String userId) {
        double s = 0;
        for (Flow f : ledger(userId)) {
            s += "1".equals(f.scoreFlow) ? f.score : -f.score;
        }
        return Math.round(s * 100) / 100.0;
    }

    /** 积分 */
    public int points(String userId) {
        int s = 0;
        for (Flow f : ledger(userId)) {
            s += "1".equals(f.scoreFlow) ? f.scoreConsume : -f.scoreConsume;
        }
        return s;
    }

    /** 累计收益：流入的余额，提现退回的除外 */
    public double revenue(String userId) {
        double s = 0;
        for (Flow f : ledger(userId)) {
            s += "1".equals(f.scoreFlow) && !"6".equals(f.scoreType) ? f.score : 0;
        }
        return s;
    }

    /** 记一条流水（如购物用掉积分：addFlow(userId, "4", "2", 0, 50)） */
    public Flow addFlow(String userId, String scoreType, String scoreFlow, double score, int scoreConsume) {
        Flow f = Flow.of(newId(), userId, scoreType, scoreFlow, score, System.currentTimeMillis());
        f.scoreConsume = scoreConsume;
        flows.add(f);
        return f;
    }

    /** 发下一期补贴（金额按方案的每期金额） */
    public Rec addSubsidy(String userId) {
        return add(subsidies, userId, null, plan(userId).amount);
    }

    public Rec addCommission(String userId, String fromId, double money) {
        return add(commissions, userId, fromId, money);
    }

    public Rec addTeamReward(String userId, double score) {
        return add(teamRewards, userId, null, score);
    }

    public Rec addStockReward(String userId, double score) {
        return add(stockRewards, userId, null, score);
    }

    private static Rec add(List<Rec> list, String userId, String fromId, double score) {
        Rec r = new Rec();
        r.id = newId();
        r.userId = userId;
        r.fromId = fromId;
        r.score = score;
        r.time = System.currentTimeMillis();
        list.add(r);
        return r;
    }

    public static class Bank {
        public String bank_id;
        public String bank_name;
    }

    /** 实名认证：status 1 未认证、2 未通过（可重交）、3 审核中、4 已通过 */
    public static class Auth {
        public int status = 1;
        public String name = "";
        public String idCard = "";
        /** 身份证正反面照片的地址 */
        public List<String> photos = new ArrayList<>();
    }

    /** 合伙人申请：userStatus -1 未申请、0 审核中、1 审核通过（即股东）、2 审核未通过 */
    public static class Partner {
        public int userStatus = -1;
        public String realName;
        public String phone;
        public String idCard;
        public String address;
    }

    /** 补贴共 periods 期、每期 amount、补贴比例 bfb（%）；团队业绩 teamSales；团队、股权的奖励比例 */
    public static class Plan {
        public int periods;
        public int amount;
        public String bfb = "0";
        public double teamSales;
        public String teamPercent = "0%";
        public String stockPercent = "0%";
    }

    /** 钱包流水：scoreType 1 每日补贴 … 6 用户提现，scoreFlow 1 流入 2 流出；score 改余额，scoreConsume 改积分 */
    public static class Flow {
        public String id;
        public String userId;
        public String scoreType;
        public String scoreFlow;
        public double score;
        public int scoreConsume;
        public long createDate;

        static Flow of(String id, String userId, String type, String flow, double score, long time) {
            Flow f = new Flow();
            f.id = id;
            f.userId = userId;
            f.scoreType = type;
            f.scoreFlow = flow;
            f.score = score;
            f.createDate = time;
            return f;
        }
    }

    /** 一条补贴、佣金（fromId = 带来佣金的会员）、团队奖励或股权奖励 */
    public static class Rec {
        public String id;
        public String userId;
        public String fromId;
        public double score;
        public long time;
    }

    /** 银行卡，字段名即应用读的键 */
    public static class Card {
        public String user_bank_id;
        public String user_id;
        public String bank_id;
        public String bank_name;
        public String bank_card_num_;
        public String user_name_;
        public String tel_;
        public String bank_branch_;
    }

    /** 提现：withdrawStatus 0 未审核、1 通过、2 审核未通过（退回余额）；字段名即应用读的键 */
    public static class Withdrawal {
        public String id;
        public String userId;
        public String user_bank_id;
        public String bankName;
        public String bank_card_num;
        public int money;
        public double money_charge;
        public double relalMoney;
        public long withdrawTime;
        public int withdrawStatus;
        public long dispose_time;
        public String remarks = "";
    }
}
