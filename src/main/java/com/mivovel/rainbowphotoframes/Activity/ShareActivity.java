package com.mivovel.rainbowphotoframes.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.AdView;
import com.mivovel.rainbowphotoframes.R;
import com.mivovel.rainbowphotoframes.Utility.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {
    GridView shareGrid;
    /**
     * The click handler compares the clicked view against moreTitleLayout by reference, so that
     * field must hold the view that got this activity as its listener.
     */
    RelativeLayout titleRecommendLayout,adMainLayout,moreTitleLayout;
    TextView recommendTitle,moreTitle;
    RecyclerView recommendRecyclerView;
    PhotoFrameAdapter recommendAdapter;
    private FrameLayout adContainer;
    private AdView adView;

    /**
     * These are pixel sizes captured once in onCreate; every layout size below, including those in
     * both adapters, is a fraction of them.
     */
    int screenWidth,screenHeight;
    LinearLayout holdLayout;
    RelativeLayout imageLayout;
    Bitmap sharedBitmap;
    ImageView savedImage;
    Context context;

    /**
     * Holds at most three matched apps plus the trailing "More" entry; the grid adapter relies on
     * "More" being the last item.
     */
    ArrayList<ShareTarget> shareTargets = new ArrayList<>();
    List<String> targetNames = new ArrayList<>();

    Handler handler = new Handler();

    /**
     * Counts one-second polls that found no recommended apps; the runnable hides the list and
     * stops when this reaches 25.
     */
    public int retryCount = 0;


    /**
     * Converts the screen width from pixels to dp, because the adaptive banner API takes its width
     * in dp. For example, 1080 px at density 2.75 gives (int) 392.7 = 392 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /** Load an ad. */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        // The size has to be set on the AdView before loadAd is called.
        adView.setAdSize(adSize);

        adView.loadAd(adRequest);
    }

    /**
     * Builds a two-item list dialog in which index 0 is "Yes" and index 1 is "No"; the onClick
     * branches below depend on that order.
     */
    public void showDeleteDialog(){
        ArrayList < String > array_list = new ArrayList< String >();
        array_list.add("Yes");
        array_list.add("No");
        String[] stockArr = new String[array_list.size()];
        stockArr = array_list.toArray(stockArr);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Do you want to delete ?");
        alertDialogBuilder.setItems(stockArr , new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == 0){
                    // Deletes the file named by the shared AppUtils.imagePath, the same file the
                    // share buttons send.
                    File path = new File(AppUtils.imagePath);
                    if (path.delete()) {
                        // The scan runs only when the delete succeeded, and it passes the file URI
                        // to AppUtils.scanFile.
                        AppUtils.scanFile(ShareActivity.this, Uri.parse("file://"+path.toString()));
                    }
                    dialog.dismiss();
                    // The activity closes after "Yes" whether or not the delete worked.
                    onBackPressed();
                }else if(which == 1){
                    dialog.dismiss();
                }
            }

        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view == moreTitleLayout) {
            // Opens a store search for the developer's other apps; this is reached only from the
            // "MORE" title.
            Intent viewIntent =
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://search?q=pub:Sample+Studio"));
            startActivity(viewIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        context = ShareActivity.this;
        getSupportActionBar().setTitle("Share Image");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        // The ad is created only when AppUtils reports a network; otherwise adView stays null,
        // which onDestroy checks before destroying it.
        if(AppUtils.hasNetwork(ShareActivity.this)) {
            adContainer = findViewById(R.id.ad_view_container);
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.admob_Banner_id));
            adContainer.addView(adView);
            loadAd();
        }

        holdLayout = (LinearLayout)findViewById(R.id.hold_lay);
        // With a 1080 px wide screen, the holder becomes 1080 by 810 (1080 - 270).
        holdLayout.getLayoutParams().width = screenWidth;
        holdLayout.getLayoutParams().height = screenWidth - screenWidth/4;

        imageLayout = (RelativeLayout)findViewById(R.id.image_layout);
        // The image area is square, 810 by 810 on a 1080 px screen, so it fits inside the 810 px
        // tall holder.
        imageLayout.getLayoutParams().width = screenWidth - screenWidth/4;
        imageLayout.getLayoutParams().height = screenWidth - screenWidth/4;

        savedImage = (ImageView)findViewById(R.id.saved_image);
        shareGrid = (GridView)findViewById(R.id.share_grid);

        // If imagePath is null or the file cannot be decoded, sharedBitmap stays null and the
        // ImageView keeps its layout default.
        if(AppUtils.imagePath != null){
            sharedBitmap = BitmapFactory.decodeFile(AppUtils.imagePath);
        }

        if(sharedBitmap != null){
            savedImage.setImageBitmap(sharedBitmap);
        }

        titleRecommendLayout = (RelativeLayout)findViewById(R.id.title_recommend_lay);
        // For 1080 px the title row is 135 px tall, the ad badge is 77 by 77 (1080/14 rounded
        // down), and the MORE button is 270 by 90.
        titleRecommendLayout.getLayoutParams().width = screenWidth;
        titleRecommendLayout.getLayoutParams().height = screenWidth/8;
        adMainLayout = (RelativeLayout)findViewById(R.id.ad_main_lay);
        adMainLayout.getLayoutParams().width = screenWidth/14;
        adMainLayout.getLayoutParams().height = screenWidth/14;
        recommendTitle = (TextView)findViewById(R.id.recommend_title);
        recommendTitle.setText("More Apps from Developer");
        moreTitleLayout = (RelativeLayout)findViewById(R.id.more_title_lay);
        moreTitleLayout.getLayoutParams().width = screenWidth/4;
        moreTitleLayout.getLayoutParams().height = screenWidth/12;
        moreTitleLayout.setOnClickListener(this);
        moreTitle = (TextView)findViewById(R.id.more_title);
        moreTitle.setText("MORE");

        // The recommendation list is configured and polled only with a network; without one,
        // recommendRecyclerView stays null, which is safe only because the runnable is never
        // posted.
        if(AppUtils.hasNetwork(ShareActivity.this)) {
            recommendRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_recommend);
            recommendRecyclerView.setHasFixedSize(true);
            StaggeredGridLayoutManager lay = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            recommendRecyclerView.setLayoutManager(lay);
            // The first check runs one second after creation; adCheckRunnable reposts itself until
            // the shared list arrives or the retries run out.
            handler.postDelayed(adCheckRunnable,1000);
        }


        // The order of these names sets the priority: the outer loop walks them in this order, so
        // earlier names take the three slots first.
        targetNames.add("WhatsApp");
        targetNames.add("Gmail");
        targetNames.add("Facebook");
        targetNames.add("Instagram");
        targetNames.add("LinkedIn");
        targetNames.add("Pinterest");

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // Sample image share, used only to find the apps that accept images
        Uri backgroundImageUri = Uri.parse("android.resource://"+getApplicationContext().getPackageName()+"/drawable/nscrollimage1");
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, backgroundImageUri);
        PackageManager pm = getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
        // The match compares labels case-insensitively with startsWith, so a label that begins
        // with a listed name also counts. Each matching activity is added, so one app with several
        // matching share activities can fill more than one slot.
        for (int j=0;j< targetNames.size();j++) {
            for (ResolveInfo info : matches) {
                if (info.activityInfo.loadLabel(getPackageManager()).toString().toLowerCase().startsWith(targetNames.get(j).toLowerCase())) {
                    ShareTarget target = new ShareTarget();
                    target.setLabel(""+info.activityInfo.loadLabel(getPackageManager()).toString());
                    target.setPackageName("" + info.activityInfo.packageName.toString());
                    target.setIcon(info.activityInfo.loadIcon(context.getPackageManager()));
                    // Once three targets exist, each later match breaks only the inner loop. The
                    // outer loop keeps running but cannot add more, so the grid gets at most four
                    // cells including "More".
                    if(shareTargets.size() < 3)
                        shareTargets.add(target);
                    else
                        break;
                }
            }
        }
        // "More" gets no package name; the grid adapter identifies it by position, not by label.
        ShareTarget target = new ShareTarget();
        target.setLabel("More");
        target.setIcon(getResources().getDrawable(R.mipmap.baseline_more_horiz_black_24));
        shareTargets.add(target);
        // The adapter receives this same list instance, not a copy.
        ShareTargetAdapter shareTargetAdapter = new ShareTargetAdapter(getApplicationContext(),shareTargets);
        shareGrid.setAdapter(shareTargetAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending callbacks keeps the polling runnable from touching views after the
        // activity is gone.
        handler.removeCallbacks(adCheckRunnable);
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.delete_menu, menu);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // R.id.delete comes from the delete_menu inflated above, and android.R.id.home is the up
        // arrow enabled in onCreate.
        if (item.getItemId() == R.id.delete) {
            showDeleteDialog();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Backs the recommendation list directly from the static AppUtils.moreApps. Item count,
     * labels, images and click URLs are all read from it by position, so it must not change while
     * the list is shown.
     */
    public class PhotoFrameAdapter extends RecyclerView.Adapter<PhotoFrameAdapter.PhotoFrameViewHolder>{
        //create view holder class to initalise view object
        public class PhotoFrameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public TextView label;
            ImageView image;
            RelativeLayout contentCard,imageLay,titleLay;


            public PhotoFrameViewHolder(View itemView) {

                super(itemView);

                contentCard = (RelativeLayout)itemView.findViewById(R.id.content_card);
                // Cards are a third of the screen wide and a quarter high. For a 1080 by 1920
                // screen that is 360 by 480, with a 274 px square image area (1920/7) and a title
                // band of 480 - 274 = 206 px.
                contentCard.getLayoutParams().width = screenWidth/3;
                contentCard.getLayoutParams().height = screenHeight/4;

                imageLay = (RelativeLayout)itemView.findViewById(R.id.image_lay);
                imageLay.getLayoutParams().width = screenHeight/7;
                imageLay.getLayoutParams().height = screenHeight/7;

                titleLay = (RelativeLayout)itemView.findViewById(R.id.title_lay);
                titleLay.getLayoutParams().height = screenHeight/4 - screenHeight/7;

                label = (TextView)itemView.findViewById(R.id.label);

                image = (ImageView) itemView.findViewById(R.id.image);


                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Any failure, such as a bad URL, a position no longer in the list, or no app to
                // view it, is caught and only logged, so a tap can silently do nothing.
                try {
                    Intent viewIntent =
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(AppUtils.moreApps.get(getAdapterPosition()).getUrl()));
                    startActivity(viewIntent);
                } catch (Exception e) {
                    Log.e("Error ", "Final Screen Catch error");
                }
            }
        }

        /**
         * The context argument is not stored; the adapter uses the outer activity's application
         * context for image loading.
         */
        public PhotoFrameAdapter(Context context) {
        }

        @Override
        public int getItemCount() {
            return AppUtils.moreApps.size();
        }

        @Override
        public PhotoFrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //inflate your layout and pass it to view holder
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row, parent, false);
            return new PhotoFrameAdapter.PhotoFrameViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PhotoFrameViewHolder holder, int position) {
            holder.label.setText(AppUtils.moreApps.get(position).getName());
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            // Glide loads the image URL asynchronously into the ImageView, showing the launcher
            // icon while loading and on failure.
            RequestBuilder<Drawable> requestBuilder = Glide.with(getApplicationContext()).load(AppUtils.moreApps.get(position).getImageUrl().toString());
            requestBuilder.placeholder(R.mipmap.ic_launcher);
            requestBuilder.error(R.mipmap.ic_launcher);
            requestBuilder.into(holder.image);

        }
    }
    /**
     * Polls once a second for AppUtils.moreApps to become non-empty, then binds the adapter and
     * shows the list. If the list is ready but the network check fails at that moment, nothing is
     * bound and nothing is reposted, so polling ends.
     */
    private final Runnable adCheckRunnable = new Runnable() {
        @Override public void run() {
            if (AppUtils.moreApps != null && AppUtils.moreApps.size() > 0) {
                if(AppUtils.hasNetwork(ShareActivity.this)){
                    recommendAdapter = new PhotoFrameAdapter(ShareActivity.this);
                    recommendRecyclerView.setAdapter(recommendAdapter);
                    recommendRecyclerView.setVisibility(View.VISIBLE);
                    if(AppUtils.moreApps.size()<1){
                        recommendRecyclerView.setVisibility(View.GONE);
                    }
                    handler.removeCallbacks(adCheckRunnable);
                }

            } else {
                // After 25 empty polls, about 25 seconds, the list is hidden and the counter is
                // reset, so no further callback is queued.
                retryCount++;
                if (retryCount == 25) {
                    retryCount = 0;
                    recommendRecyclerView.setVisibility(View.GONE);
                    handler.removeCallbacks(adCheckRunnable);
                    return;
                }
                handler.postDelayed(adCheckRunnable, 1000);
            }

        }
    };


    /**
     * Fills the share grid from the ShareTarget list and treats the last position as the "More"
     * entry that opens the system chooser.
     */
    public class ShareTargetAdapter extends BaseAdapter {


        LayoutInflater inflater;
        ArrayList<ShareTarget> shareTargets;

        /**
         * One holder field is shared by all calls; it is reassigned on each getView, so it is only
         * valid within a single call.
         */
        ShareTargetViewHolder holder;

        public ShareTargetAdapter(Context context,ArrayList<ShareTarget> shareTargets) {
            this.shareTargets = shareTargets;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         }

        @Override
        public int getCount() {
            return shareTargets.size();
        }

        @Override
        public Object getItem(int position) {
            return shareTargets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row is inflated only when there is no recycled view; recycled rows get their
            // holder back from the view tag set here.
            if (convertView == null) {
                convertView=inflater.inflate(R.layout.item_layout, null);

                holder = new ShareTargetViewHolder();
                holder.mainLay = (RelativeLayout) convertView.findViewById(R.id.main_lay);
                // For a 1080 px screen each cell is 216 by 216, with an 83 px text band (1080/13).
                holder.mainLay.getLayoutParams().width = screenWidth / 5;
                holder.mainLay.getLayoutParams().height = screenWidth / 5;
                holder.textLay = (RelativeLayout) convertView.findViewById(R.id.text_lay);
                holder.textLay.getLayoutParams().height = screenWidth / 13;
                holder.shareIcon =(ImageView) convertView.findViewById(R.id.shareicon);
                holder.appName =(TextView) convertView.findViewById(R.id.appnametv);
                convertView.setTag(holder);
            }
            else{
                holder = (ShareTargetViewHolder) convertView.getTag();
            }

            // Icon size is set on every bind, not only on inflation, so recycled rows also get 154
            // px (1080/7 for 1080 px).
            holder.shareIcon.getLayoutParams().height = screenWidth/7;
            holder.shareIcon.getLayoutParams().width = screenWidth/7;
            holder.shareIcon.setImageDrawable(shareTargets.get(position).getIcon());
            holder.appName.setText(shareTargets.get(position).getLabel());
            // Only exact label matches, ignoring case, get a colour of their own; a label that
            // only begins with one of the names falls through to black.
            if (shareTargets.get(position).getLabel().equalsIgnoreCase("Pinterest")) {
                holder.appName.setTextColor(Color.parseColor("#e72638"));
            } else if (shareTargets.get(position).getLabel().equalsIgnoreCase("Facebook")) {
                holder.appName.setTextColor(Color.parseColor("#5d84c2"));
            } else if (shareTargets.get(position).getLabel().equalsIgnoreCase("LinkedIn")) {
                holder.appName.setTextColor(Color.parseColor("#47c3ee"));
            } else if (shareTargets.get(position).getLabel().equalsIgnoreCase("WhatsApp")) {
                holder.appName.setTextColor(Color.parseColor("#20b384"));
            } else if (shareTargets.get(position).getLabel().equalsIgnoreCase("Instagram")) {
                holder.appName.setTextColor(Color.parseColor("#7b482c"));
            } else if (shareTargets.get(position).getLabel().equalsIgnoreCase("Gmail")) {
                holder.appName.setTextColor(Color.parseColor("#e84c5f"));
            } else {
                holder.appName.setTextColor(Color.parseColor("#000000"));
            }

            holder.shareIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    {
                        // This check depends on "More" being the last entry, as onCreate appends
                        // it after the matched apps.
                        if(position == shareTargets.size() - 1) //added for more option
                        {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("image/*");
                            // The file is shared through a FileProvider content URI. The authority
                            // must match a provider declared for this package with paths covering
                            // the image, or getUriForFile throws.
                            Uri imagePath = FileProvider.getUriForFile(ShareActivity.this, getPackageName()+".provider",new File(AppUtils.imagePath));
                            String shareBody = "" + Html.fromHtml("" + "https://play.google.com/store/apps/details?id=com.example.rainbowphotoframes");

                            share.putExtra(Intent.EXTRA_TEXT, "Rainbow Photo Frames \n" + shareBody);
                            share.putExtra(Intent.EXTRA_STREAM, imagePath);
                            startActivity(Intent.createChooser(share, "share image using " + shareTargets.get(position).getLabel()));
                        }else {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("image/*");
                            Uri imagePath = FileProvider.getUriForFile(ShareActivity.this, getPackageName()+".provider",new File(AppUtils.imagePath));
                            String shareBody = "" + Html.fromHtml("" + "https://play.google.com/store/apps/details?id=com.example.rainbowphotoframes");

                            share.putExtra(Intent.EXTRA_TEXT, "Rainbow Photo Frames \n" + shareBody);
                            share.putExtra(Intent.EXTRA_STREAM, imagePath);
                            // setPackage limits the chooser to the tapped app's activities, while
                            // the "More" branch leaves it open to every app that accepts the send.
                            share.setPackage(shareTargets.get(position).getPackageName());
                            startActivity(Intent.createChooser(share, "share image using " + shareTargets.get(position).getLabel()));
                        }

                    }
                }
            });
            return convertView;
        }

        class ShareTargetViewHolder{
            RelativeLayout mainLay,textLay;
            ImageView shareIcon;
            TextView appName;
        }
    }

    /**
     * Plain holder for one grid cell: the label shown, the icon, and the package used to target
     * the send. The package stays null for the "More" entry.
     */
    public class ShareTarget {
        String label;
        Drawable icon;
        String packageName;

        public  String getLabel()
        {
            return label;
        }
        public Drawable getIcon() {
            return icon;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setLabel(String lab)
        {
            label=lab;
        }
        public void setIcon(Drawable ico) {
            icon=ico;
        }

        public void setPackageName(String pack) {
            packageName=pack;
        }
    }
}
