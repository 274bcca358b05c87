package com.mivovel.rainbowphotoframes;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mivovel.rainbowphotoframes.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The start (not a test): `mvn -B test -Dtest=StartApp` runs the app in Robolectric from its launcher
// activity, with the catalog stand-in on loopback, and prints what the main screen shows.
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Serves the catalog on loopback so the More Apps tab loads without outside network
        // access.
        TestSupport.serveCatalog();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = main.findViewById(R.id.custom_tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("tab " + i + ": " + tabs.getTabAt(i).getText());
        }
        ViewPager pager = main.findViewById(R.id.pager);
        // Takes the pager's first child to be the frames page, which holds when nothing has
        // scrolled yet.
        RecyclerView frames = pager.getChildAt(0).findViewById(R.id.recycler_view);
        System.out.println("frames in the grid: " + frames.getAdapter().getItemCount());
    }
}
