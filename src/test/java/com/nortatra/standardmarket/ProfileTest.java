/*
 * Exercises the Personal tab under Robolectric against the shop server: the account overview and
 * its reaction to pushes, avatar and name edits, the real-name form and status pages, the member
 * level page and partner application, the member tree, the referral QR code and settings. Tests
 * edit Store users and the UserData in my to steer the server, then read back the uploads, auths
 * and partners it recorded. photo and answer act as the camera, gallery and crop apps by writing a
 * JPEG and returning RESULT_OK, and the cache helpers watch Glide's disk cache and running loads.
 */
package com.nortatra.standardmarket;

import static com.nortatra.standardmarket.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.*;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Engine;
import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nortatra.standardmarket.activity.*;
import com.nortatra.standardmarket.activity.assist.*;

import cn.jpush.android.api.JPushInterface;
import frame.commonutils.SPUtil;

import java.io.*;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.*;
import org.robolectric.shadows.*;

import shopserver.Store.User;
import shopserver.UserData;

/** Issue 6: account overview, avatar, name, real-name, member level and partner application, member tree, QR code, settings. */
public class ProfileTest extends WithServer {
    private static final String PW = "abc12345";
    /**
     * The server's user-side records, read before each test: uploads by path, real-name auths and
     * partner applications by user id.
     */
    private UserData my;

    @Before
    public void readState() {
        my = server.store().mine;
    }


    private User user(String phone) {
        return server.store().userByPhone(phone);
    }

    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 4 × 4 bitmap as JPEG; the avatar test compares an upload with a second call, so each
        // call must give the same bytes.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Answers the camera, gallery or crop as that app would: the picture where it was asked for, RESULT_OK. */
    private static void answer(Activity a, int requestCode, Uri picked) throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(requestCode, asked.requestCode);
        // Camera and crop intents name an EXTRA_OUTPUT URI and get the picture written there; a
        // gallery pick instead comes back as the result's data.
        Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (out != null) {
            try (OutputStream o = a.getContentResolver().openOutputStream(out)) {
                o.write(jpeg());
            }
        }
        // The result goes to the activity that asked, with the picked URI as data, or null for
        // camera and crop.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** Taps the photo view, allows the camera, picks 拍照 or 从相册选择 (a gallery picture). */
    private static void photo(Activity a, int id, boolean camera) throws Exception {
        click(a, id);
        // The permission is granted only when the tap asked for one.
        if (shadowOf(a).getLastRequestedPermission() != null) {
            grant(a);
        }
        tap(topWindow(), camera ? "拍照" : "从相册选择");
        File picked = new File(a.getCacheDir(), "gallery.jpg");
        try (OutputStream o = new FileOutputStream(picked)) {
            o.write(jpeg());
        }
        // Request code 0 is the camera and 1 the gallery; the avatar test answers the crop with
        // code 2.
        answer(a, camera ? 0 : 1, camera ? null : Uri.fromFile(picked));
    }

