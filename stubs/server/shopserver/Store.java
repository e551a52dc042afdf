// The shop's backend stand-in (商城后台替身): stands in for the app's server and SMS gateway in tests and the start.
package shopserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商城后台替身的内存状态：启动时由 Gson 从数据文件（data.json）读入，
 * 各接口区在其上读写；测试经这里的访问方法查看服务端现在持有的数据（用户、短信验证码等）。
 */
public class Store {
    public List<User> users = new ArrayList<>();
    public List<Banner> banners = new ArrayList<>();
    public List<Notice> notices = new ArrayList<>();
    public Version version;
    /** 网页：policy（注册协议）、help1…help5（帮助页，5 = 如何推广） */
    public Map<String, String> pages = new HashMap<>();
    public List<Feedback> feedbacks = new ArrayList<>();
    /** 商品、购物袋、地址与订单（数据文件的 "shop" 键） */
    public ShopData shop = new ShopData();
    /** 实名、合伙人、钱包、收益、银行卡与提现（数据文件的 "mine" 键） */
    public UserData mine = new UserData();
    /** 短信网关替身：手机号 → {类型, 验证码}（只留最新一条） */
    private final transient Map<String, String[]> codes = new HashMap<>();
    private final transient SecureRandom random = new SecureRandom();

    public static Store load(File data) throws IOException {
        try (Reader r = new InputStreamReader(Files.newInputStream(data.toPath()), StandardCharsets.UTF_8)) {
            return ShopServer.GSON.fromJson(r, Store.class);
        }
    }

    public User user(String userId) {
        for (User u : users) {
            if (u.userId.equals(userId)) {
                return u;
            }
        }
        return null;
    }

    public User userByPhone(String phone) {
        for (User u : users) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    public Notice notice(String noticeId) {
        for (Notice n : notices) {
            if (n.noticeId.equals(noticeId)) {
                return n;
            }
        }
        return null;
    }

    public User addUser(String phone, String loginPwd, String payPwd, String recommendId) {
        User u = new User();
        u.userId = ShopServer.newId();
        u.phone = phone;
        u.loginPwd = loginPwd;
        u.payPwd = payPwd;
        u.userName = "";
        u.headImg = "";
        u.recommendId = recommendId;
        u.createTime = System.currentTimeMillis();
        users.add(u);
        return u;
    }

    /** 发短信验证码：生成 6 位随机码，记下并打印（短信网关的替身） */
    public String issueCode(String phone, String type) {
        // No text message leaves the process: where a real SMS gateway delivers the code to the
        // phone, this one keeps only the newest code for each number in memory and prints it, so
        // tests read it back through code(phone).
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, new String[]{type, code});
        System.out.println("[sms] " + phone + " code " + code);
        return code;
    }

    /** 该手机号最近一次发出的验证码（没有则 null） */
    public String code(String phone) {
        String[] c = codes.get(phone);
        return c == null ? null : c[1];
    }

    /** 校验并用掉验证码：须是该手机号最近一次、同类型发出的 */
    public boolean takeCode(String phone, String type, String code) {
        String[] c = codes.get(phone);
        if (c == null || !c[0].equals(type) || !c[1].equals(code)) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    public static class User {
        public String userId;
        public String phone;
        public String loginPwd;
        public String payPwd;
        public String userName;
        public String headImg;
        public int userLevel;
        public int teamLevel;
        public String recommendId;
        public String realName;
        public long createTime;
    }

    public static class Banner {
        public String url;
        public int target;
    }

    public static class Notice {
        public String noticeId;
        public String title;
        public String summary;
        public String content;
        public String modifyTime;
    }

    public static class Version {
        public String versionId;
        public String versionNo;
        public String versionTitle;
        public String versionContent;
        public String versionType;
        public int forceUpdate;
        public String downloadUrl;
        public String createTime;
        public String modifyTime;
    }

    public static class Feedback {
        public String userId;
        public String content;
        public long time;
    }
}
