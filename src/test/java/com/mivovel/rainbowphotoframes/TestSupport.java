package com.mivovel.rainbowphotoframes;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import catalog.CatalogServer;

import com.mivovel.rainbowphotoframes.fragment.MoreAppsFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

// Shared by the start and the tests: the catalog stand-in, waiting on the app's own threads, a picture file.
public class TestSupport {
    /**
     * Null until the server has started; later calls reuse the address.
     */
    private static String feedUrl;

    // serves stubs/catalog on loopback once, and points MoreAppsFragment's three URL fields at its feed
    public static void serveCatalog() throws Exception {
        if (feedUrl == null) {
            feedUrl = CatalogServer.start(new File("stubs/catalog")) + "/pf1.xml";
        }
        // The three fields are static, hence the null target, and all point at the same feed.
        for (String name : new String[] {"firstUrl", "secondUrl", "thirdUrl"}) {
            Field url = MoreAppsFragment.class.getDeclaredField(name);
            url.setAccessible(true);
            url.set(null, feedUrl);
        }
    }

    // runs the main looper until done is true (Volley and the image loader post their results to it), at most 10 s
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 200 rounds of 50 ms, which is 10 s. It returns quietly on timeout, so callers
        // assert afterwards.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // FileProvider keeps its roots in a static map, which outlives the external storage folder of one test
    public static void forgetFileProviderRoots() throws Exception {
        // Reached by its private field name, which must match the FileProvider in use.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    // the view of the main screen's tab that shows the given fragment
    public static View tabView(FragmentActivity main, Class<? extends Fragment> tab) {
        // Returns null when that fragment is not attached or has no view.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        return null;
    }

    /**
     * Writes a solid red ARGB_8888 PNG and creates the parent folders. PNG is lossless, so the
     * quality of 100 has no effect.
     */
    public static File writePicture(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
