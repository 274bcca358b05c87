/*
 * Hosts the app's main screen: three tabs (frames, more apps, album) backed by a ViewPager, an
 * adaptive banner ad when a network is present, and an exit dialog on back. onCreate fills static
 * fields that other code reads: appContext, activityInstance and AppUtils.installedPackages.
 * getUserPackageNames depends on appContext, so onCreate assigns it before calling that method.
 * The exit dialog reads AppUtils.moreAppItems and shows its first four entries as pulsing icons
 * that open their links.
 */
package com.mivovel.rainbowphotoframes.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.mivovel.rainbowphotoframes.MainApplication;
import com.mivovel.rainbowphotoframes.R;
import com.mivovel.rainbowphotoframes.Utility.AppUtils;
import com.mivovel.rainbowphotoframes.fragment.AlbumFragment;
import com.mivovel.rainbowphotoframes.fragment.FramesFragment;
import com.mivovel.rainbowphotoframes.fragment.MoreAppsFragment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Static handles to the latest created instance; they are reassigned in each onCreate and
     * never cleared in onDestroy.
     */
    public static Activity activityInstance;
    public static Context appContext;
    public static String ownPackageName;
    ViewPager viewPager;
    /**
     * Raw pixel size of the default display, captured once in onCreate and used to size the exit
     * dialog's views.
     */
    int screenWidth, screenHeight;
    /**
     * A single shared animation instance, started on all four dialog icons so they pulse together.
     */
    private Animation pulseAnimation;
    private FrameLayout adContainer;
    private AdView adView;

    private AdSize getAdSize() {
        // Step 2 - Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        // Converts the display width from pixels to density-independent units, which the adaptive
        // banner API expects. For example, 1080 px at density 2.625 gives 411 dp after truncation.
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Step 3 - Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Scans every installed package and collects the ones without the system flag, then appends
     * ownPackageName unconditionally after the loop. It dereferences appContext, so it must not
     * run before onCreate has assigned it.
     */
    public static ArrayList<String> getUserPackageNames() {
        // installed user apps (exclude system apps)
        ArrayList<String> arrUserPkg = new ArrayList<>();
        // Flags 0 asks only for basic PackageInfo fields; applicationInfo, which isSystemApp
        // reads, is part of that.
        List<PackageInfo> installedPackages = appContext.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < installedPackages.size(); i++) {
            PackageInfo pack = installedPackages.get(i);

            if (!isSystemApp(pack)) {
                arrUserPkg.add(pack.packageName);
            }
        }
        arrUserPkg.add(ownPackageName);
        return arrUserPkg;
    }

    /**
     * Asks for external storage read and write at runtime. onCreate calls this only on API 23 and
     * up, where these permissions must be granted while the app runs. The result comes back
     * through the listener rather than holding up onCreate.
     */
    private void requestPermissions() {
        PermissionListener permission = new PermissionListener() {
            @Override
            public void onPermissionGranted() {

            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                // Refusal closes the main screen, because the frames and album features need
                // storage access. A grant needs no action.
                MainActivity.this.finish();
            }
        };
        TedPermission.with(this).setPermissionListener(permission).setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]").setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).check();
    }

    /**
     * True when FLAG_SYSTEM is set in the package's flags. Updated system apps keep this flag, so
     * they are also excluded.
     */
    private static boolean isSystemApp(PackageInfo pi) {
        return (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Sizes the banner to the current width before loading it. adView must already exist, so this
     * is only called from onCreate's network branch.
     */
    private void loadAd() {

        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * With a network connection, back opens a "more apps" exit dialog instead of closing. Without
     * one, it finishes straight away, since the dialog's icons and links would not load.
     */
    @Override
    public void onBackPressed() {
        if (AppUtils.hasNetwork(this)) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Not cancelable, so back and outside taps do nothing. The user can only leave through
            // the cancel button, which just closes the dialog, or the exit button, which also
            // finishes the activity.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.custom_layout);
            RelativeLayout dialogLayout = (RelativeLayout) dialog.findViewById(R.id.main_hold_lay);
            // Sizes come from integer division of the raw screen size. On a 1080×1920 screen the
            // panel is 972×1440, the title bar and cancel button are 154 px high, and each icon is
            // 360×360.
            dialogLayout.getLayoutParams().width = screenWidth - screenWidth / 10;
            dialogLayout.getLayoutParams().height = screenHeight - screenHeight / 4;
            RelativeLayout moreAppsTitleLayout = (RelativeLayout) dialog.findViewById(R.id.moreapps_title_lay);
            moreAppsTitleLayout.getLayoutParams().width = screenWidth - screenWidth / 10;
            moreAppsTitleLayout.getLayoutParams().height = screenWidth / 7;
            RelativeLayout cancel_lay = (RelativeLayout) dialog.findViewById(R.id.cancel_lay);
            cancel_lay.getLayoutParams().width = screenWidth / 7;
            cancel_lay.getLayoutParams().height = screenWidth / 7;


            cancel_lay.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            RelativeLayout appsLayout = (RelativeLayout) dialog.findViewById(R.id.apps_layout);
            appsLayout.getLayoutParams().width = screenWidth - screenWidth / 10;
            appsLayout.getLayoutParams().height = screenHeight / 2;
            ImageView image1 = (ImageView) dialog.findViewById(R.id.icon1);
            image1.getLayoutParams().width = screenWidth / 3;
            image1.getLayoutParams().height = screenWidth / 3;
            ImageView image2 = (ImageView) dialog.findViewById(R.id.icon2);
            image2.getLayoutParams().width = screenWidth / 3;
            image2.getLayoutParams().height = screenWidth / 3;
            ImageView image3 = (ImageView) dialog.findViewById(R.id.icon3);
            image3.getLayoutParams().width = screenWidth / 3;
            image3.getLayoutParams().height = screenWidth / 3;
            ImageView image4 = (ImageView) dialog.findViewById(R.id.icon4);
            image4.getLayoutParams().width = screenWidth / 3;
            image4.getLayoutParams().height = screenWidth / 3;

            TextView text1 = (TextView) dialog.findViewById(R.id.title1);
            TextView text2 = (TextView) dialog.findViewById(R.id.title2);
            TextView text3 = (TextView) dialog.findViewById(R.id.title3);
            TextView text4 = (TextView) dialog.findViewById(R.id.title4);

            // The four slots are filled only when at least four items are loaded. With fewer
            // items, or a null list, the dialog still opens but shows empty icons and titles with
            // no click actions.
            if (AppUtils.moreAppItems != null) {
                if (AppUtils.moreAppItems.size() >= 4) {
                    Log.e("size", "" + AppUtils.moreAppItems.size());

                    MainApplication.imageLoader.displayImage(AppUtils.moreAppItems.get(0).getImageUrl(), image1);
                    image1.startAnimation(pulseAnimation);
                    text1.setText("" + AppUtils.moreAppItems.get(0).getName());
                    // The item is looked up again at click time by fixed index, so the link comes
                    // from whatever the shared list holds then, not when the dialog was built.
                    image1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = AppUtils.moreAppItems.get(0).getUrl();
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);
                        }
                    });

                    MainApplication.imageLoader.displayImage(AppUtils.moreAppItems.get(1).getImageUrl(), image2);
                    image2.startAnimation(pulseAnimation);
                    text2.setText("" + AppUtils.moreAppItems.get(1).getName());
                    image2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = AppUtils.moreAppItems.get(1).getUrl();
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);
                        }
                    });

                    MainApplication.imageLoader.displayImage(AppUtils.moreAppItems.get(2).getImageUrl(), image3);
                    image3.startAnimation(pulseAnimation);
                    text3.setText("" + AppUtils.moreAppItems.get(2).getName());
                    image3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = AppUtils.moreAppItems.get(2).getUrl();
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);
                        }
                    });

                    MainApplication.imageLoader.displayImage(AppUtils.moreAppItems.get(3).getImageUrl(), image4);
                    image4.startAnimation(pulseAnimation);
                    text4.setText("" + AppUtils.moreAppItems.get(3).getName());
                    image4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = AppUtils.moreAppItems.get(3).getUrl();
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);
                        }
                    });
                }
            }

            // The exit bar is sized from screen width (1080 gives 270 px high, with a 540×180
            // button) so it keeps its proportions across aspect ratios.
            RelativeLayout exitLayout = (RelativeLayout) dialog.findViewById(R.id.exit_layout);
            exitLayout.getLayoutParams().width = screenWidth - screenWidth / 10;
            exitLayout.getLayoutParams().height = screenWidth / 4;
            RelativeLayout exitButton = (RelativeLayout) dialog.findViewById(R.id.exit_inner_lay);
            exitButton.getLayoutParams().width = screenWidth / 2;
            exitButton.getLayoutParams().height = screenWidth / 6;
            exitButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    MainActivity.this.finish();

                }
            });
            dialog.show();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runtime permission requests exist only from API 23 (M) on; below that, the manifest
        // grants these permissions at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions();
        }
        appContext = this;
        activityInstance = this;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // Publishes the list of user-installed package names for other code to read through
        // AppUtils.
        AppUtils.installedPackages = getUserPackageNames();
        TabLayout tabLayout = (TabLayout) findViewById(R.id.custom_tabLayout);
        TabLayout.Tab firstTab = tabLayout.newTab();
        firstTab.setText("Rainbow Frames");
        tabLayout.addTab(firstTab);

        TabLayout.Tab secondTab = tabLayout.newTab();
        secondTab.setText("More Apps [AD]");
        tabLayout.addTab(secondTab);

        TabLayout.Tab thirdTab = tabLayout.newTab();
        thirdTab.setText("Album");
        tabLayout.addTab(thirdTab);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Scales from 100% to 90% around the view's center over 300 ms. REVERSE with INFINITE
        // repeats makes each shrink-and-grow cycle take 600 ms and keeps it running until the view
        // is gone.
        pulseAnimation = new ScaleAnimation(1, 0.9f, 1, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulseAnimation.setDuration(300);
        pulseAnimation.setInterpolator(new LinearInterpolator());
        pulseAnimation.setRepeatCount(Animation.INFINITE);
        pulseAnimation.setRepeatMode(Animation.REVERSE);

        viewPager = (ViewPager) findViewById(R.id.pager);
        // The page count comes from the tab bar, which holds three tabs, matching the adapter's
        // three cases at positions 0 to 2.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Links both directions: swiping the pager moves the tab indicator, and the listener below
        // moves the pager when a tab is tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(final TabLayout.Tab tab) {
            }
        });

        // Banner ad
        if (AppUtils.hasNetwork(this)) {
            // The ad view is created only when a network is present, so adView can stay null;
            // onDestroy checks for that.
            adContainer = (FrameLayout) findViewById(R.id.ad_view_container);

            // Step 1 - Create an AdView and set the ad unit ID on it.
            adView = new AdView(this);

            adView.setAdUnitId(getString(R.string.admob_Banner_id));
            adContainer.addView(adView);
            loadAd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner's resources when it was created.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.like) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Opens this app's store listing page through a view intent built from a fixed URL.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mivovel.rainbowphotoframes"));
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every return to this screen, including coming back from a child activity, jumps the pager
     * back to the frames tab.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Builds a new fragment for each page position the first time FragmentPagerAdapter asks for
     * it. Order here must match the tab order set in onCreate: frames, more apps, album.
     */
    public class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        int tabCount;

        public TabPagerAdapter(final FragmentManager fm, final int NoofTabs) {
            super(fm);
            this.tabCount = NoofTabs;
        }

        @Override
        public Fragment getItem(final int position) {
            switch (position) {
                case 0:
                    return new FramesFragment();
                case 1:
                    return new MoreAppsFragment();
                case 2:
                    return new AlbumFragment();
                // Only reached if tabCount is larger than three.
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return this.tabCount;
        }
    }

}
