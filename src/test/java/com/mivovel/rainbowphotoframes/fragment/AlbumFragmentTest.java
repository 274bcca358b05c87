/*
 * Robolectric tests of the album tab, the third page of MainActivity's ViewPager, which lists the
 * "Rainbow Photo Frames" folder on external storage. One test writes two pictures there and
 * expects both to be listed, also after a trip to the first tab. It then taps one and follows the
 * started intent into ShareActivity. The other test launches with no folder and expects an empty
 * list and a new folder. Both tests share openAlbumTab.
 */
package com.mivovel.rainbowphotoframes.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mivovel.rainbowphotoframes.Activity.MainActivity;
import com.mivovel.rainbowphotoframes.Activity.ShareActivity;
import com.mivovel.rainbowphotoframes.R;
import com.mivovel.rainbowphotoframes.TestSupport;
import com.mivovel.rainbowphotoframes.Utility.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AlbumFragmentTest {
    File album = new File(Environment.getExternalStorageDirectory(), "Rainbow Photo Frames");

    /**
     * Switches to page 2 with no scroll animation, then idles the main looper so the posted work
     * that makes the page's fragment view runs before its RecyclerView is looked up.
     */
    RecyclerView openAlbumTab(MainActivity main) throws Exception {
        ViewPager pager = main.findViewById(R.id.pager);
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        return TestSupport.tabView(main, AlbumFragment.class).findViewById(R.id.recycler_view);
    }

    @Test
    public void savedPicturesAreListedAndATapOpensTheShareScreenForIt() throws Exception {
        TestSupport.serveCatalog();
        File first = TestSupport.writePicture(new File(album, "first.png"), 40, 30);
        TestSupport.writePicture(new File(album, "second.png"), 30, 40);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(2, openAlbumTab(main).getAdapter().getItemCount());
        // the Rainbow Frames tab destroys the album's view; back on the Album tab it lists them again
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(0, false);
        RecyclerView pictures = openAlbumTab(main);
        assertEquals(2, pictures.getAdapter().getItemCount());

        TestSupport.waitFor(() -> pictures.findViewHolderForAdapterPosition(1) != null);
        // File.list() has no set order, so the position is worked out: if the folder lists
        // first.png then second.png, the reversed list puts first.png at position 1, else at 0.
        int tapped = album.list()[0].equals("first.png") ? 1 : 0; // listed last to first
        pictures.findViewHolderForAdapterPosition(tapped).itemView.performClick();
        // The tap must also store the picture's path in the shared AppUtils.imagePath.
        assertEquals(first.getPath(), AppUtils.imagePath);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, started).setup().get();
        assertNotNull(((ImageView) share.findViewById(R.id.saved_image)).getDrawable());
    }

    @Test
    public void withoutTheFolderTheAlbumMakesItAndIsEmpty() throws Exception {
        TestSupport.serveCatalog();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, openAlbumTab(main).getAdapter().getItemCount());
        // The folder did not exist before launch, so this shows that opening the tab made it.
        assertTrue(album.isDirectory());
    }
}
