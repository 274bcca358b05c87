/*
 * Sets up app-wide services when the process starts: it initializes Mobile Ads with the app id
 * from resources and configures the shared image loader, which stays null in the static field
 * imageLoader until this onCreate has run.
 */
package com.mivovel.rainbowphotoframes;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.google.android.gms.ads.MobileAds;

public class MainApplication extends Application {

    public static ImageLoader imageLoader;


    @Override
    public void onCreate() {
        super.onCreate();

        // load AsyncTask on the main thread
        try {
            // Any failure here is swallowed, so startup still continues.
            Class.forName("android.os.AsyncTask");
        }
        catch (Throwable ignore) {

        }

        MobileAds.initialize(MainApplication.this, getResources().getString(R.string.admob_app_id));

        imageLoader = ImageLoader.getInstance();

        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.showImageOnLoading(R.mipmap.ic_launcher);
        optionsBuilder.showImageForEmptyUri(R.mipmap.ic_launcher);
        optionsBuilder.showImageOnFail(R.mipmap.ic_launcher);
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.considerExifParams(false);
        DisplayImageOptions displayOptions = optionsBuilder.build();

        ImageLoaderConfiguration.Builder imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(getApplicationContext());
        imageLoaderConfiguration.defaultDisplayImageOptions(displayOptions);
        // 50 * 1024 * 1024 = 52,428,800 bytes, so the memory cache and the disk cache each get 50
        // MB.
        imageLoaderConfiguration.memoryCacheSize(50 * 1024 * 1024);
        imageLoaderConfiguration.diskCacheSize(50 * 1024 * 1024);
        imageLoaderConfiguration.threadPoolSize(5);
        // Only one decoded size per image URI stays in the memory cache.
        imageLoaderConfiguration.denyCacheImageMultipleSizesInMemory();
        imageLoader.init(imageLoaderConfiguration.build());
    }


}
