/*
 * Lets the user place a photo into the frame chosen earlier, by taking one with the camera or
 * picking one from the gallery. The result always goes to a UCrop screen that writes its output to
 * tempUri. When cropping succeeds, the path of the static tempFile is passed to the landscape or
 * portrait editor, based on AppUtils.orientation. onCreate must run first, because it creates the
 * temp folder and the tempFile/tempUri pair that both crop flows write to.
 */
package com.mivovel.rainbowphotoframes.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.mivovel.rainbowphotoframes.MainApplication;
import com.mivovel.rainbowphotoframes.R;
import com.mivovel.rainbowphotoframes.Utility.AppUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;

public class PhotoChooseActivity extends AppCompatActivity implements View.OnClickListener {

    public static Activity activityInstance;
    /**
     * tempFile is the crop output, replaced with a new timestamped name on each onCreate.
     * frameFile is the fixed camera capture target.
     */
    public static File tempFile, frameFile;
    RelativeLayout topLayout;
    ImageView frameImage;
    FloatingActionButton cameraButton, galleryButton;
    /**
     * Request codes that keep the camera and gallery results apart from each other and from
     * UCrop.REQUEST_CROP in onActivityResult.
     */
    int cameraRequestCode = 121, galleryRequestCode = 212;
    int screenWidth, screenHeight;
    Uri cameraUri, tempUri;
    private FrameLayout adContainer;
    private AdView adView;

    private AdSize getAdSize() {
        // Step 2 - Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixel width to dp for the adaptive banner; 1440 px at density 3.5 gives 411 dp.
        int adWidth = (int) (widthPixels / density);

        // Step 3 - Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadAd() {

        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * Handles results in two stages. A camera or gallery result starts UCrop, and UCrop's own
     * result comes back here later under REQUEST_CROP. The second if/else runs on every call but
     * only matches a crop result or a UCrop error.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == cameraRequestCode && resultCode == Activity.RESULT_OK) {
            UCrop.Options options = new UCrop.Options();
            options.setToolbarColor(getResources().getColor(R.color.black));
            options.setStatusBarColor(getResources().getColor(R.color.light_black));
            options.setActiveControlsWidgetColor(getResources().getColor(R.color.colorPrimary));

            // The camera source is the plain file URI of frameFile, not the FileProvider URI given
            // to the camera app; UCrop reads it inside this process.
            UCrop uCrop = UCrop.of(cameraUri, tempUri);
            uCrop.withOptions(options);
            uCrop.start(this);

        } else if (requestCode == galleryRequestCode && resultCode == Activity.RESULT_OK) {
            Uri sourceUri = data.getData();
            UCrop.Options options = new UCrop.Options();
            options.setToolbarColor(getResources().getColor(R.color.black));
            options.setStatusBarColor(getResources().getColor(R.color.light_black));
            options.setActiveControlsWidgetColor(getResources().getColor(R.color.colorPrimary));

            UCrop uCrop = UCrop.of(sourceUri, tempUri);
            uCrop.withOptions(options);
            uCrop.start(this);

        }


        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            if (tempFile != null) {
                // Value 0 opens the landscape editor and 1 the portrait one. Any other value
                // leaves this screen open with nothing launched.
                if (AppUtils.orientation == 0) {
                    Intent intent = new Intent(this, LandscapeActivity.class);
                    intent.putExtra("image", tempFile.getAbsolutePath());
                    startActivity(intent);
                    // Finishing removes this chooser from the back stack, so back from the editor
                    // does not return here.
                    finish();
                } else if (AppUtils.orientation == 1) {
                    Intent intent = new Intent(this, PortraitActivity.class);
                    intent.putExtra("image", tempFile.getAbsolutePath());
                    startActivity(intent);
                    finish();
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Log.e("Image  Error", "****");
            Toast.makeText(getApplicationContext(), "" + UCrop.getError(data).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == cameraButton) {
            Toast.makeText(getApplicationContext(), "camera", Toast.LENGTH_SHORT).show();
            // The capture always goes to frame.jpg at the root of external storage, so each new
            // photo overwrites the last.
            File file = new File(Environment.getExternalStorageDirectory() + File.separator);
            frameFile = new File(file, "frame.jpg");
            cameraUri = Uri.fromFile(frameFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            } else {
                File newfile = new File(cameraUri.getPath());

                Uri outputUri = FileProvider.getUriForFile(PhotoChooseActivity.this, getPackageName() + ".provider", newfile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);

            }
            // Lets the camera app use the content URI. On older versions the raw file URI needs no
            // grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // If no app can handle image capture, the tap silently does nothing.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, cameraRequestCode);
            }
        }

        if (view == galleryButton) {
            Toast.makeText(getApplicationContext(), "gallery", Toast.LENGTH_SHORT).show();
            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, galleryRequestCode);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photochoose);
        activityInstance = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Add Photo");
        getSupportActionBar().setElevation(0);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        topLayout = (RelativeLayout) findViewById(R.id.top_lay);
        topLayout.getLayoutParams().width = screenWidth;
        // The frame preview area takes the full width and the top half of the screen.
        topLayout.getLayoutParams().height = screenHeight / 2;

        frameImage = (ImageView) findViewById(R.id.frame_image);
        MainApplication.imageLoader.displayImage("drawable://" + AppUtils.frameDrawables[AppUtils.frameIndex], frameImage);

        cameraButton = (FloatingActionButton) findViewById(R.id.action_a);
        cameraButton.setOnClickListener(this);
        galleryButton = (FloatingActionButton) findViewById(R.id.action_b);
        galleryButton.setOnClickListener(this);

        // The temp folder is created under external storage, named by the temp_name string
        // resource. If it already exists, the code deletes it and then runs mkdirs again.
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "/" + getString(R.string.temp_name) + File.separator);
        if (!file.exists()) {
            file.mkdirs();
        } else {
            file.delete();
            file.mkdirs();
        }
        // A millisecond timestamp prefix gives each run a new output name, such as
        // "<millis>temp.jpg", so UCrop never writes over a file from an earlier run.
        tempFile = new File(file, String.valueOf(System.currentTimeMillis()) + "temp.jpg");
        tempUri = Uri.fromFile(tempFile);

        // Banner ad
        if (AppUtils.hasNetwork(this)) {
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
        // Clears the static handle so no finished instance stays reachable through it.
        activityInstance = null;
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up arrow acts the same as the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
