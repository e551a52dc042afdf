/*
 * Tests the wallet, earnings, bank card and withdrawal pages against the test server, logging in
 * and then reading or changing the server's user data to seed ledger entries, reject a real-name
 * check, or assert what a form saved. Before each test it loads the server's UserData and the user
 * id for the login account. Helpers take a list from a tagged page fragment, check a row by having
 * its adapter draw it, pick a card through the card picker's activity result, and type a pay
 * password on the popup keypad.
 */
package com.nortatra.standardmarket;

import static com.nortatra.standardmarket.AppDriver.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.nortatra.standardmarket.activity.*;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.*;
import org.robolectric.shadows.*;

import shopserver.UserData;

/** Issue 7: wallet, earnings, bank cards, withdrawals and their records. */
public class WalletTest extends WithServer {
    private UserData my;
    private String uid;

    @Before
    public void readState() {
        my = server.store().mine;
        // The user id is looked up by phone, so it matches the account that logIn() uses.
        uid = server.store().userByPhone("13800000001").userId;
    }


    private static String date(long time) {
        // Builds the expected time text in the rows' format, using the default time zone of the
        // JVM running the tests.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    /** Row i of the list, as its adapter draws it, shows the texts. */
    private static void row(ListView list, int i, String... texts) {
        // getView with a null convert view draws the row afresh, so rows that are not laid out on
        // screen can be checked too.
        assertTrue(texts(list.getAdapter().getView(i, null, list)).containsAll(asList(texts)));
    }

    /** The list in the page fragment with the tag. */
    private static ListView list(FragmentActivity a, String tag, int id) {
        // The pages are fragments tagged by position, with 0 for the first tab.
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
    }

    private static MainActivity logIn() {
        return AppDriver.logIn("13800000001", "abc12345");
    }

    @Test
    public void walletShowsTotalsAndPagedLedgers() {
        for (int i = 0; i < 3; i++) {
            my.addSubsidy(uid); // 运营方再发三期补贴：余额流水共 12 条
        }
        MainActivity main = logIn();
        click(main, R.id.ll_my_money_package);
        MyMeneyPackageActivity w = next(MyMeneyPackageActivity.class);
        waitText(w, "1030.00");
        assertTrue(shows(w, "1230.00", "290"));
        ListView list = list(w, "0", R.id.lv_list);
        // The first page holds 10 of the 12 entries, and one pull up loads the other 2.
        waitFor("the first page", () -> list.getCount() == 10);
        row(list, 0, "每日补贴", "+10.00");
        pull((View) list.getParent(), false);
        waitFor("the second page", () -> list.getCount() == 12);
        row(list, 11, "下级会员佣金", "+100.00", date(1706832000000L));
        click(w, R.id.tv_look_jifen);
        ListView points = list(w, "1", R.id.lv_list);
        waitFor("the points", () -> points.getCount() == 3);
        row(points, 0, "购买商品", "-100", date(1715321100000L));
        row(points, 2, "每日补贴", "+500");

        MyMeneyPackageActivity again = (MyMeneyPackageActivity) recreate(w); // 如旋转屏幕
        // The points page was the one showing, yet the recreated activity shows page 0 and hides
        // page 1.
        waitFor("the money page shown again", () -> again.getSupportFragmentManager().findFragmentByTag("0").isVisible());
        assertFalse(again.getSupportFragmentManager().findFragmentByTag("1").isVisible());
    }

    @Test
    public void earningsShowEveryTabAndPageTheTeamList() {
        for (int i = 0; i < 12; i++) {
            my.addTeamReward(uid, 5); // 运营方发的团队奖励：共 14 条
        }
        MainActivity main = logIn();
        click(main, R.id.ll_my_butie);
        MyEarningsActivity e = next(MyEarningsActivity.class);
        // The equity and team tabs show only for accounts that have them; the empty account
        // further down finds both gone.
        waitFor("the tabs", () -> e.findViewById(R.id.tv_guquan).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, e.findViewById(R.id.tv_team).getVisibility());
        waitText(e, "970.00");
        assertTrue(shows(e, "30.00", "97", "1%"));
        ListView subsidies = list(e, "0", R.id.lv_datas);
        waitFor("the subsidies", () -> subsidies.getCount() == 3);
        row(subsidies, 0, "3", "今日补贴", "+10");
        click(e, R.id.tv_yongjin);
        waitText(e, "250.00");
        ListView commissions = list(e, "1", R.id.lv_datas);
        waitFor("the commissions", () -> commissions.getCount() == 2);
        row(commissions, 0, "王芳", "+150.00", date(1709337600000L));
        click(e, R.id.tv_team);
        waitText(e, "380.00");
        assertTrue(shows(e, "58000.00", "3%"));
        ListView teamList = list(e, "2", R.id.lv_datas);
        // 10 of the 14 entries come first, and a pull up loads the other 4.
        waitFor("the first page", () -> teamList.getCount() == 10);
        pull((View) teamList.getParent(), false);
        waitFor("the second page", () -> teamList.getCount() == 14);
        row(teamList, 13, "团队奖励", "+200.00", date(1711929600000L));
        click(e, R.id.tv_guquan);
        waitText(e, "600.00");
        assertTrue(shows(e, "1%"));
        waitFor("the stock rights", () -> list(e, "3", R.id.lv_datas).getCount() == 1);
    }

    @Test
    public void emptyAccountShowsTheEmptyViews() {
        MainActivity main = AppDriver.logIn("13800000002", "abc12345");
        click(main, R.id.ll_my_money_package);
        waitText(next(MyMeneyPackageActivity.class), "您目前暂无收益");
        click(main, R.id.ll_my_butie);
        MyEarningsActivity e = next(MyEarningsActivity.class);
        waitText(e, "目前暂无流水明细");
        // With no data, the team and equity tabs are hidden rather than left empty.
        assertEquals(View.GONE, e.findViewById(R.id.tv_team).getVisibility());
        assertEquals(View.GONE, e.findViewById(R.id.tv_guquan).getVisibility());
        click(main, R.id.ll_my_bank_card);
        waitText(next(SelectCardActivity.class), "您目前暂无绑定银行卡");
    }

    @Test
    public void bankCardsAreListedAddedEditedAndDeleted() {
        MainActivity main = logIn();
        click(main, R.id.ll_my_bank_card);
        SelectCardActivity cards = next(SelectCardActivity.class);
        waitText(cards, "6217 **** **** **** 567");
        // The card count on main tracks the server's list: 1 now, 2 after the add, and 1 again
        // after the delete.
        assertEquals("1", text(main, R.id.tv_bank_card_num));
        click(cards, R.id.iv_right);
        BankCardActivity add = next(BankCardActivity.class);
        assertTrue(shows(add, "添加银行卡", "确认添加"));
        toast(add, R.id.tv_sure, "银行卡号不能为空");
        type(add, R.id.et_card_number, "622700001111222");
        // The card field groups the digits in fours as they are typed.
        assertEquals("6227 0000 1111 222", text(add, R.id.et_card_number));
        // These are 15 digits; the form needs at least 16.
        toast(add, R.id.tv_sure, "银行卡号不能低于16位");
        type(add, R.id.et_card_number, "6227000011112222333");
        toast(add, R.id.tv_sure, "请选择所属银行");
        click(add, R.id.tv_select_bank);
        waitFor("the banks", () -> texts(topWindow()).contains("中国建设银行"));
        tap(topWindow(), "中国建设银行");
        toast(add, R.id.tv_sure, "持卡人不能为空");
        type(add, R.id.et_people_name, "张明");
        type(add, R.id.et_phone, "1380000");
        toast(add, R.id.tv_sure, "请输入正确的手机号");
        type(add, R.id.et_phone, "19912345678");
        toast(add, R.id.tv_sure, "所属支行不能为空");
        type(add, R.id.et_branch_card, "北京建国门支行");
        toast(add, R.id.tv_sure, "操作成功");
        // The list masks the number, showing only its first four and last three digits.
        waitText(cards, "6227 **** **** **** 333");
        UserData.Card card = my.cards(uid).get(1);
        // Choosing that bank in the popup stores its id, b2.
        assertEquals(asList("6227000011112222333", "b2", "北京建国门支行"), asList(card.bank_card_num_, card.bank_id, card.bank_branch_));
        assertEquals("2", text(main, R.id.tv_bank_card_num));

        // Tapping a card opens a menu popup with edit and delete.
        tap(cards.findViewById(R.id.lv_cards), "6227 **** **** **** 333");
        tap(topWindow(), "修改银行卡");
        BankCardActivity edit = next(BankCardActivity.class);
        assertTrue(shows(edit, "编辑银行卡", "6227 0000 1111 2222 333", "中国建设银行", "北京建国门支行"));
        type(edit, R.id.et_branch_card, "北京朝阳支行");
        toast(edit, R.id.tv_sure, "操作成功");
        assertEquals("北京朝阳支行", card.bank_branch_);

        tap(cards.findViewById(R.id.lv_cards), "6227 **** **** **** 333");
        tap(topWindow(), "删除银行卡");
        View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(ask).contains("您确认要删除当前银行卡吗？"));
        tap(ask, "确定");
        waitFor("the card deleted", () -> my.cards(uid).size() == 1);
        waitFor("the count", () -> text(main, R.id.tv_bank_card_num).equals("1"));
        assertEquals(1, ((ListView) cards.findViewById(R.id.lv_cards)).getCount());
    }

