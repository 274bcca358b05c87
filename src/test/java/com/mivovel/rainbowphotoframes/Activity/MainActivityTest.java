/*
 * Checks the main screen: its tabs and the frames tab's lifecycle, the back key with no network,
 * the answers to the storage permission request, and the menu's store link. Before each test the
 * catalog feed is served on loopback, MoreAppsFragment's URLs point at it, and MainActivity is
 * built. The main looper is then idled so posted work finishes before anything is checked.
 */
package com.mivovel.rainbowphotoframes.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.mivovel.rainbowphotoframes.R;
import com.mivovel.rainbowphotoframes.TestSupport;
import com.mivovel.rainbowphotoframes.fragment.FramesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity main;

    @Before
    public void launch() throws Exception {
        TestSupport.serveCatalog();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs everything posted to the main looper during setup, including the tab and pager
        // wiring.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainScreenHasThreeTabsAndThirtyFrames() {
        TabLayout tabs = main.findViewById(R.id.custom_tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Rainbow Frames", tabs.getTabAt(0).getText());
        assertEquals("More Apps [AD]", tabs.getTabAt(1).getText());
        assertEquals("Album", tabs.getTabAt(2).getText());

        // on the Album tab the frames view is destroyed (a jump: a smooth scroll does not end here);
        // back on Rainbow Frames the grid holds its 30 frames again
        ViewPager pager = main.findViewById(R.id.pager);
        // Passing false jumps without animation; the comment above explains that a smooth scroll
        // would not reach the state checked next.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Null means no FramesFragment instance has a view any more.
        assertNull(TestSupport.tabView(main, FramesFragment.class));
        tabs.getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        RecyclerView frames = TestSupport.tabView(main, FramesFragment.class).findViewById(R.id.recycler_view);
        // Thirty cells, one for each entry of AppUtils.frameDrawables.
        assertEquals(30, frames.getAdapter().getItemCount());
        assertTrue(((FrameLayout) main.findViewById(R.id.ad_view_container)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void withoutNetworkBackClosesTheAppWithoutTheExitDialog() {
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, AppUtils.hasNetwork returns false, and the back key must then
        // finish at once without showing a dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void deniedStoragePermissionsShowTheMessageAndCloseTheApp() {
        // After a denial, the explanation dialog appears, but the activity only finishes once its
        // positive button is pressed and the looper has run.
        answerPermissionRequest(PackageManager.PERMISSION_DENIED);
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(message).getMessage().toString().startsWith("If you reject permission"));
        assertFalse(main.isFinishing());

        message.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void grantedStoragePermissionsKeepTheAppOpen() {
        // After a grant, no dialog appears and the activity stays open.
        answerPermissionRequest(PackageManager.PERMISSION_GRANTED);
        assertFalse(main.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void likeOpensTheStorePage() {
        // The like item must open the store details page for the app's own package with
        // ACTION_VIEW.
        shadowOf(main).clickMenuItem(R.id.like);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.mivovel.rainbowphotoframes", store.getDataString());
    }

    /**
     * The launch asked for exactly two permissions in one request; both get the same answer, and
     * the looper is idled so the activity's reaction to it runs.
     */
    private void answerPermissionRequest(int result) {
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(2, request.requestedPermissions.length);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {result, result});
        shadowOf(Looper.getMainLooper()).idle();
    }
}
