package com.mivovel.rainbowphotoframes;

import android.app.Application;

import c.c.a.b.c_2;
import c.c.a.b.d_2;
import c.c.a.b.e_2;

import com.google.android.gms.ads.MobileAds;

public class MainApplication extends Application {

    public static d_2 imageLoader;


    @Override
    public void onCreate() {
        super.onCreate();

        // load AsyncTask on the main thread
        try {
            Class.forName("android.os.AsyncTask");
        }
        catch (Throwable ignore) {

        }

        MobileAds.initialize(MainApplication.this, getResources().getString(R.string.admob_app_id));

        imageLoader = d_2.g();

        c_2.b_2 optionsBuilder = new c_2.b_2();
        optionsBuilder.z(R.mipmap.ic_launcher);
        optionsBuilder.B(R.mipmap.ic_launcher);
        optionsBuilder.D(R.mipmap.ic_launcher);
        optionsBuilder.u(true);
        optionsBuilder.w(true);
        optionsBuilder.v(false);
        c_2 displayOptions = optionsBuilder.t();

        e_2.b_2 imageLoaderConfiguration = new e_2.b_2(getApplicationContext());
        imageLoaderConfiguration.u(displayOptions);
        imageLoaderConfiguration.x(50 * 1024 * 1024);
        imageLoaderConfiguration.v(50 * 1024 * 1024);
        imageLoaderConfiguration.y(5);
        imageLoaderConfiguration.z();
        imageLoader.h(imageLoaderConfiguration.t());
    }


}
