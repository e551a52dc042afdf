/*
 * Robolectric tests that drive the account screens through AppDriver against a local test server
 * whose store hands out SMS codes and holds the users and passwords the app changes. Each test
 * starts from the launcher or a screen's intent, types and taps as a user would, and waits for
 * toasts, tip texts or started activities. It then checks both the app's stored settings and the
 * server's records. The expectations rely on the server's seeded users: MEMBER and 13800000002
 * with login password PWD, MEMBER's name 张明, levels 2 and 1 and pay password 123456.
 */
package com.nortatra.standardmarket;

import static com.nortatra.standardmarket.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.nortatra.standardmarket.activity.EditInfoActivity;
import com.nortatra.standardmarket.activity.SettingsActivity;
import com.nortatra.standardmarket.activity.assist.DoneSuccessActivity;
import com.nortatra.standardmarket.activity.assist.EditPassWordActivity;
import com.nortatra.standardmarket.activity.assist.EditPayPassActivity;
import com.nortatra.standardmarket.activity.assist.ForgetPassWordActivity;
import com.nortatra.standardmarket.activity.assist.LoginActivity;
import com.nortatra.standardmarket.activity.assist.RegisterActivity;
import com.nortatra.standardmarket.activity.assist.ResetPassWordActivity;

import frame.customviews.CstProgressDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import shopserver.Store;

/** Register, log in, auto-login, forgotten and changed passwords, log out. */
public class AccountTest extends WithServer {
    /**
     * Phone of a user the server already holds; it also serves as the referrer when registering.
     */
    private static final String MEMBER = "13800000001";
    private static final String PWD = "abc12345";



