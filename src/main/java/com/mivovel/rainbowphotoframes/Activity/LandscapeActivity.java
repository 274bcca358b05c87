/*
 * Runs the landscape photo editing screen: it decodes the image whose path arrives in the
 * launching intent, loads it into a PhotoSortrView, and shows the chosen frame in an ImageView. A
 * side column of four buttons drives the edits. Frames and Stickers toggle RecyclerView grids;
 * Text opens TextActivity, and its result comes back as a bitmap. Each picked sticker or returned
 * text becomes a PhotoStickerView added to mainHoldLayout. The static screen size and layout
 * fields are set in onCreate and shared by hideMenus and both adapters, so onCreate must run
 * before any of them. Done captures mainHoldLayout to a timestamped PNG, stores its path in
 * AppUtils.imagePath and opens ShareActivity.
 */
package com.mivovel.rainbowphotoframes.Activity;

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
import com.mivovel.rainbowphotoframes.Utility.AppUtils;
import com.mivovel.rainbowphotoframes.Utility.PhotoSortrView;
import com.mivovel.rainbowphotoframes.Utility.PhotoStickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LandscapeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Filled in onCreate from the default display metrics and stays 0 until then; it sizes the
     * option column, the edit area, grid cells and new stickers.
     */
    public static int screenWidth;
    public static int screenHeight;

    RelativeLayout optionsLayout;
    PhotoSortrView photoView;
    /**
     * Static so the static hideMenus can reach them; they hold the views of whichever instance ran
     * onCreate last.
     */
    public static RelativeLayout framesLayout;
    public static RelativeLayout stickersLayout;
    public static RelativeLayout mainHoldLayout;
    RelativeLayout addFrameLayout;
    RelativeLayout addTextLayout;
    RelativeLayout addStickersLayout;
    RelativeLayout doneLayout;
    ImageView frameImage;
    Bitmap photoBitmap;
    String imagePath;
    RecyclerView stickersRecycler;
    RecyclerView framesRecycler;
    StickerAdapter stickerAdapter;
    FrameAdapter frameAdapter;
    private ImageLoader imageLoader;
    DisplayImageOptions displayOptions;

    /**
     * Sticker drawables shown in order in the three-column grid, where an item's adapter position
     * indexes this array.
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
        R.drawable.sticker_30
    };

    /**
     * Incremented after each added sticker or text view, so the first gets id 0 and the next 1;
     * ids count only views added by this instance.
     */
    int nextViewId = 0;

    /**
     * Frame drawables shown in order in the two-column frames grid.
     */
    int[] frameIds = {
            R.drawable.frame1,
            R.drawable.frame2,
            R.drawable.frame3,
            R.drawable.frame4,
            R.drawable.frame5,
            R.drawable.frame6,
            R.drawable.frame7,
            R.drawable.frame8,
            R.drawable.frame9,
            R.drawable.frame10,
            R.drawable.frame11,
            R.drawable.frame12,
            R.drawable.frame13,
            R.drawable.frame14,
            R.drawable.frame15
    };

    /**
     * Hides both grid panels and calls deselect on each PhotoStickerView child of mainHoldLayout,
     * skipping other children through the instanceof test. It leaves framesMenuOpen and
     * stickersMenuOpen alone, so callers that close a panel reset those flags themselves. It needs
     * onCreate to have assigned the static layouts first.
     */
    public static void hideMenus(){
        framesLayout.setVisibility(View.GONE);
        stickersLayout.setVisibility(View.GONE);
        for(int i=0;i<mainHoldLayout.getChildCount();i++){
            if(mainHoldLayout.getChildAt(i) instanceof PhotoStickerView) {
                PhotoStickerView photoStickerView = ((PhotoStickerView) mainHoldLayout.getChildAt(i));
                photoStickerView.deselect();
            }
        }
    }

    /**
     * Builds a bitmap just large enough for one line of text at 80 px plus a margin. For example,
     * if measureText gave 200 and ascent and descent were -74 and 19, the bitmap would be 250 by
     * 123. The text starts at x 0 with its baseline 74 px down, leaving 50 px spare to the right
     * and 30 px below.
     */
    public Bitmap createTextBitmap(String text, int color, Typeface typeface){
        //create paint for drawing the text
        Paint textPaint = new Paint();

        textPaint.setTextSize(80.0f);
        textPaint.setColor(color);
        textPaint.setTypeface(typeface);
        textPaint.setTextAlign(Paint.Align.LEFT);
        // A zero blur radius with a 1 px offset gives a hard black copy of the text shifted one
        // pixel right and down.
        textPaint.setShadowLayer(0f, 1f, 1f, Color.BLACK);
        textPaint.setAntiAlias(true);

        // ascent is negative, so negating it gives the distance from the top of the bitmap to the
        // baseline.
        float baseLineHeight = -textPaint.ascent();
        int bitMapWidth = (int) (textPaint.measureText(text) + 50.0f);
        int bitMapHeight = (int) (baseLineHeight + textPaint.descent() + 30.0f);


        Bitmap textBitmap = Bitmap.createBitmap(bitMapWidth, bitMapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(textBitmap);

        canvas.drawText(text, 0, baseLineHeight, textPaint);

        return textBitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the startActivityForResult call made by the Text button in
        // onClick.
        if (requestCode == 1)
        {
            if(resultCode == RESULT_OK){
                // The returned intent must carry a "TADA" string. An empty string adds nothing,
                // and a missing extra or null data would throw here.
                if(!data.getExtras().getString("TADA").equalsIgnoreCase("")) {

                    Bitmap textBitmap = createTextBitmap(data.getExtras().getString("TADA"), AppUtils.textColor, AppUtils.textTypeface);

                    LandscapeActivity.hideMenus();
                    // The text bitmap is wrapped like a sticker, with screenWidth/2 given for both
                    // size arguments, and uses the current AppUtils text colour and typeface.
                    RelativeLayout stickerView = new PhotoStickerView(LandscapeActivity.this.getApplicationContext(), textBitmap, screenWidth/2, screenWidth/2);
                    LandscapeActivity.mainHoldLayout.addView(stickerView);
                    stickerView.setId(nextViewId++);

                    // Tapping an added view hides any open panel and deselects every sticker
                    // through hideMenus.
                    stickerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LandscapeActivity.hideMenus();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves the editor without saving anything.
        finish();
    }

    @Override
    public void onClick(View v) {
        if(v == addFrameLayout){
            stickersMenuOpen = false;
            stickersLayout.setVisibility(View.GONE);
            if(framesMenuOpen){
                framesLayout.setVisibility(View.GONE);
                framesMenuOpen = false;
            }
            else{
                framesLayout.setVisibility(View.VISIBLE);
                framesMenuOpen = true;
            }
        }
        if(v == addTextLayout){
            stickersMenuOpen = false;
            framesMenuOpen = false;
            framesLayout.setVisibility(View.GONE);
            stickersLayout.setVisibility(View.GONE);
            Intent intent = new Intent(LandscapeActivity.this, TextActivity.class);
            // The typed text comes back through onActivityResult with request code 1.
            startActivityForResult(intent, 1);
        }
        if(v == addStickersLayout){
            framesMenuOpen = false;
            framesLayout.setVisibility(View.GONE);
            if(stickersMenuOpen){
                stickersLayout.setVisibility(View.GONE);
                stickersMenuOpen = false;
            }
            else{
                stickersLayout.setVisibility(View.VISIBLE);
                stickersMenuOpen = true;
            }
        }
        if(v == doneLayout){
            // Every sticker is deselected before the layout is captured, so the saved image
            // reflects the unselected state.
            LandscapeActivity.hideMenus();
            stickersMenuOpen = false;
            framesMenuOpen = false;
            framesLayout.setVisibility(View.GONE);
            stickersLayout.setVisibility(View.GONE);
            try{
                mainHoldLayout.setDrawingCacheEnabled(true);
                // The cache bitmap is copied into an independent mutable ARGB_8888 bitmap before
                // the cache is disabled, because disabling it can free the cached bitmap.
                Bitmap bitmap = mainHoldLayout.getDrawingCache(true).copy(Bitmap.Config.ARGB_8888, true);
                mainHoldLayout.setDrawingCacheEnabled(false);
                // Output goes to a "Rainbow Photo Frames" folder at the root of external storage,
                // which is created on first use.
                String root = Environment.getExternalStorageDirectory().getAbsolutePath();
                File myDir = new File(root, "Rainbow Photo Frames");
                if (!myDir.exists()) {
                    myDir.mkdirs();
                }
                // The name has second resolution in the form yyyyMMdd_HHmmss. Two saves within the
                // same second write to the same file, and the second overwrites the first.
                SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd_HHmmss");
                String formattedDate = s.format(new Date());
                File file = new File(myDir.getAbsolutePath() + File.separator + formattedDate + ".png");
                // try-with-resources closes the stream even if compress throws. PNG ignores the
                // quality argument of 100.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                AppUtils.imagePath = file.getAbsolutePath();
            }
            catch(Exception ex){
                ex.printStackTrace();
                Toast.makeText(getApplicationContext(), "Could not save the picture", Toast.LENGTH_SHORT).show();
                return;
            }
            // ShareActivity is started only after AppUtils.imagePath has been set to the saved
            // file.
            startActivity(new Intent(LandscapeActivity.this, ShareActivity.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landscape);

        getSupportActionBar().hide();

        // The launching intent must carry the "image" extra, a file path; without extras this
        // throws.
        imagePath = getIntent().getExtras().getString("image");

        // If a full-size decode runs out of memory, it is retried with inSampleSize 4, which
        // decodes at a quarter of each side. A 4000 by 3000 photo becomes 1000 by 750, a sixteenth
        // of the pixels.
        try {
            photoBitmap = BitmapFactory.decodeFile(imagePath);
        }catch(OutOfMemoryError e){
            Log.e("out of memory","out of memory");
            BitmapFactory.Options options=new BitmapFactory.Options();
            options.inSampleSize = 4;
            photoBitmap = BitmapFactory.decodeFile(imagePath, options);
        }

        DisplayMetrics dm = new DisplayMetrics();
        LandscapeActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Edit Photo");
        getSupportActionBar().setElevation(0.0f);

        imageLoader = ImageLoader.getInstance();

        // Null drawables mean nothing is shown while loading, for an empty URI or on failure.
        // Loaded thumbnails are cached in memory and on disk.
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.showImageOnLoading((Drawable) null);
        optionsBuilder.showImageForEmptyUri((Drawable) null);
        optionsBuilder.showImageOnFail((Drawable) null);
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        displayOptions = optionsBuilder.build();

        // Configures the ImageLoader singleton with 50 MB memory and disk caches and five threads,
        // keeping only one size of each image in memory. init runs on every onCreate.
        ImageLoaderConfiguration.Builder imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(LandscapeActivity.this);
        imageLoaderConfiguration.defaultDisplayImageOptions(displayOptions);
        imageLoaderConfiguration.memoryCacheSize(50 * 1024 * 1024);
        imageLoaderConfiguration.diskCacheSize(50 * 1024 * 1024);
        imageLoaderConfiguration.threadPoolSize(5);
        imageLoaderConfiguration.denyCacheImageMultipleSizesInMemory();
        imageLoader.init(imageLoaderConfiguration.build());

        optionsLayout = (RelativeLayout)findViewById(R.id.options_lay);
        // The option column takes one eighth of the width and the edit area the rest. For example,
        // on a 1920 px wide screen that is 240 and 1680.
        optionsLayout.getLayoutParams().width = screenWidth/8;
        optionsLayout.getLayoutParams().height = screenHeight;
        mainHoldLayout = (RelativeLayout)findViewById(R.id.main_hold_lay);
        mainHoldLayout.getLayoutParams().width = screenWidth - screenWidth/8;
        mainHoldLayout.getLayoutParams().height = screenHeight;

        photoView = (PhotoSortrView) findViewById(R.id.photoSortrView);
        // The photo is loaded with screenWidth passed for both dimensions.
        photoView.loadPhoto(this, photoBitmap, screenWidth, screenWidth);

        frameImage = (ImageView)findViewById(R.id.frame);

        // The initial frame is the one at AppUtils.frameIndex in AppUtils.frameDrawables, loaded
        // through MainApplication.imageLoader by resource id.
        MainApplication.imageLoader.displayImage("drawable://" +  AppUtils.frameDrawables[AppUtils.frameIndex], frameImage);

        addFrameLayout = (RelativeLayout)findViewById(R.id.add_frame_lay);
        addFrameLayout.setOnClickListener(LandscapeActivity.this);
        addTextLayout = (RelativeLayout)findViewById(R.id.add_text_lay);
        addTextLayout.setOnClickListener(LandscapeActivity.this);
        addStickersLayout = (RelativeLayout)findViewById(R.id.add_stickers_lay);
        addStickersLayout.setOnClickListener(LandscapeActivity.this);
        doneLayout = (RelativeLayout)findViewById(R.id.done_lay);
        doneLayout.setOnClickListener(LandscapeActivity.this);
        stickersLayout = (RelativeLayout)findViewById(R.id.stickers_lay);
        // Both panels start hidden, which matches the false initial values of the menu flags.
        stickersLayout.setVisibility(View.GONE);
        stickersRecycler = (RecyclerView)findViewById(R.id.stickers_recycler_view);
        GridLayoutManager sticker_manager = new GridLayoutManager(LandscapeActivity.this.getApplicationContext(), 3);
        sticker_manager.setOrientation(LinearLayoutManager.VERTICAL);
        stickersRecycler.setLayoutManager(sticker_manager);
        stickersRecycler.setItemAnimator(new DefaultItemAnimator());

        stickerAdapter = new StickerAdapter(LandscapeActivity.this.getApplicationContext(), stickerIds);
        stickersRecycler.setAdapter(stickerAdapter);

        framesLayout = (RelativeLayout)findViewById(R.id.frames_lay);
        framesLayout.setVisibility(View.GONE);
        framesRecycler = (RecyclerView)findViewById(R.id.frames_recycler_view);
        GridLayoutManager frame_manager = new GridLayoutManager(LandscapeActivity.this.getApplicationContext(), 2);
        frame_manager.setOrientation(LinearLayoutManager.VERTICAL);
        framesRecycler.setLayoutManager(frame_manager);
        framesRecycler.setItemAnimator(new DefaultItemAnimator());

        frameAdapter = new FrameAdapter(LandscapeActivity.this.getApplicationContext(), frameIds);
        framesRecycler.setAdapter(frameAdapter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the photo held by the PhotoSortrView when the screen is destroyed.
        photoView.unloadPhoto();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The D-pad centre key goes to the photo view and is consumed; every other key falls
        // through to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                photoView.handleCenterKey();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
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
     * Track which grid panel onClick last opened; hideMenus hides the panels but does not clear
     * these flags.
     */
    boolean framesMenuOpen = false;
    boolean stickersMenuOpen = false;

    ////////////////////////////////////////////////////////////////
    ///////////////////////// STICKERS ///////////////////////////
    //////////////////////////////////////////////////////////////

    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

        /**
         * Sticker resource ids, held by reference as passed in; the grid size equals their count.
         */
        int[] ids;

        public StickerAdapter(Context ctxt, int[] ids){
            this.ids = ids;
        }

        @Override
        public int getItemCount() {
            return ids.length;
        }

        @Override
        public void onBindViewHolder(StickerViewHolder holder, int position) {
            // Each cell is square, one eighth of the screen width, for example 240 by 240 px on a
            // 1920 px wide screen.
            holder.cardLayout.getLayoutParams().width = screenWidth/8;
            holder.cardLayout.getLayoutParams().height = screenWidth/8;

            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);

            imageLoader.displayImage("drawable://" + ids[position], holder.image, displayOptions);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The full resource is decoded again at tap time, rather than reusing the
                    // thumbnail, and then added as a new movable sticker.
                    Bitmap stickerBitmap = BitmapFactory.decodeResource(LandscapeActivity.this.getResources(), ids[position]);
                    LandscapeActivity.hideMenus();
                    RelativeLayout stickerView = new PhotoStickerView(LandscapeActivity.this.getApplicationContext(), stickerBitmap, screenWidth/2, screenWidth/2);
                    LandscapeActivity.mainHoldLayout.addView(stickerView);
                    stickerView.setId(nextViewId++);

                    stickerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LandscapeActivity.hideMenus();
                        }
                    });

                    // Closes the sticker panel and clears its flag, since hideMenus alone leaves
                    // the flag set.
                    stickersMenuOpen = false;
                    stickersLayout.setVisibility(View.GONE);

                    // Rebinds every cell, which also recreates each cell's click listener.
                    notifyDataSetChanged();
                }
            });

        }


        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            // The item view is inflated without attaching it to the parent, as RecyclerView
            // attaches it itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_recycler_view_items, parent, false);
            return new StickerViewHolder(itemView);
        }

        public class StickerViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;
            RelativeLayout cardLayout;

            public StickerViewHolder(View view) {
                super(view);

                // Both views come from sticker_recycler_view_items, which the frame grid also
                // uses.
                cardLayout = (RelativeLayout)view.findViewById(R.id.cardview1);
                image = (ImageView)view.findViewById(R.id.gridImage);

            }
        }
    }

    ////////////////////////////////////////////////////////////////
    ///////////////////////// FRAMES ///////////////////////////
    //////////////////////////////////////////////////////////////

    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {

        /**
         * Frame resource ids, held by reference as passed in; the grid size equals their count.
         */
        int[] ids;

        public FrameAdapter(Context ctxt, int[] ids){
            this.ids = ids;
        }

        @Override
        public int getItemCount() {
            return ids.length;
        }

        @Override
        public void onBindViewHolder(FrameViewHolder holder, int position) {
            // Frame cells are half the screen width by half its height.
            holder.cardLayout.getLayoutParams().width = screenWidth/2;
            holder.cardLayout.getLayoutParams().height = screenHeight/2;

            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);

            imageLoader.displayImage("drawable://" + ids[position], holder.image, displayOptions);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LandscapeActivity.hideMenus();

                    // Tapping swaps only the displayed frame image; AppUtils.frameIndex is not
                    // changed here.
                    MainApplication.imageLoader.displayImage("drawable://" +  ids[position], frameImage);

                    // Closes the frame panel and clears its flag after hideMenus has hidden both
                    // panels.
                    framesMenuOpen = false;
                    framesLayout.setVisibility(View.GONE);

                    notifyDataSetChanged();
                }
            });

        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            // Reuses the sticker item layout, so both grids look up the same view ids.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_recycler_view_items, parent, false);
            return new FrameViewHolder(itemView);
        }

        public class FrameViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;
            RelativeLayout cardLayout;

            public FrameViewHolder(View view) {
                super(view);

                cardLayout = (RelativeLayout)view.findViewById(R.id.cardview1);
                image = (ImageView)view.findViewById(R.id.gridImage);

            }
        }
    }


}
