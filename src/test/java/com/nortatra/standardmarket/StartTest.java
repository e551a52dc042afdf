/*
 * Covers app start under Robolectric: the guide on first launch, the main tabs for a logged-out
 * user, the double back press, and the three ways the storage permission request at start can be
 * answered. These tests do not extend the server base class; they drive the app through AppDriver
 * and read toasts and dialogs from Robolectric's shadows.
 */
package com.nortatra.standardmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.nortatra.standardmarket.activity.assist.LeadingActivity;
import com.nortatra.standardmarket.activity.assist.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start, guide, tabs and the storage permission asked at start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void firstRunShowsTheGuideAndLaterRunsOpenMain() {
        AppDriver.launch();
        LeadingActivity guide = AppDriver.next(LeadingActivity.class);
        AppDriver.click(guide, R.id.tv_goto);
        AppDriver.next(MainActivity.class);
        assertTrue(guide.isFinishing());

        // The second launch goes straight to main, so the first run's pass through the guide is
        // remembered across launches.
        AppDriver.launch();
        AppDriver.next(MainActivity.class);
    }

    @Test
    public void tabsSwitchPagesAndLoggedOutUsersGoToLogin() {
        MainActivity main = AppDriver.launchToMain();
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_vp);
        // Item 0 is home and item 3 is the person page.
        assertEquals(0, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.tv_home).isSelected());

        AppDriver.click(main, R.id.tv_person);
        assertEquals(3, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.tv_person).isSelected());
        assertFalse(main.findViewById(R.id.tv_home).isSelected());

        // Categories and cart both need a login: each tap opens the login page and leaves the
        // pager on page 3.
        AppDriver.click(main, R.id.tv_classify);
        AppDriver.next(LoginActivity.class);
        AppDriver.click(main, R.id.tv_car);
        AppDriver.next(LoginActivity.class);
        assertEquals(3, pager.getCurrentItem());

        AppDriver.click(main, R.id.tv_home);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void backTwiceLeavesTheApp() {
        MainActivity main = AppDriver.launchToMain();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows a toast and keeps main open; the second one finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    private static MainActivity answerStoragePermission(int result, boolean rationale) {
        MainActivity main = AppDriver.launchToMain();
        // Main asks for storage at start with request code 100; the answer is fed back by hand,
        // because Robolectric does not call onRequestPermissionsResult itself.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(100, asked.requestCode);
        assertEquals(STORAGE, asked.requestedPermissions[0]);
        // After a denial, no rationale means the user chose not to be asked again, which the app
        // treats as refused for good; a rationale means it was refused just once.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, rationale);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // A grant is also recorded on the application, so a later permission check finds it
            // held.
            shadowOf(AppDriver.app()).grantPermissions(STORAGE);
        }
        main.onRequestPermissionsResult(100, new String[]{STORAGE}, new int[]{result});
        return main;
    }

    @Test
    public void grantedStorageKeepsMain() {
        MainActivity main = answerStoragePermission(PackageManager.PERMISSION_GRANTED, false);
        assertFalse(main.isFinishing());
        // A grant leaves main open with no dialog at all.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void storageRefusedForGoodShowsTheSettingsDialog() {
        MainActivity main = answerStoragePermission(PackageManager.PERMISSION_DENIED, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("权限申请失败"));
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("好，去设置"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void storageRefusedOnceToastsAndClosesMain() {
        MainActivity main = answerStoragePermission(PackageManager.PERMISSION_DENIED, true);
        // Unlike the refused-for-good case, this path shows a toast and finishes main.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("我们需要的使用内存卡的权限被您拒绝"));
        assertTrue(main.isFinishing());
    }
}
