package com.nortatra.standardmarket;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import shopserver.ShopServer;

/**
 * The README's start: the backend stand-in, then the launcher activity from the manifest, until MainActivity shows
 * its home tab; prints the screen's texts and writes target/screen.png. Not one of the tests (surefire skips the name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        ShopServer.startWithProxy();
        final MainActivity main = AppDriver.launchToMain();
        final View home = main.findViewById(R.id.wlv_product);
        AppDriver.waitFor("the home products", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((android.widget.ListView) home).getCount() > 0;
            }
        });
        System.out.println("Screen texts: " + AppDriver.texts(main));
        screenshot(main, "target/screen.png");
    }

    static void screenshot(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file);
    }
}
