/*
 * Drives announcements, JPush pushes and feedback through the app under Robolectric against the
 * shared shop server. push delivers a broadcast as JPush would and runs the main looper so the
 * app's receiver has acted before the test goes on; tests then relaunch MainActivity to see the
 * saved news dialog, or follow the started activities. detailShows waits for the next
 * AnnouncementDetailActivity to show a given title.
 */
package com.nortatra.standardmarket;

import static com.nortatra.standardmarket.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.nortatra.standardmarket.activity.AnnouncementActivity;
import com.nortatra.standardmarket.activity.AnnouncementDetailActivity;
import com.nortatra.standardmarket.activity.SuggestActivity;
import com.nortatra.standardmarket.activity.assist.LoginActivity;

import org.junit.Test;

import shopserver.Store;

/** Announcements, pushes and feedback. */
public class MessageTest extends WithServer {
    private static final String MEMBER = "13800000001";
    private static final String PWD = "abc12345";



    /** A push as the JPush service sends it to the app. */
    private static void push(String action, String alert, String extra) {
        // setPackage keeps the broadcast to this app's own receivers; the alert and the JSON extra
        // are what the app reads.
        app().sendBroadcast(new Intent(action).setPackage(app().getPackageName())
                .putExtra(JPushInterface.EXTRA_ALERT, alert).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AnnouncementDetailActivity detailShows(String title) {
        AnnouncementDetailActivity detail = next(AnnouncementDetailActivity.class);
        waitFor("the notice " + title, () -> texts(detail).contains(title));
        return detail;
    }

    @Test
    public void announcementsArePagedAndOpenTheirDetail() {
        // Adds notices n4 to n23; the counts below imply 23 in all, so the first page holds 20 and
        // the second the last 3.
        for (int i = 4; i <= 23; i++) {
            Store.Notice n = new Store.Notice();
            n.noticeId = "n" + i;
            n.title = "公告" + i;
            server.store().notices.add(n);
        }
        MainActivity main = logIn(MEMBER, PWD);
        click(main, R.id.tv_person);
        click(main, R.id.ll_about);
        AnnouncementActivity list = next(AnnouncementActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.lv_list);
        waitFor("the first page", () -> lv.getCount() == 20);
        // Selecting the last row and idling puts the list at its end, so the drag of -400 asks for
        // the next page.
        lv.setSelection(19);
        shadowOf(Looper.getMainLooper()).idle();
        drag(list.findViewById(R.id.refresh_layout), -400);
        waitFor("the second page", () -> lv.getCount() == 23);
        lv.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        // Row 0 after scrolling back is the first notice, whose detail shows its title and time.
        assertTrue(texts(detailShows("五一假期发货安排")).contains("2024-04-28 10:00"));
    }

    @Test
    public void deliveredPushShowsTheNewsWhoseOkOpensLoginOrTheAnnouncements() {
        launchToMain();
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "五一发货安排已公布", "{\"level\":\"\"}");
        // A delivered push is counted under read_message in the app's preferences.
        assertEquals(1, prefs().getInt("read_message", 0));
        launchToMain();
        // Logged out, the news dialog's OK leads to login.
        dialog("五一发货安排已公布").findViewById(R.id.btn_ok).performClick();
        LoginActivity login = next(LoginActivity.class);
        submitLogin(login, MEMBER, PWD);
        MainActivity main = next(MainActivity.class);

        server.store().userByPhone(MEMBER).userLevel = 3;
        // The server's level is raised before the push, and the overview must then show 3会员.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "您已升为3级会员", "{\"level\":\"3\"}");
        TextView member = (TextView) main.findViewById(R.id.tv_member);
        waitFor("the new level", () -> "3会员".equals(member.getText().toString()));
        launchToMain();
        dialog("您已升为3级会员").findViewById(R.id.btn_ok).performClick();
        next(AnnouncementActivity.class);
        // Logged in, OK opens the announcements and resets the count; the default -1 makes a
        // missing key fail.
        assertEquals(0, prefs().getInt("read_message", -1));
    }

    @Test
    public void openedPushOpensThatNotice() {
        launchToMain();
        // An opened push naming noticeList and n2 opens that notice's detail directly, without the
        // list.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "提现到账时间调整",
                "{\"extTarget\":\"noticeList\",\"extNoticeId\":\"n2\"}");
        detailShows("提现到账时间调整");
    }

    @Test
    public void feedbackReachesTheServer() {
        MainActivity main = logIn("13800000002", PWD);
        click(main, R.id.tv_person);
        click(main, R.id.ll_help);
        SuggestActivity suggest = next(SuggestActivity.class);
        click(suggest, R.id.tv_ok);
        toast("请先输入您的问题");
        type(suggest, R.id.et_content, "能否开发票？");
        click(suggest, R.id.tv_ok);
        toast("反馈成功");
        // An empty submit is refused; after text, the activity finishes and the store holds the
        // feedback under the user's id.
        assertTrue(suggest.isFinishing());
        Store.Feedback f = server.store().feedbacks.get(0);
        assertEquals(server.store().userByPhone("13800000002").userId, f.userId);
        assertEquals("能否开发票？", f.content);
    }
}
