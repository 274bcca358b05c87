/*
 * Tests ShareActivity on a saved 40x30 PNG. Three sending apps are registered, and the grid must
 * show two of them in a fixed order followed by More. Every grid item sends the picture through a
 * chooser as a FileProvider content URI. The More title and the recommended list open their links.
 * Delete asks first, and only a yes removes the file, closes the screen and broadcasts a media
 * scan.
 */
package com.mivovel.rainbowphotoframes.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivovel.rainbowphotoframes.R;
import com.mivovel.rainbowphotoframes.TestSupport;
import com.mivovel.rainbowphotoframes.Utility.AppUtils;
import com.mivovel.rainbowphotoframes.model.MoreAppItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    File picture;
    ShareActivity share;

    static void registerSharingApp(String label, String packageName) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.name = packageName + ".Share";
        app.activityInfo.packageName = packageName;
        app.activityInfo.nonLocalizedLabel = label;
        app.activityInfo.applicationInfo = new ApplicationInfo();
        app.activityInfo.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), app);
    }

    @Before
    public void openTheSavedPicture() throws Exception {
        // FileProvider caches its roots in a static map, so a root built for an earlier test's
        // storage folder would otherwise produce URIs for the wrong place.
        TestSupport.forgetFileProviderRoots();
        registerSharingApp("Gmail", "com.google.android.gm");
        registerSharingApp("Notes", "com.example.notes");
        // Registered in this order, the first and third apps must appear in the grid in reverse
        // order, and the second must not appear.
        registerSharingApp("WhatsApp", "com.whatsapp");
        MoreAppItem recommended = new MoreAppItem();
        recommended.setName("Garden Frames");
        recommended.setUrl("https://play.google.com/store/apps/details?id=com.example.gardenframes");
        recommended.setImageUrl("");
        // moreApps is static and outlives each test, so it is emptied to hold exactly this one
        // item.
        AppUtils.moreApps.clear();
        AppUtils.moreApps.add(recommended);
        // Saved under the same folder the editors use; imagePath is set before the activity is
        // built so the screen shows this file.
        picture = TestSupport.writePicture(new File(Environment.getExternalStorageDirectory(), "Rainbow Photo Frames/saved.png"), 40, 30);
        AppUtils.imagePath = picture.getPath();
        share = Robolectric.buildActivity(ShareActivity.class).setup().get();
    }

    @Test
    public void theGridOffersTheKnownSharingAppsThenMoreAndSendsThePicture() {
        assertNotNull(((ImageView) share.findViewById(R.id.saved_image)).getDrawable());
        GridView grid = share.findViewById(R.id.share_grid);
        String[] labels = {"WhatsApp", "Gmail", "More"};
        // A null package for More means the send intent names no app, so the chooser can offer
        // every app that handles it.
        String[] packages = {"com.whatsapp", "com.google.android.gm", null};
        assertEquals(3, grid.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            // A null convertView makes the adapter build a fresh item view for each position.
            View item = grid.getAdapter().getView(i, null, grid);
            assertEquals(labels[i], ((TextView) item.findViewById(R.id.appnametv)).getText().toString());
            item.findViewById(R.id.shareicon).performClick();
            Intent chooser = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(packages[i], send.getPackage());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The URI must come from the app's FileProvider authority and still end in the file's
            // name.
            assertEquals("com.mivovel.rainbowphotoframes.provider", stream.getAuthority());
            assertEquals("saved.png", stream.getLastPathSegment());
        }
    }

    @Test
    public void moreTitleAndRecommendedAppsOpenTheirLinks() {
        share.findViewById(R.id.more_title_lay).performClick();
        // The More title opens a store search for the publisher's apps.
        assertEquals("market://search?q=pub:Sample+Studio", shadowOf(share).getNextStartedActivity().getDataString());

        // Advances the looper's clock by one second so that work posted with a delay of up to one
        // second runs before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView recommended = share.findViewById(R.id.recycler_view_recommend);
        assertEquals(1, recommended.getAdapter().getItemCount());
        // Without a measure and layout, the RecyclerView creates no view holders and
        // findViewHolderForAdapterPosition returns null.
        recommended.measure(0, 0);
        recommended.layout(0, 0, 1000, 1000);
        recommended.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.gardenframes",
                shadowOf(share).getNextStartedActivity().getDataString());
    }

    @Test
    public void deleteAsksFirstNoKeepsThePictureYesDeletesItAndCloses() {
        shadowOf(share).clickMenuItem(R.id.delete);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to delete ?", shadowOf(question).getTitle().toString());
        // Item 1 is no: the file must stay and the screen must stay open.
        shadowOf(question).clickOnItem(1);
        assertTrue(picture.exists());
        assertFalse(share.isFinishing());

        shadowOf(share).clickMenuItem(R.id.delete);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertFalse(picture.exists());
        assertTrue(share.isFinishing());
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file://" + picture.getPath(), scan.getDataString());
    }
}