    @Test
    public void overviewShowsTheAccountAndFollowsPushes() {
        MainActivity main = logIn("13800000001", PW);
        // Name, level and version show, and the message badge starts hidden.
        assertTrue(shows(main, "张明", "2会员", "V1.0"));
        assertEquals(View.GONE, main.findViewById(R.id.tv_message).getVisibility());
        // 运营方把等级升到 4，先到的推送还带着 3：应用随后向后台取回等级
        user("13800000001").userLevel = 4;
        // The push reports 3, yet the wait below expects 4, which only the server holds.
        app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_ALERT, "会员升级").putExtra(JPushInterface.EXTRA_EXTRA, "{\"level\":\"3\"}"));
        waitFor("the level", () -> text(main, R.id.tv_member).equals("4会员"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_message).getVisibility());
        // The delivered push raised the badge to 1.
        assertEquals("1", text(main, R.id.tv_message));
    }

    @Test
    public void nonMemberHasNoMemberPages() {
        MainActivity main = logIn("13800000002", PW);
        assertEquals("0会员", text(main, R.id.tv_member));
        assertEquals(View.GONE, main.findViewById(R.id.ll_my_two_code).getVisibility());
        toast(main, R.id.tv_member, "您当前还不是会员,请先申请成为会员");
        // Drains every started activity and requires none to name a component, so the level tap
        // opened no page.
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            assertNull(i.getComponent());
        }
    }

    @Test
    public void avatarFromTheCameraIsCroppedAndUploaded() throws Exception {
        click(logIn("13800000001", PW), R.id.iv_head);
        EditInfoActivity info = next(EditInfoActivity.class);
        // The camera picture goes to crop (request 2); the cropped file is then uploaded.
        photo(info, R.id.layout_head, true);
        answer(info, 2, null);
        waitFor("the upload", () -> SPUtil.getString(info, "head").contains("/img/up/"));
        String url = user("13800000001").headImg;
        assertEquals(url, SPUtil.getString(info, "head"));
        // The stored head URL's path keys the uploaded bytes, which must equal the JPEG written
        // for the camera and crop.
        assertArrayEquals(jpeg(), my.uploads.get(Uri.parse(url).getPath()).data);
    }

    @Test
    public void nameIsSavedAndShownAndEmptyIsRefused() {
        MainActivity main = logIn("13800000001", PW);
        click(main, R.id.iv_head);
        EditInfoActivity info = next(EditInfoActivity.class);
        click(info, R.id.ll_edit_name);
        ShadowActivity.IntentForResult asked = shadowOf(info).getNextStartedActivityForResult();
        // Robolectric only records the for-result start, so the test starts the editor itself and
        // later hands its result back to info.
        Activity edit = start(asked.intent);
        assertEquals("张明", text(edit, R.id.et_name));
        // A lone space counts as empty and is refused.
        type(edit, R.id.et_name, " ");
        toast(edit, R.id.tv_right, "请先输入姓名");
        type(edit, R.id.et_name, "张小明");
        click(edit, R.id.tv_right);
        waitFor("the name saved", edit::isFinishing);
        shadowOf(info).receiveResult(asked.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("张小明", text(info, R.id.tv_name));
        // The new name reaches the editor's caller, the overview and the server's user.
        assertEquals("张小明", text(main, R.id.tv_user_name));
        assertEquals("张小明", user("13800000001").userName);
    }

    @Test
    public void realNameFormChecksAndSubmits() throws Exception {
        click(logIn("13800000002", PW), R.id.ll_name_vertify);
        Activity form = next(RealNameVertifyActivity.class);
        assertEquals(View.GONE, form.findViewById(R.id.tv_tip).getVisibility());
        // Submission checks run in order: name, an 18-digit id (17 digits are refused), front
        // photo, back photo.
        toast(form, R.id.tv_sub, "请输入您的真实姓名");
        type(form, R.id.et_name, "李华");
        type(form, R.id.et_idcode, "11010519950505123");
        toast(form, R.id.tv_sub, "请输入18位有效身份证号");
        type(form, R.id.et_idcode, "110105199505051234");
        toast(form, R.id.tv_sub, "您还没有添加身份证正面照片");
        // Front from the gallery, back from the camera, covering both photo paths.
        photo(form, R.id.iv_add_fore, false);
        toast(form, R.id.tv_sub, "您还没有添加身份证反面照片");
        photo(form, R.id.iv_add_aft, true);
        toast(form, R.id.tv_sub, "提交认证成功");
        assertTrue(form.isFinishing());
        UserData.Auth auth = my.auths.get(user("13800000002").userId);
        // The server records status 3, the id and both photos.
        assertEquals(Arrays.asList(3, "110105199505051234", 2), Arrays.asList(auth.status, auth.idCard, auth.photos.size()));
    }

    @Test
    public void realNameStatusPicksThePage() {
        MainActivity main = logIn("13900000003", PW);
        click(main, R.id.ll_name_vertify);
        // This user's auth is pending; the page masks the name and the id number.
        assertTrue(shows(next(NameVertifySuccessActivity.class), "您的实名认证正在审核中", "审核中", "*芳", "1101************22X"));
        UserData.Auth auth = my.auths.get(user("13900000003").userId);
        auth.status = 4; // 运营方审核通过
        click(main, R.id.ll_name_vertify);
        assertTrue(shows(next(NameVertifySuccessActivity.class), "您已通过实名认证", "已认证", "*芳"));
        auth.status = 2; // 运营方驳回
        click(main, R.id.ll_name_vertify);
        assertTrue(shows(next(RealNameVertifyActivity.class), "您的实名认证未通过，请重新提交"));
    }

    private static Activity partnerForm(Activity vip, String name, String id, String address) {
        click(vip, R.id.tv_ok);
        Activity form = next(PartnershipActivity.class);
        type(form, R.id.et_name, name);
        type(form, R.id.et_id, id);
        type(form, R.id.et_address, address);
        return form;
    }

    @Test
    public void memberAppliesToBeEquityPartner() {
        MainActivity main = logIn("13800000004", PW);
        click(main, R.id.tv_member);
        Activity vip = next(VipLevelActivity.class);
        // The apply button is enabled only after the page's partner check answers.
        waitFor("the partner check", () -> vip.findViewById(R.id.tv_ok).isEnabled());
        assertTrue(shows(vip, "3级会员", "3级", "升级成为股权合伙人"));
        assertEquals(2f, ((RatingBar) vip.findViewById(R.id.ratingbar)).getRating(), 0f);
        // An empty name and a 10-digit id set up the first two refusals; the account field comes
        // prefilled with the phone.
        Activity form = partnerForm(vip, "", "1101051988", "");
        assertEquals("13800000004", text(form, R.id.et_account));
        toast(form, R.id.tv_ok, "请先输入真实姓名");
        type(form, R.id.et_name, "赵强");
        toast(form, R.id.tv_ok, "请先输入有效的身份证号");
        type(form, R.id.et_id, "110105198808081234");
        toast(form, R.id.tv_ok, "请先输入现居地址");
        type(form, R.id.et_address, "北京市朝阳区建国路 1 号");
        click(form, R.id.tv_ok);
        Activity result = next(PartnershipCommitResultActivity.class);
        UserData.Partner partner = my.partners.get(user("13800000004").userId);
        // The application is stored with userStatus 0 and the given id.
        assertEquals(0, partner.userStatus);
        assertEquals("110105198808081234", partner.idCard);
        // 不点确定而返回：等级页的按钮还在，再申请时后台答“审核中”
        result.onBackPressed();
        form = partnerForm(vip, "赵强", "110105198808081234", "北京市朝阳区建国路 1 号");
        // While the first application is at status 0 the server refuses a second.
        toast(form, R.id.tv_ok, "正在审核中");
        partner.userStatus = 2; // 运营方驳回，可再申请
        click(form, R.id.tv_ok);
        click(next(PartnershipCommitResultActivity.class), R.id.tv_ok);
        // The result page's OK finishes the level page too.
        assertTrue(vip.isFinishing());
        click(main, R.id.tv_member);
        Activity again = next(VipLevelActivity.class);
        waitText(again, "审核中");
        // Reopened, the level page shows the pending state and keeps the button disabled.
        assertFalse(again.findViewById(R.id.tv_ok).isEnabled());
    }

    private static void expand(ExpandableListView list, int group) {
        // Group numbers differ from list positions once a group is open, so the group is converted
        // to its flat position and its on-screen row found by subtracting the first visible
        // position.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, group);
        // Idling 100 ms lets delayed main-looper work for the expansion run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void memberTreeShowsThreeGenerationsOneGroupOpen() {
        // A user under 13800000004 adds the third generation.
        server.store().addUser("13800000005", PW, "135790", user("13800000004").userId);
        click(logIn("13800000001", PW), R.id.layout_vip_manager);
        Activity vm = next(VipManagerActivity.class);
        ExpandableListView list = vm.findViewById(R.id.expand_list);
        waitText(vm, "李华");
        assertTrue(shows(vm, "1代会员", "1人", "王芳", "0人"));
        assertTrue(list.getChildAt(1).findViewById(R.id.tv_name).getWidth() > 0); // 无下级的人数不挤掉名字
        expand(list, 0);
        assertTrue(shows(vm, "2代会员", "赵强"));
        // After expanding, list child 1 is the nested list of second-generation groups.
        expand((ExpandableListView) list.getChildAt(1), 0);
        assertTrue(shows(vm, "3代会员", "13800000005"));
        expand(list, 1);
        assertTrue(list.isGroupExpanded(1));
        // Opening group 1 closed group 0, so one group is open at a time.
        assertFalse(list.isGroupExpanded(0));
    }

    @Test
    public void qrCodeCarriesTheReferralLinkAndIsSaved() throws Exception {
        click(logIn("13800000001", PW), R.id.ll_my_two_code);
        Activity qr = next(MyTwoCodeActivity.class);
        assertTrue(shows(qr, "张明", "2级会员"));
        ImageView code = qr.findViewById(R.id.iv_two_code);
        Bitmap bm = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int w = bm.getWidth();
        int[] px = new int[w * bm.getHeight()];
        // ZXing reads packed ARGB ints, so the bitmap's pixels are copied row by row with stride
        // w.
        bm.getPixels(px, 0, w, 0, 0, w, bm.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, bm.getHeight(), px)));
        assertEquals("https://api.shop.example/v1/account/reg?phone=13800000001",
                new QRCodeReader().decode(image, Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText());
        code.performLongClick();
        tap(topWindow(), "保存图片到相册");
        assertEquals("保存二维码成功", ShadowToast.getTextOfLatestToast());
        // Saving writes one non-empty JPEG under DCIM/marketapp.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "marketapp").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
    }

    private static long cached(File dir) {
        String[] files = dir.list();
        // Files starting with journal are the disk cache's bookkeeping, not images; a missing
        // directory lists null and counts 0.
        return files == null ? 0 : Arrays.stream(files).filter(n -> !n.startsWith("journal")).count();
    }

    /** Whether Glide's engine has loads under way; each ends on the main thread after its image is in the disk cache. */
    private static boolean imagesLoading() throws Exception {
        // Reads Glide's private engine and that engine's jobs map by reflection; a non-empty map
        // means loads are running.
        Field engine = Glide.class.getDeclaredField("engine");
        engine.setAccessible(true);
        Field jobs = Engine.class.getDeclaredField("jobs");
        jobs.setAccessible(true);
        return !((Map<?, ?>) jobs.get(engine.get(Glide.get(app())))).isEmpty();
    }

    @Test
    public void settingsShowProfileClearCacheAndCall() throws Exception {
        MainActivity main = logIn("13800000001", PW);
        File cache = Glide.getPhotoCacheDir(main);
        // More than three cached files means the shown images were written before settings open.
        waitFor("the shown images cached", () -> cached(cache) > 3);
        click(main, R.id.iv_setting);
        Activity set = next(SettingsActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // 轮播翻页时才载入其余的图
        waitFor("every image load to end", () -> !imagesLoading()); // 否则清除后才写入缓存
        assertEquals("张明", text(set, R.id.tv_name));
        // The size before clearing ends in KB, while the cleared size reads "0 kb".
        assertTrue(text(set, R.id.tv_cache).endsWith("KB"));
        click(set, R.id.layout_cache);
        // The label changes at once, before the cache has been emptied.
        assertEquals("清除缓存中...", text(set, R.id.tv_cache));
        // Polls on real time with a 5 s limit, since idling the looper does not wait for that
        // thread.
        for (long end = System.currentTimeMillis() + 5000; cached(cache) > 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(10); // 磁盘缓存在应用的工作线程上清除
        }
        waitFor("the size after clearing", () -> text(set, R.id.tv_cache).equals("0 kb"));
        click(set, R.id.layout_tel);
        View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The call needs CALL_PHONE, granted before the dialog's OK; the started intent dials the
        // number without dashes.
        assertTrue(texts(ask).contains("拨打客服400-555-0100？"));
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(ask, "确定");
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4005550100", call.getDataString());
    }
}
