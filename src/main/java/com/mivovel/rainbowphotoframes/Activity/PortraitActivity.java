/*
 * Builds a photo-editing screen that decodes a picture from a file path, shows it in a
 * PhotoSortrView under a frame image, and lets the user add stickers, text and a different frame
 * before saving. onCreate must run first, because it fills the public static fields (screen size,
 * mainLayout, the two panels) that hidePanels, the adapters and the click handlers read. The
 * option buttons toggle a frames panel and a stickers panel, and two booleans track whether each
 * is open. Text comes back from TextActivity through onActivityResult and is turned into a bitmap
 * by createTextBitmap. Done captures mainLayout to a timestamped PNG, stores its path in
 * AppUtils.imagePath and opens ShareActivity.
 */
package com.mivovel.rainbowphotoframes.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.mivovel.rainbowphotoframes.MainApplication;
import com.mivovel.rainbowphotoframes.R;
import com.mivovel.rainbowphotoframes.Utility.PhotoSortrView;
import com.mivovel.rainbowphotoframes.Utility.PhotoStickerView;
import com.mivovel.rainbowphotoframes.Utility.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One onClick handles all four option buttons by comparing the clicked view with each stored
 * layout.
 */
public class PortraitActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Filled from display metrics in onCreate; they size the options bar, the square photo area,
     * new overlays and the grid cells.
     */
    public static int screenWidth, screenHeight;
    public static Activity hostActivity;
    /**
     * Overlays are added to this layout, and its drawing cache is what Done saves.
     */
    public static RelativeLayout mainLayout;
    /**
     * Static so that the static hidePanels can reach them.
     */
    public static RelativeLayout stickersPanel, framesPanel;

    /**
     * Singleton that onCreate configures; both adapters use it for thumbnails.
     */
    private ImageLoader imageLoader;
    DisplayImageOptions displayOptions;

    RecyclerView stickersRecycler, framesRecycler;
    StickerAdapter stickerAdapter;
    FrameAdapter frameAdapter;
    String imagePath;
    Bitmap photoBitmap;

    RelativeLayout optionsLayout;
    PhotoSortrView photoSorter;
    ImageView frameImage;
    RelativeLayout addFrameLayout, addTextLayout, addStickersLayout, doneLayout;

    /**
     * The grid position i maps directly to stickerIds[i], so reordering this array changes which
     * sticker each cell adds.
     */
    int[] stickerIds = {
            R.drawable.sticker_1,
            R.drawable.sticker_2,
            R.drawable.sticker_3,
            R.drawable.sticker_4,
            R.drawable.sticker_5,
            R.drawable.sticker_6,
            R.drawable.sticker_7,
            R.drawable.sticker_8,
            R.drawable.sticker_9,
            R.drawable.sticker_10,
            R.drawable.sticker_11,
            R.drawable.sticker_12,
            R.drawable.sticker_13,
            R.drawable.sticker_14,
            R.drawable.sticker_15,
            R.drawable.sticker_16,
            R.drawable.sticker_17,
            R.drawable.sticker_18,
            R.drawable.sticker_19,
            R.drawable.sticker_20,
            R.drawable.sticker_21,
            R.drawable.sticker_22,
            R.drawable.sticker_23,
            R.drawable.sticker_24,
            R.drawable.sticker_25,
            R.drawable.sticker_26,
            R.drawable.sticker_27,
            R.drawable.sticker_28,
            R.drawable.sticker_29,
            R.drawable.sticker_30,
    };

    /**
     * Post-incremented on every added sticker or text overlay, so ids start at 0 and differ within
     * one activity instance.
     */
    int nextViewId = 0;
    /**
     * The toggles read these flags, not the panels' visibility; hidePanels changes visibility
     * only, and the onClick branches and adapter taps reset the flags.
     */
    boolean framesPanelOpen = false, stickersPanelOpen = false;

    /**
     * Fifteen frame drawables for the two-column frames grid, indexed by grid position.
     */
    int[] frameIds = {
            R.drawable.frame16,
            R.drawable.frame17, R.drawable.frame18,
            R.drawable.frame19, R.drawable.frame20,
            R.drawable.frame21, R.drawable.frame22,
            R.drawable.frame23, R.drawable.frame24,
            R.drawable.frame25, R.drawable.frame26,
            R.drawable.frame27, R.drawable.frame28,
            R.drawable.frame29, R.drawable.frame30
    };

    /**
     * Hides both panels and deselects every overlay. It runs before an overlay is added, when an
     * overlay or a frame is tapped, and before Done captures the layout.
     */
    public static void hidePanels(){
        framesPanel.setVisibility(View.GONE);
        stickersPanel.setVisibility(View.GONE);
        // The instanceof check skips children that are not PhotoStickerView, so only overlays are
        // deselected.
        for(int i=0; i<mainLayout.getChildCount(); i++){
            if(mainLayout.getChildAt(i) instanceof PhotoStickerView){
                PhotoStickerView s = (PhotoStickerView) mainLayout.getChildAt(i);
                s.deselect();
            }
        }
    }

    /**
     * Renders one line of text at size 80 into a bitmap sized to fit it. Width is the measured
     * text plus 50 and height is ascent plus descent plus 30. For example, a measured width of 300
     * with ascent -74 and descent 19 gives a 350 by 123 bitmap. Text is drawn at x 0, so the
     * padding falls on the right and bottom.
     */
    public Bitmap createTextBitmap(String text, int color, Typeface fontTypeface){
        Paint mPaint = new Paint();
        mPaint.setTextSize(80);
        mPaint.setColor(color);
        mPaint.setTypeface(fontTypeface);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setShadowLayer(0.0f, 1, 1, Color.BLACK);
        mPaint.setAntiAlias(true);
        // Putting the baseline at minus the ascent places the tallest glyphs at the top edge
        // instead of clipping them above y 0.
        float baseline = -mPaint.ascent(); // ascent() is negative
        int width = (int) (mPaint.measureText(text) + 50.0f);
        int height = (int) (baseline + mPaint.descent() + 30.0f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, mPaint);

        return image;
    }

    /**
     * Request code 1 is the one the text button passes to startActivityForResult. The typed text
     * arrives in the "TADA" extra, and an empty string adds nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if(requestCode==1 && resultCode==RESULT_OK){
            if(!intent.getExtras().getString("TADA").equalsIgnoreCase("")){
                Bitmap textBitmap = createTextBitmap(intent.getExtras().getString("TADA"), AppUtils.textColor, AppUtils.textTypeface);

                hidePanels();

                // Overlays get half the screen width for both arguments, so a 1080-pixel-wide
                // screen passes 540 and 540.
                final RelativeLayout holderLayout = new PhotoStickerView(getApplicationContext(), textBitmap, screenWidth/2, screenWidth/2);
                mainLayout.addView(holderLayout);
                holderLayout.setId(nextViewId++);
                // Tapping an overlay only closes the panels and deselects all overlays.
                holderLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hidePanels();
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves without saving anything.
        finish();
    }

    @Override
    public void onClick(View v) {
        if(v == addFrameLayout){
            // Opening or closing the frames panel always closes the stickers panel, so at most one
            // panel is visible.
            stickersPanelOpen = false;
            stickersPanel.setVisibility(View.GONE);
            if(framesPanelOpen) {
                framesPanel.setVisibility(View.GONE);
                framesPanelOpen = false;
            }
            else {
                framesPanel.setVisibility(View.VISIBLE);
                framesPanelOpen = true;
            }
        }
        if(v == addTextLayout){
            stickersPanelOpen = false;
            framesPanelOpen = false;
            framesPanel.setVisibility(View.GONE);
            stickersPanel.setVisibility(View.GONE);
            // The result returns to onActivityResult with request code 1.
            startActivityForResult(new Intent(this, TextActivity.class), 1);
        }
        if(v == addStickersLayout){
            framesPanelOpen = false;
            framesPanel.setVisibility(View.GONE);
            if(stickersPanelOpen) {
                stickersPanel.setVisibility(View.GONE);
                stickersPanelOpen = false;
            }
            else {
                stickersPanel.setVisibility(View.VISIBLE);
                stickersPanelOpen = true;
            }
        }
        if(v == doneLayout){
            // Deselecting before the capture keeps any selected overlay from being recorded in its
            // selected state.
            hidePanels();
            stickersPanelOpen = false;
            framesPanelOpen = false;
            framesPanel.setVisibility(View.GONE);
            stickersPanel.setVisibility(View.GONE);
            //Share save image
            try {
                // The cache is enabled only for this capture. A mutable ARGB_8888 copy is taken
                // before the cache is turned off, because turning it off drops the cached bitmap.
                mainLayout.setDrawingCacheEnabled(true);
                Bitmap bitmapimage = mainLayout.getDrawingCache(true).copy(Bitmap.Config.ARGB_8888, true);
                mainLayout.setDrawingCacheEnabled(false);

                // Images go to a "Rainbow Photo Frames" folder at the root of external storage,
                // and mkdirs creates it on the first save.
                File appsFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
                File sharedImageFile = new File(appsFolder, "Rainbow Photo Frames");
                if (!sharedImageFile.exists()) { sharedImageFile.mkdirs(); }
                // The file name is resolved only to the second, in the form yyyyMMdd_HHmmss.png.
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                sharedImageFile = new File(sharedImageFile.getAbsolutePath() + File.separator + timeStamp +".png" );
                // Try-with-resources closes the stream even if compress throws. The quality value
                // 100 has no effect for PNG, which is lossless.
                try (FileOutputStream fOutputStream = new FileOutputStream(sharedImageFile)) {
                    bitmapimage.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);
                }

                // ShareActivity is given the saved file through this shared field.
                AppUtils.imagePath = sharedImageFile.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Could not save the picture", Toast.LENGTH_SHORT).show();
                return;
            }

            // This point is reached only after a successful save, and finish removes the editor
            // from the back stack.
            startActivity(new Intent(this, ShareActivity.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the screen size and static fields must be set before views are sized and
        // the adapters read them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portrait);

        //Get Screen Dimensions
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth= metrics.widthPixels;
        screenHeight=metrics.heightPixels;
        hostActivity = this;

        getSupportActionBar().hide();

        //Get Image from Intent
        imagePath = getIntent().getExtras().getString("image");
        try {
            // Decodes at full size first. On OutOfMemoryError it retries with inSampleSize 4, a
            // quarter of the width and height, so a 4000 by 3000 photo becomes 1000 by 750.
            photoBitmap = BitmapFactory.decodeFile(imagePath);
        } catch (OutOfMemoryError e) {
            Log.e("out of memory","out of memory");
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            photoBitmap = BitmapFactory.decodeFile(imagePath, options);
        }

        //Image Loader
        imageLoader = ImageLoader.getInstance();
        // Null placeholders leave a cell empty while its image loads or if loading fails.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading((Drawable) null);
        builder.showImageForEmptyUri((Drawable) null);
        builder.showImageOnFail((Drawable) null);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        displayOptions = builder.build();
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        config.defaultDisplayImageOptions(displayOptions);
        // Memory and disk caches are 52 MiB each (54,525,952 bytes), with five loader threads.
        config.memoryCacheSize(52 * 1024 * 1024);
        config.diskCacheSize(52 * 1024 * 1024);
        config.threadPoolSize(5);
        // Keeps only one decoded size per image URI in memory.
        config.denyCacheImageMultipleSizesInMemory();
        ImageLoaderConfiguration configuration = config.build();
        imageLoader.init(configuration);
        //Image Loader

        optionsLayout = findViewById(R.id.options_lay);
        // The options bar spans the full width and one eighth of the height, for example 240
        // pixels on a 1920-pixel screen.
        optionsLayout.getLayoutParams().width = screenWidth;
        optionsLayout.getLayoutParams().height = screenHeight/8;

        mainLayout = findViewById(R.id.main_hold_lay);

        photoSorter = findViewById(R.id.photoSortrView);
        // The photo area is square, screenWidth by screenWidth.
        photoSorter.loadPhoto(this, photoBitmap, screenWidth, screenWidth);

        frameImage = findViewById(R.id.frame);
        MainApplication.imageLoader.displayImage("drawable://" + AppUtils.frameDrawables[AppUtils.frameIndex], frameImage);

        addFrameLayout = findViewById(R.id.add_frame_lay);
        addFrameLayout.setOnClickListener(this);
        addTextLayout = findViewById(R.id.add_text_lay);
        addTextLayout.setOnClickListener(this);
        addStickersLayout = findViewById(R.id.add_stickers_lay);
        addStickersLayout.setOnClickListener(this);
        doneLayout = findViewById(R.id.done_lay);
        doneLayout.setOnClickListener(this);

        stickersPanel = findViewById(R.id.stickers_lay);
        stickersPanel.setVisibility(View.GONE);
        stickersRecycler = findViewById(R.id.stickers_recycler_view);
        // GridLayoutManager extends LinearLayoutManager, so it can be held in this type. The
        // stickers grid has three columns.
        LinearLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        stickersRecycler.setLayoutManager(layoutManager);
        stickersRecycler.setItemAnimator(new DefaultItemAnimator());
        stickerAdapter = new StickerAdapter(getApplicationContext(), stickerIds);
        stickersRecycler.setAdapter(stickerAdapter);

        framesPanel = findViewById(R.id.frames_lay);
        framesPanel.setVisibility(View.GONE);
        framesRecycler = findViewById(R.id.frames_recycler_view);
        // The frames grid has two columns.
        LinearLayoutManager layoutManager2 = new GridLayoutManager(getApplicationContext(), 2);
        layoutManager2.setOrientation(GridLayoutManager.VERTICAL);
        framesRecycler.setLayoutManager(layoutManager2);
        framesRecycler.setItemAnimator(new DefaultItemAnimator());
        frameAdapter = new FrameAdapter(getApplicationContext(), frameIds);
        framesRecycler.setAdapter(frameAdapter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the photo held by the sorter view when the screen is destroyed.
        photoSorter.unloadPhoto();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The D-pad centre key goes to the photo view and is consumed; every other key gets
        // default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                photoSorter.handleCenterKey();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows sticker thumbnails. A tap decodes the full sticker resource and adds it to mainLayout
     * as an overlay.
     */
    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder>{
        int[] stickerIds;

        public class StickerViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout cardLayout;
            public ImageView imageView;

            public StickerViewHolder(View v) {
                super(v);
                cardLayout = (RelativeLayout) v.findViewById(R.id.cardview1);
                imageView = v.findViewById(R.id.gridImage);
            }
        }

        public StickerAdapter(Context applicationContext, int[] stickers) {
            // Keeps a reference to the caller's array, not a copy.
            stickerIds = stickers;
        }

        @Override
        public int getItemCount() {
            return stickerIds.length;
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.sticker_recycler_view_items, viewGroup, false);
            return new StickerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(StickerViewHolder viewHolder, final int i) {
            // Cells are square at a quarter of the screen width, for example 270 pixels on a
            // 1080-pixel-wide screen.
            viewHolder.cardLayout.getLayoutParams().width = screenWidth/4;
            viewHolder.cardLayout.getLayoutParams().height = screenWidth/4;

            viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageLoader.displayImage("drawable://" + stickerIds[i], viewHolder.imageView, displayOptions);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The full resource is decoded on each tap, separately from the cached
                    // thumbnail.
                    Bitmap stickerBitmap = BitmapFactory.decodeResource(getResources(), stickerIds[i]);

                    hidePanels();

                    final RelativeLayout stickerLayout = new PhotoStickerView(getApplicationContext(), stickerBitmap, screenWidth/2, screenWidth/2);
                    mainLayout.addView(stickerLayout);
                    stickerLayout.setId(nextViewId++);
                    stickerLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hidePanels();
                        }
                    });

                    stickersPanelOpen = false;
                    stickersPanel.setVisibility(View.GONE);
                    // Rebinds every cell after a sticker is added.
                    notifyDataSetChanged();
                }
            });
        }
    }
    
    /**
     * Uses the same cell layout as the sticker grid. A tap swaps the frame drawn over the photo.
     */
    public class FrameAdapter extends RecyclerView.Adapter<PortraitActivity.FrameAdapter.FrameViewHolder>{
        int[] frameIds;

        public class FrameViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout cardLayout;
            public ImageView imageView;

            public FrameViewHolder(View v) {
                super(v);
                cardLayout = (RelativeLayout) v.findViewById(R.id.cardview1);
                imageView = v.findViewById(R.id.gridImage);
            }
        }

        public FrameAdapter(Context applicationContext, int[] frames) {
            frameIds = frames;
        }

        @Override
        public int getItemCount() {
            return frameIds.length;
        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.sticker_recycler_view_items, viewGroup, false);
            return new FrameViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(FrameViewHolder viewHolder, final int i) {
            // Cells are half the screen width by half the screen height, for example 540 by 960 on
            // a 1080 by 1920 screen.
            viewHolder.cardLayout.getLayoutParams().width = screenWidth/2;
            viewHolder.cardLayout.getLayoutParams().height = screenHeight/2;

            viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageLoader.displayImage("drawable://" + frameIds[i], viewHolder.imageView, displayOptions);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePanels();
                    // Only the frame image on this screen changes; AppUtils.frameIndex stays as it
                    // was.
                    MainApplication.imageLoader.displayImage("drawable://" + frameIds[i], frameImage);

                    framesPanelOpen = false;
                    framesPanel.setVisibility(View.GONE);
                    notifyDataSetChanged();
                }
            });
        }
    }
}