    /**
     * Reads the inline validation message in tv_tip, for checks that show no toast.
     */
    private static String tip(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_tip)).getText().toString();
    }

    /**
     * Tapping the 分类 tab of a logged-out main screen leads to LoginActivity.
     */
    private static LoginActivity loginScreen() {
        click(launchToMain(), R.id.tv_classify);
        return next(LoginActivity.class);
    }

    /** Taps 获取验证码 and returns the code that the SMS stand-in sent. */
    private String smsCode(Activity a, String phone) {
        type(a, R.id.et_login_phone, phone);
        click(a, R.id.tv_getcode);
        // The code reaches the server asynchronously, so the store is polled until one exists for
        // this phone.
        waitFor("the SMS code", () -> server.store().code(phone) != null);
        return server.store().code(phone);
    }

    @Test
    public void registerWithSmsCodeAndReferrer() {
        click(loginScreen(), R.id.tv_regist);
        RegisterActivity reg = next(RegisterActivity.class);
        String code = smsCode(reg, "13700000009");
        TextView getCode = (TextView) reg.findViewById(R.id.tv_getcode);
        // While the countdown runs, the button is disabled and shows the remaining seconds.
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("秒后重新获取"));
        // Picks a code that surely differs from the real one, so the first submit must fail.
        type(reg, R.id.et_mmscode, code.equals("000000") ? "111111" : "000000");
        type(reg, R.id.et_recommend_phone, MEMBER);
        type(reg, R.id.et_pass, "pass5678");
        type(reg, R.id.et_paypass, "246810");
        click(reg, R.id.cb_agree);
        click(reg, R.id.tv_complete);
        toast("验证码错误");
        type(reg, R.id.et_mmscode, code);
        click(reg, R.id.tv_complete);
        toast("注册成功");
        // A successful registration returns to the login screen.
        next(LoginActivity.class);
        Store.User u = server.store().userByPhone("13700000009");
        // The referrer's phone is stored as the referrer's user id, and both passwords are kept as
        // typed.
        assertEquals(server.store().userByPhone(MEMBER).userId, u.recommendId);
        assertEquals("pass5678", u.loginPwd);
        assertEquals("246810", u.payPwd);
    }

    @Test
    public void registerRefusesABadOrRegisteredPhone() {
        click(loginScreen(), R.id.tv_regist);
        RegisterActivity reg = next(RegisterActivity.class);
        // Seven digits are refused on the screen with a tip, before any toast.
        type(reg, R.id.et_login_phone, "1380000");
        click(reg, R.id.tv_getcode);
        assertEquals("请输入有效的手机号", tip(reg));
        type(reg, R.id.et_login_phone, MEMBER);
        click(reg, R.id.tv_getcode);
        // A registered phone is refused: the countdown never starts and no code is stored for it.
        toast("该手机号已注册");
        TextView getCode = (TextView) reg.findViewById(R.id.tv_getcode);
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());
        assertNull(server.store().code(MEMBER));
        // A valid, unregistered number then gets a code, showing the refusals came from the
        // numbers themselves.
        smsCode(reg, "16612345678"); // 第二位 3 到 9 都是手机号
    }

    @Test
    public void logInStoresTheUserAndSetsThePushAlias() {
        LoginActivity login = loginScreen();
        // The wrong password keeps the user on the login screen with an error toast.
        submitLogin(login, MEMBER, "wrong5678");
        toast("账号或密码错误");
        submitLogin(login, MEMBER, PWD);
        next(MainActivity.class);
        // Login finishes itself after starting MainActivity.
        assertTrue(login.isFinishing());
        Store.User u = server.store().userByPhone(MEMBER);
        // A login writes id, levels, avatar and name into the config settings; 2, 1 and 张明 are
        // MEMBER's seeded values.
        assertEquals(u.userId, prefs().getString("userId", ""));
        assertEquals("2", prefs().getString("user_level", ""));
        assertEquals("1", prefs().getString("team_level", ""));
        assertEquals(u.headImg, prefs().getString("head_img", ""));
        assertEquals("张明", prefs().getString("username", ""));
        // The user id is also stored as the alias in the jpush preferences file.
        assertEquals(u.userId, app().getSharedPreferences("jpush", 0).getString("alias", null));
    }

    @Test
    public void startLogsInAgainAndRefreshesTheLevels() {
        logIn(MEMBER, PWD);
        // Changed on the server after login; a new launch must pick them up by logging in again
        // with the stored account.
        server.store().userByPhone(MEMBER).userLevel = 3;
        server.store().userByPhone(MEMBER).teamLevel = 2;
        launchToMain();
        // The new login is asynchronous, so the test waits for the new user level before checking
        // the team level.
        waitFor("the new levels", () -> "3".equals(prefs().getString("user_level", "")));
        assertEquals("2", prefs().getString("team_level", ""));
    }

    @Test
    public void forgottenLoginPasswordIsResetWithAnSmsCode() {
        LoginActivity login = loginScreen();
        click(login, R.id.tv_forget);
        ForgetPassWordActivity forget = next(ForgetPassWordActivity.class);
        // The code is requested on the forget screen itself and typed back there.
        type(forget, R.id.et_mmscode, smsCode(forget, MEMBER));
        click(forget, R.id.tv_next);
        ResetPassWordActivity reset = next(ResetPassWordActivity.class);
        type(reset, R.id.et_pass, "newpass99");
        type(reset, R.id.et_sure_pass, "newpass99");
        click(reset, R.id.tv_sub);
        login = next(LoginActivity.class);
        // The old password must now fail and the new one succeed.
        submitLogin(login, MEMBER, PWD);
        toast("账号或密码错误");
        submitLogin(login, MEMBER, "newpass99");
        next(MainActivity.class);
    }

    @Test
    public void forgottenPayPasswordIsResetAsTheWithdrawScreenAsks() {
        // 提现页的“忘记密码”这样打开它
        ForgetPassWordActivity forget = (ForgetPassWordActivity) start(
                new Intent(app(), ForgetPassWordActivity.class).putExtra("isPayPasswoid", 1));
        // The extra isPayPasswoid = 1 makes this flow change the pay password; the asserts below
        // check that payPwd changed and loginPwd stayed.
        type(forget, R.id.et_mmscode, smsCode(forget, "13800000002"));
        click(forget, R.id.tv_next);
        ResetPassWordActivity reset = next(ResetPassWordActivity.class);
        type(reset, R.id.et_pass, "13579");
        click(reset, R.id.tv_sub);
        // Five digits are refused with a tip, since a pay password needs exactly six.
        assertEquals("请输入6位新密码", tip(reset));
        type(reset, R.id.et_pass, "135790");
        type(reset, R.id.et_sure_pass, "135790");
        click(reset, R.id.tv_sub);
        // This reset finishes the screen instead of opening another one, so the test waits for
        // that.
        waitFor("the reset", reset::isFinishing);
        assertEquals("135790", server.store().userByPhone("13800000002").payPwd);
        assertEquals(PWD, server.store().userByPhone("13800000002").loginPwd);
    }

    @Test
    public void changeLoginAndPayPasswords() {
        MainActivity main = logIn(MEMBER, PWD);
        click(main, R.id.tv_person);
        click(main, R.id.iv_head);
        EditInfoActivity info = next(EditInfoActivity.class);
        click(info, R.id.ll_edit_password);
        EditPassWordActivity edit = next(EditPassWordActivity.class);
        type(edit, R.id.et_password, "wrong5678");
        type(edit, R.id.et_newpass, "newpass99");
        type(edit, R.id.et_newsure, "newpass99");
        click(edit, R.id.tv_sub);
        // A wrong old password leaves the stored password unchanged.
        toast("原密码错误");
        type(edit, R.id.et_password, PWD);
        click(edit, R.id.tv_sub);
        // A successful change opens the success screen.
        next(DoneSuccessActivity.class);
        assertEquals("newpass99", server.store().userByPhone(MEMBER).loginPwd);

        // info is still alive behind the success screen, so its pay-password row is tapped
        // directly.
        click(info, R.id.ll_edit_paypass);
        EditPayPassActivity pay = next(EditPayPassActivity.class);
        // 123456 is MEMBER's seeded pay password.
        type(pay, R.id.et_password, "123456");
        type(pay, R.id.et_newpass, "654321");
        type(pay, R.id.et_newsure, "654321");
        click(pay, R.id.tv_sub);
        next(DoneSuccessActivity.class);
        assertEquals("654321", server.store().userByPhone(MEMBER).payPwd);
    }

    @Test
    public void logOutClearsTheUserAndTheRequestCache() {
        MainActivity main = logIn(MEMBER, PWD);
        click(main, R.id.tv_person);
        click(main, R.id.iv_setting);
        SettingsActivity settings = next(SettingsActivity.class);
        click(settings, R.id.layout_exit);
        dialog("您确认要退出登录吗？").findViewById(R.id.btn_ok).performClick();
        LoginActivity login = next(LoginActivity.class);
        // Logging out finishes both the settings and the main screen.
        assertTrue(settings.isFinishing() && main.isFinishing());
        // The stored id and password are now empty or absent.
        assertEquals("", prefs().getString("userId", ""));
        assertEquals("", prefs().getString("password", ""));
        // 缓存已清：服务端不在时，登录时缓存下的回答不再让人登录
        server.stop();
        submitLogin(login, MEMBER, PWD);
        // Waits until the progress dialog of the attempt has been dismissed, meaning the request
        // is over.
        waitFor("the login attempt", () -> ShadowDialog.getLatestDialog() instanceof CstProgressDialog
                && !ShadowDialog.getLatestDialog().isShowing());
        // Only intents with no component may have been started; any explicit start, such as
        // MainActivity after a login, fails the test.
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            assertNull(i.getComponent());
        }
    }
}
