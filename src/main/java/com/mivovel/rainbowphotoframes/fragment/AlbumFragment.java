package com.mivovel.rainbowphotoframes.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.mivovel.rainbowphotoframes.Activity.ShareActivity;
import com.mivovel.rainbowphotoframes.MainApplication;
import com.mivovel.rainbowphotoframes.R;
import com.mivovel.rainbowphotoframes.Utility.AppUtils;
import com.mivovel.rainbowphotoframes.model.PhotoPath;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumFragment extends Fragment {

    public static int screenWidth;

    public static int screenHeight;
    private StaggeredGridLayoutManager layoutManager;
    List<PhotoPath> albums;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_album, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        if(albums==null){
            albums= loadAlbums();
        }
        AlbumAdapter adapter = new AlbumAdapter(getActivity(), albums,screenWidth,screenHeight);
        recyclerView.setAdapter(adapter);

    }
    public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
        private List<PhotoPath> albums;
        private int itemWidth;
        private int itemHeight;

        public AlbumAdapter(Context context, List<PhotoPath> albums, int screenWidth, int screenHeight) {
            this.itemWidth=screenWidth;
            this.itemHeight=screenHeight;
            this.albums = albums;
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }
        @Override
        public void onBindViewHolder(AlbumViewHolder populateHolder, int position) {
            MainApplication.imageLoader.displayImage("file:///"+albums.get(position).getPath(), populateHolder.photoView);
        }

        @Override
        public AlbumViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.frames_fragment_item_view, null);
            AlbumViewHolder holder= new AlbumViewHolder(itemView);


            return holder;
        }


        public class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView photoView;
            public RelativeLayout innerLayout;

            public AlbumViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                innerLayout= (RelativeLayout) itemView.findViewById(R.id.inner_lay);
                innerLayout.getLayoutParams().width = itemWidth/2;
                innerLayout.getLayoutParams().height = itemHeight/3+itemHeight/8;

                this.photoView =(ImageView)itemView.findViewById(R.id.country_photo);
            }

            @Override
            public void onClick(View v) {
                AppUtils.imagePath=albums.get(getAdapterPosition()).getPath();
                Intent intent= new Intent(AlbumFragment.this.getActivity(), ShareActivity.class);
                AlbumFragment.this.startActivity(intent);

            }




        }






    }

    private List<PhotoPath> loadAlbums() {
        List<PhotoPath> photoPaths;
        File storageRoot = new File(Environment.getExternalStorageDirectory().getAbsolutePath());

        File albumFolder = new File(storageRoot, "Rainbow Photo Frames");
        if(!albumFolder.exists())
            albumFolder.mkdirs();

        photoPaths= new ArrayList<PhotoPath>();
        String[] files;
        if (albumFolder.exists()) {
            files = albumFolder.list();
            if (files != null) {
                int size = files.length;

                if(size!=0) {
                    // files are added from the last one to the first
                    size--;
                    for (; size >= 0; size--) {
                        photoPaths.add(new PhotoPath(albumFolder.getAbsolutePath()+ File.separator + files[size]));
                    }
                }
            }else
                Toast.makeText(getActivity(), "No Saved Album", Toast.LENGTH_SHORT).show();
        } else {
            albumFolder.mkdir();
        }
        return photoPaths;
    }
}
