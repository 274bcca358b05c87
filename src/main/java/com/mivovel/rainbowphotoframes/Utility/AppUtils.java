/*
 * Keeps the state the app's screens share in static fields, plus two small system helpers. One
 * screen writes a field and a later screen reads it. frameIndex and orientation pick the editor's
 * frame, imagePath passes the saved file to ShareActivity, and textColor and textTypeface carry
 * TextActivity's choice back to the editor. Because the fields are static, a value lasts until
 * something overwrites it. That is why the tests assign frameIndex, imagePath and moreApps
 * themselves before they open a screen.
 */
package com.mivovel.rainbowphotoframes.Utility;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.mivovel.rainbowphotoframes.R;
import com.mivovel.rainbowphotoframes.model.MoreAppItem;

import java.util.ArrayList;

public class AppUtils {

    // frames in the order of the Rainbow Frames grid, indexed by frameIndex
    public static int[] frameDrawables = {
            R.drawable.frame1, R.drawable.frame16, R.drawable.frame2, R.drawable.frame17,
            R.drawable.frame3, R.drawable.frame18, R.drawable.frame4, R.drawable.frame19,
            R.drawable.frame5, R.drawable.frame20, R.drawable.frame6, R.drawable.frame21,
            R.drawable.frame7, R.drawable.frame22, R.drawable.frame8, R.drawable.frame23,
            R.drawable.frame9, R.drawable.frame24, R.drawable.frame10, R.drawable.frame25,
            R.drawable.frame11, R.drawable.frame26, R.drawable.frame12, R.drawable.frame27,
            R.drawable.frame13, R.drawable.frame28, R.drawable.frame14, R.drawable.frame29,
            R.drawable.frame15, R.drawable.frame30
    };
    /**
     * Must stay within 0 to 29 to index frameDrawables; the editor tests set it before the editor
     * is created.
     */
    public static int frameIndex;
    // layout type of the chosen frame: 0 landscape, 1 portrait
    public static int orientation;

    // the saved picture shown and shared by ShareActivity
    public static String imagePath;

    public static ArrayList<String> installedPackages = new ArrayList<>();
    public static ArrayList<MoreAppItem> moreAppItems = new ArrayList<>();
    public static ArrayList<MoreAppItem> secondPageApps = new ArrayList<>();
    /**
     * ShareActivity lists these as recommended apps, one row per item.
     */
    public static ArrayList<MoreAppItem> moreApps = new ArrayList<>();

    // chosen in TextActivity
    public static int textColor = Color.BLACK;
    /**
     * The tests expect TextActivity's third colour and third font to leave Color.RED and
     * Typeface.SERIF here.
     */
    public static Typeface textTypeface = Typeface.DEFAULT;

    /**
     * Returns false both when there is no active network at all (getActiveNetworkInfo gives null)
     * and when one exists but is not connected.
     */
    public static boolean hasNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void scanFile(Context context, Uri uri) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }
}
