/*
 * Robolectric tests of the more-apps tab and the exit dialog, which show apps from the catalog
 * served by TestSupport.serveCatalog. The setup installs one package, clears the shared
 * AppUtils.moreAppItems, notes how many Volley dispatcher threads are alive, launches MainActivity
 * and moves to page 1. The tests then check the cards and their Play Store links, the back-press
 * dialog's four titles and its exit button, and that destroying the activity ends the dispatcher
 * threads it started.
 */
package com.mivovel.rainbowphotoframes.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.NetworkDispatcher;
import com.mivovel.rainbowphotoframes.Activity.MainActivity;
import com.mivovel.rainbowphotoframes.R;
import com.mivovel.rainbowphotoframes.TestSupport;
import com.mivovel.rainbowphotoframes.Utility.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsFragmentTest {
    ActivityController<MainActivity> controller;
    MainActivity main;
    RecyclerView cards;
    long volleyThreadsBefore;

    /**
     * Counts live threads that are Volley NetworkDispatchers. Comparing this with the count taken
     * just before launch keeps dispatchers left by earlier tests in the same run out of the
     * result.
     */
    static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Before
    public void launchWithOneCatalogAppInstalled() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.snoweffects";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        // Registers com.example.snoweffects with the shadow package manager, so the app finds it
        // installed and the tab's handling of installed apps is exercised.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        // The list is static, so without this it would keep items from an earlier test in the same
        // JVM.
        AppUtils.moreAppItems.clear();

        TestSupport.serveCatalog();
        volleyThreadsBefore = volleyThreads();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        cards = ((ViewPager) main.findViewById(R.id.pager)).getChildAt(1).findViewById(R.id.recycler_view);
        // The adapter may be set only after the catalog loads, so the setup waits for it rather
        // than reading it at once.
        TestSupport.waitFor(() -> cards.getAdapter() != null);
    }

    @Test
    public void tabShowsTheCatalogAppsNotInstalledAndATapOpensTheLink() throws Exception {
        assertEquals(4, cards.getAdapter().getItemCount());
        TestSupport.waitFor(() -> cards.findViewHolderForAdapterPosition(1) != null);
        RecyclerView.ViewHolder card = cards.findViewHolderForAdapterPosition(1);
        assertEquals("Garden Frames", ((TextView) card.itemView.findViewById(R.id.label)).getText().toString());

        card.itemView.performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The link is the app's Play Store page, with the package name as the id parameter.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.gardenframes", link.getDataString());
    }

    @Test
    public void backShowsTheExitDialogWithFourAppsAndExitCloses() {
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The two arrays pair by index: title1 must show Sunset Collage and title4 Neon Stickers,
        // and icon4 below opens Neon Stickers' link.
        int[] titles = {R.id.title1, R.id.title2, R.id.title3, R.id.title4};
        String[] names = {"Sunset Collage", "Garden Frames", "Birthday Cards", "Neon Stickers"};
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], ((TextView) dialog.findViewById(titles[i])).getText().toString());
        }

        dialog.findViewById(R.id.icon4).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.neonstickers",
                shadowOf(main).getNextStartedActivity().getDataString());

        dialog.findViewById(R.id.exit_inner_lay).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theRequestThreadsEndWithTheScreen() throws Exception {
        // Takes the activity down to destroy in lifecycle order. The dispatcher threads end some
        // time after that, so the test waits for the count to return to the baseline.
        controller.pause().stop().destroy();
        TestSupport.waitFor(() -> volleyThreads() == volleyThreadsBefore);
        assertEquals(volleyThreadsBefore, volleyThreads());
    }
}
