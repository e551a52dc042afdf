/*
 * Runs the app under Robolectric against the shop server from WithServer, steering what the app
 * sees by editing server.store() before launch or mid-test. Each test launches MainActivity
 * through AppDriver, then checks the version prompt and update download, the help and agreement
 * web pages, and the home banners and product list through toasts, dialogs, started intents and
 * view contents. read turns a stream into bytes so downloads and pages can be compared with what
 * the server returns directly, and products waits for the home list to reach an exact row count.
 */
package com.nortatra.standardmarket;

import static com.nortatra.standardmarket.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortatra.standardmarket.activity.CommonWebActivity;
import com.nortatra.standardmarket.activity.ProductDetailsActivity;
import com.nortatra.standardmarket.activity.assist.LoginActivity;
import com.nortatra.standardmarket.activity.assist.RegisterActivity;

import frame.commonutils.UpdateService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

/** Version check and update download, agreement and help pages, the home tab. */
public class HomeTest extends WithServer {
    /**
     * Dialog text that offers an update; the forced-update test asserts no shown dialog contains
     * it. DOWNLOADING is the toast both update paths show once the download starts.
     */
    private static final String NEWER = "发现新的版本，是否进行更新？";
    private static final String DOWNLOADING = "正在后台进行下载，稍后会自动安装";



    /** What the stand-in serves at the URL (through the proxy, as the app asks). */
    private static byte[] read(InputStream stream) throws Exception {
        // The stream is closed here, so callers pass a freshly opened one and do not touch it
        // afterwards.
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static ListView products(MainActivity main, int count) {
        ListView list = (ListView) main.findViewById(R.id.wlv_product);
        // Waits for the exact count, not a minimum, so the refresh test can wait for the list to
        // shrink from 2 to 1.
        waitFor(count + " home products", () -> list.getCount() == count);
        return list;
    }

    @Test
    public void noNewerVersionIsSaidOnlyWhenAsked() {
        MainActivity main = launchToMain();
        products(main, 2);
        click(main, R.id.tv_person);
        click(main, R.id.ll_current_version);
        toast("当前已是最新版本");
        // One toast in total shows that launching raised none and only the version tap answered.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void newerVersionDownloadsFromTheStandInAndAsksToInstall() throws Exception {
        Store.Version v = server.store().version;
        // The live version record is edited before launch, so the startup check sees version 2 and
        // shows the NEWER dialog.
        v.versionNo = "2";
        launchToMain();
        dialog(NEWER).findViewById(R.id.btn_ok).performClick();
        toast(DOWNLOADING);
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records started services, so the test builds UpdateService with the
        // recorded intent and runs one start command (flags 0, start id 1) to perform the
        // download.
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        // A one-slot array lets the lambda hand out the match; each poll takes the next started
        // activity, so any non-VIEW ones are passed over.
        Intent[] install = new Intent[1];
        waitFor("the install request", () -> {
            install[0] = shadowOf(app()).getNextStartedActivity();
            return install[0] != null && Intent.ACTION_VIEW.equals(install[0].getAction());
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // Bytes fetched straight from downloadUrl must equal what the install URI opens, so the
        // saved file is the served one.
        assertArrayEquals(read(new URL(v.downloadUrl).openStream()),
                read(app().getContentResolver().openInputStream(install[0].getData())));
    }

    @Test
    public void forcedUpdateDownloadsWithoutAsking() {
        server.store().version.versionNo = "2";
        server.store().version.forceUpdate = 1;
        launchToMain();
        toast(DOWNLOADING);
        assertEquals(server.store().version.downloadUrl,
                shadowOf(app()).getNextStartedService().getStringExtra("apk_url"));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(texts(d.getWindow().getDecorView()).contains(NEWER));
        }
    }

    private void assertPage(String url, String page) throws Exception {
        CommonWebActivity web = next(CommonWebActivity.class);
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The page is fetched here too and must contain the store's text under the given key, e.g.
        // help3 for the third entry.
        assertTrue(new String(read(new URL(url).openStream()), "UTF-8").contains(server.store().pages.get(page)));
    }

    @Test
    public void agreementAndHelpPagesShowWhatTheStandInServes() throws Exception {
        MainActivity main = launchToMain();
        int[] entries = {R.id.tv_register, R.id.tv_integrate, R.id.tv_vip_intro, R.id.tv_compare, R.id.tv_spread};
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            // Entry i loads help type i + 1: tv_compare, at index 3, must load type=4 and show
            // help4.
            assertPage("https://api.shop.example/v1/account/help?type=" + (i + 1), "help" + (i + 1));
        }
        // Logged out, tapping tv_classify opens LoginActivity; from there registration's
        // tv_delegate link opens the policy page.
        click(main, R.id.tv_classify);
        click(next(LoginActivity.class), R.id.tv_regist);
        click(next(RegisterActivity.class), R.id.tv_delegate);
        assertPage("https://api.shop.example/v1/account/policy", "policy");
    }

    @Test
    public void homeShowsBannersAndHotProductsAndPullDownReloads() {
        MainActivity main = launchToMain();
        ListView list = products(main, 2);
        assertTrue(texts(list).contains("会员礼包 有机大米 5kg"));
        ViewPager banners = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner_home)).getChildAt(0);
        waitFor("the banners", () -> banners.getAdapter() != null && banners.getAdapter().getCount() == 3);
        // Dropping the first product on the server and dragging the refresh layout reloads the
        // list to one row, now headed by the other product.
        server.store().shop.products.remove(0);
        drag(main.findViewById(R.id.refresh_layout), 400);
        products(main, 1);
        assertEquals("会员礼包 家用套装", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        next(LoginActivity.class);
    }

    @Test
    public void productTapOpensTheDetailsWhenLoggedIn() {
        ListView list = products(logIn("13800000002", "abc12345"), 2);
        // Logged in, row 1 opens the details for its attributeId pa102, where the logged-out tap
        // above opened login.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("pa102", next(ProductDetailsActivity.class).getIntent().getStringExtra("attributeId"));
    }
}