    private static WithdrawMoneyActivity withdraw(MainActivity main, String available) {
        click(main, R.id.layout_tixian);
        WithdrawMoneyActivity w = next(WithdrawMoneyActivity.class);
        waitText(w, available);
        return w;
    }

    /** 选卡：SelectBankCard 里点那张卡，它的结果交回提现页 */
    private static void pickCard(WithdrawMoneyActivity w) {
        click(w, R.id.ll_bank);
        // Robolectric only records the started-for-result intent, so the test starts the picker
        // itself and passes its result back to the withdrawal page.
        ShadowActivity.IntentForResult asked = shadowOf(w).getNextStartedActivityForResult();
        Activity pick = start(asked.intent);
        waitText(pick, "尾号 *****4567");
        tap(pick.findViewById(R.id.lv_cards), "尾号 *****4567");
        shadowOf(w).receiveResult(asked.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
    }

    private static void payPassword(WithdrawMoneyActivity w, String password) {
        click(w, R.id.tv_ok);
        View keypad = topWindow().findViewById(R.id.ck_keyboard);
        // Taps the key labelled with each digit in turn.
        for (char c : password.toCharArray()) {
            tap(keypad, String.valueOf(c));
        }
    }

    @Test
    public void withdrawChecksTheFormThenApplies() {
        MainActivity main = logIn();
        WithdrawMoneyActivity w = withdraw(main, "1000.00");
        toast(w, R.id.tv_ok, "提现金额要大于0");
        type(w, R.id.et_money, "1200");
        // The field keeps 120 of the 1200 typed.
        assertEquals("120", text(w, R.id.et_money));
        type(w, R.id.et_money, "150");
        // The net amount takes off a 3% fee: 150 − 4.50 = 145.50.
        assertEquals("145.50", text(w, R.id.tv_money));
        // 150 is not a multiple of 200, so it is refused before the card is checked.
        toast(w, R.id.tv_ok, "提现金额必须为200的整数倍");
        type(w, R.id.et_money, "400");
        toast(w, R.id.tv_ok, "请选择银行卡");
        pickCard(w);
        assertEquals("6217 **** **** **** 567", text(w, R.id.tv_bank));
        // Clears the earlier toasts, so the wait below only sees the toast from this password.
        ShadowToast.reset();
        payPassword(w, "111111");
        waitFor("the refusal", () -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        payPassword(w, "123456");
        TiXianResultActivity result = next(TiXianResultActivity.class);
        assertTrue(shows(result, "申请结果", "您提现的¥400.00申请已提交", "款项将在2个工作日内到账"));
        assertTrue(w.isFinishing());
        // The balance drops from 1000 to 600 once the withdrawal is applied.
        assertEquals(600, my.balance(uid), 0);
        UserData.Withdrawal made = my.withdrawals(uid).get(0);
        // A 3% fee on 400 is 12, leaving 388 to pay out, and status 0 shows as 未审核 in the records.
        assertEquals(asList(400, 12.0, 388.0, 0), asList(made.money, made.money_charge, made.relalMoney, made.withdrawStatus));
        click(result, R.id.tv_record);
        waitText(next(WithDrawRecordActivity.class), "未审核");
        // While this withdrawal is pending, a new one is refused.
        toast(withdraw(main, "600.00"), R.id.tv_ok, "上一笔提现操作未完成");
    }

    @Test
    public void withdrawNeedsAnApprovedRealName() {
        my.auths.get(uid).status = 2; // 运营方驳回了实名认证
        WithdrawMoneyActivity w = withdraw(logIn(), "1000.00");
        type(w, R.id.et_money, "200");
        pickCard(w);
        // Amount and card both pass here, so the only thing left to refuse is the real-name check.
        toast(w, R.id.tv_ok, "实名认证成功才能进行提现");
    }

    @Test
    public void withdrawalRecordsShowCardStatusAmountsAndTimes() {
        WithdrawMoneyActivity w = withdraw(logIn(), "1000.00");
        click(w, R.id.tv_right);
        Activity records = next(WithDrawRecordActivity.class);
        waitText(records, "中国银行(4567)");
        SimpleDateFormat f = new SimpleDateFormat("MM-dd HH:mm");
        // The record's ¥ 200 with its ¥ 6.0 fee pays out ¥ 194.0, the same 3%.
        assertTrue(shows(records, "通过", "¥ 194.0", "¥ 200", "¥ 6.0", "已到账",
                f.format(new Date(1714608000000L)), f.format(new Date(1714694400000L))));
    }
}
